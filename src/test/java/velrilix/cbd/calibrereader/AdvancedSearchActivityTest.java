/*
 * Tests the advanced search form against a library built into a temporary folder. Before each test
 * the list activity is started, its menu item opens the form for a result, and the form is built
 * from that very intent. Tests then set the form's controls, and search() taps the FAB and feeds
 * the result back to the list. Both the SQL in the "vyslednyretezec" extra and the titles the list
 * then shows can be checked. The list, the intent and the form are fields shared by openForm and
 * the tests.
 */
package velrilix.cbd.calibrereader;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velrilix.cbd.calibrereader.HlavniActivityTest.start;
import static velrilix.cbd.calibrereader.HlavniActivityTest.titles;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    HlavniActivity list;
    Intent formIntent;
    AdvancedSearchActivity form;

    /** Opens the form from the list's options menu, as a user does. */
    @Before
    public void openForm() throws IOException {
        list = start(Library.build(folder.newFolder("library")));
        shadowOf(list).clickMenuItem(R.id.advsearch);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list must start the form for result with this request code; passing formIntent back
        // in search() delivers the result under the same code.
        assertEquals(789, started.requestCode);
        formIntent = started.intent;
        form = Robolectric.buildActivity(AdvancedSearchActivity.class, formIntent).setup().get();
    }

    /**
     * performClick toggles the button and runs its click and checked-change listeners as a tap
     * would.
     */
    void check(int id) {
        ((CompoundButton) form.findViewById(id)).performClick();
    }

    /** Taps the form's FAB and hands its result back to the list; returns the SQL it built. */
    String search() {
        form.findViewById(R.id.fab).performClick();
        assertTrue(form.isFinishing());
        Intent result = shadowOf(form).getResultIntent();
        // receiveResult hands the result code and intent to the list's onActivityResult, which is
        // where the shown titles change.
        shadowOf(list).receiveResult(formIntent, shadowOf(form).getResultCode(), result);
        return result.getStringExtra("vyslednyretezec");
    }

    @Test
    public void defaultFormListsAllBooksNewestFirst() {
        search();

        assertEquals(Arrays.asList("Pan prstenu", "Hobit", "Krakatit", "Dobre znameni"), titles(list));
    }

    @Test
    public void filledFormListsTheMatchingBooks() {
        // A tag whose name holds the picked one, on a book with it and on a book without it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(HlavniActivityTest.prefs().getString("ul_cesta", "") + "metadata.db", null, SQLiteDatabase.OPEN_READWRITE);
        // The new tag gets id 4 and goes to books 1 and 3; the SQL checked at the end filters with
        // tags.name = 'Fantasy', an exact match.
        db.execSQL("INSERT INTO tags VALUES (4, 'Urban Fantasy')");
        db.execSQL("INSERT INTO books_tags_link (book, tag) VALUES (1, 4), (3, 4)");
        db.close();
        ((EditText) form.findViewById(R.id.as_hlvyyraz)).setText("r");
        check(R.id.as_naz);
        check(R.id.as_check_tag);
        assertEquals(View.VISIBLE, form.findViewById(R.id.as_seznamtag).getVisibility());
        check(R.id.as_sortname);
        check(R.id.as_check_razeni);

        String sql = search();

        assertEquals(Arrays.asList("Dobre znameni", "Pan prstenu"), titles(list));
        // The expected tail keeps both spaces before ORDER BY exactly.
        assertTrue(sql, sql.endsWith("AND tags.name = 'Fantasy'  ORDER BY title"));
    }

    @Test
    public void authorAndTagFiltersAreLeftOutWithoutALibrary() {
        // With ul_cesta removed, the form is rebuilt so it starts without a library path; its
        // result is read straight from the form and never sent to the list.
        HlavniActivityTest.prefs().edit().remove("ul_cesta").commit();
        form = Robolectric.buildActivity(AdvancedSearchActivity.class, formIntent).setup().get();
        check(R.id.as_check_author);
        check(R.id.as_check_tag);

        form.findViewById(R.id.fab).performClick();

        String sql = shadowOf(form).getResultIntent().getStringExtra("vyslednyretezec");
        assertFalse(sql, sql.contains("AND"));
    }

    @Test
    public void ratingAndAuthorFiltersFollowTheWhere() {
        check(R.id.as_aut);
        check(R.id.as_check_rating);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4.5f);
        check(R.id.as_check_author);
        assertEquals(View.VISIBLE, form.findViewById(R.id.as_seznamauthor).getVisibility());
        ((Spinner) form.findViewById(R.id.as_authalpha)).setSelection(19);   // T: Tolkien
        // Lets work posted by the spinner's selection run before the sort is picked.
        shadowOf(Looper.getMainLooper()).idle();
        check(R.id.as_sortratting);

        String sql = search();

        assertEquals(Arrays.asList("Hobit"), titles(list));
        // The 4.5-star bar appears as ratings.rating = '9', twice the star count, and the empty
        // search text gives author_sort LIKE '%%'.
        assertTrue(sql, sql.contains("WHERE (author_sort LIKE '%%') AND ratings.rating = '9' AND author_sort LIKE '%Tolkien, J. R. R.%'  ORDER BY ratings.rating  DESC"));
        // Counts WHERE occurrences: a string holding one splits into two parts, so the rating and
        // author filters must hang off a single WHERE with AND.
        assertEquals(1, sql.split("WHERE").length - 1);
    }

    @Test
    public void quotesInTheSearchTextAreDoubled() {
        ((EditText) form.findViewById(R.id.as_hlvyyraz)).setText("O'Brien");
        check(R.id.as_koment);

        String sql = search();

        // The apostrophe in the text is doubled inside the SQL literal, and no book's comment
        // matches, so the list comes back empty.
        assertTrue(sql, sql.contains("WHERE (text LIKE '%O''Brien%')"));
        assertEquals(0, titles(list).size());
    }
}
