/*
 * Tests the book detail screen reached from the main list. open() builds the library and list on
 * its first call only, taps the book's row, takes the started intent and builds a DetailActivity
 * from it. Later calls in the same test reuse that list, so filters applied by earlier returns
 * stay in place. sections() and tap() walk the schr_autor box, where each heading TextView is
 * followed by the ListView of its rows. returnToList() feeds the detail's result back to the list.
 */
package velrilix.cbd.calibrereader;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velrilix.cbd.calibrereader.HlavniActivityTest.navigate;
import static velrilix.cbd.calibrereader.HlavniActivityTest.prefs;
import static velrilix.cbd.calibrereader.HlavniActivityTest.row;
import static velrilix.cbd.calibrereader.HlavniActivityTest.start;
import static velrilix.cbd.calibrereader.HlavniActivityTest.titles;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set on the first open() to the library folder as Library.build returns it, ending with "/".
     */
    String path;
    HlavniActivity list;
    /**
     * Overwritten by each open(), so returnToList() answers the most recent detail.
     */
    Intent detailIntent;

    /** Taps the list row of the title, as a user does, and starts the detail screen that it asks for. */
    DetailActivity open(String title) throws IOException {
        if (list == null) list = start(path = Library.build(folder.newFolder("library")));
        int position = titles(list).indexOf(title);
        ListView rows = list.findViewById(R.id.hlavni);
        rows.performItemClick(row(list, position), position, rows.getItemIdAtPosition(position));
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list must start the detail for result with this request code; returnToList() reuses
        // the intent so the result comes back under it.
        assertEquals(321, started.requestCode);
        detailIntent = started.intent;
        // Clears the list's record of started activities so later reads of it don't see this
        // start.
        shadowOf(list).clearNextStartedActivities();
        return Robolectric.buildActivity(DetailActivity.class, detailIntent).setup().get();
    }

    /** The headings and row texts of the detail's sections, in screen order. */
    static List<String> sections(DetailActivity detail) {
        List<String> texts = new ArrayList<>();
        LinearLayout box = detail.findViewById(R.id.schr_autor);
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            // A ListView holds a section's rows, each row view a TextView, whose texts are added
            // in order; every other child is read as a heading.
            if (child instanceof ListView) {
                ListView rows = (ListView) child;
                for (int j = 0; j < rows.getAdapter().getCount(); j++) {
                    texts.add(((TextView) rows.getAdapter().getView(j, null, rows)).getText().toString());
                }
            } else {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }

    /** Taps row `position` of the section under the heading. */
    static void tap(DetailActivity detail, int heading, int position) {
        LinearLayout box = detail.findViewById(R.id.schr_autor);
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            // A heading is matched by its full text against the string resource, and its rows are
            // taken from the very next child, so this depends on each heading being followed
            // directly by its ListView.
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(detail.getString(heading))) {
                ListView rows = (ListView) box.getChildAt(i + 1);
                // The position doubles as the item id.
                rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
                return;
            }
        }
        // Reached only when no child has the heading's text.
        throw new AssertionError("no section " + detail.getString(heading));
    }

    /** Hands the detail's result back to the list, as finishing the detail does. */
    void returnToList(DetailActivity detail) {
        // A tap that leads back to the list must have finished the detail.
        assertTrue(detail.isFinishing());
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    static List<String> titlesOf(SubMenu menu) {
        List<String> titles = new ArrayList<>();
        // Each entry is the item id and title joined by a space, so a test checks both.
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getItemId() + " " + menu.getItem(i).getTitle());
        return titles;
    }

    static SubMenu submenu(DetailActivity detail, int item) {
        return ((NavigationView) detail.findViewById(R.id.nav_view1)).getMenu().findItem(item).getSubMenu();
    }

    @Test
    public void detailShowsTitleDescriptionAndSections() throws IOException {
        DetailActivity detail = open("Krakatit");

        assertEquals("Krakatit", ((TextView) detail.findViewById(R.id.nazev)).getText().toString());
        String html = shadowOf((WebView) detail.findViewById(R.id.webv)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"file://" + path + "Karel Capek/Krakatit (1)/cover.jpg\"><p>Román o inženýru"));
        // The publisher row carries pubdate's date part in parentheses, each format is its own
        // row, and the comment heading ends the list with no row text after it.
        assertEquals(Arrays.asList("Autor", "Karel Capek", "ISBN", "isbn: 0-306-40615-2", "Nakladatel", "Aventinum (1924-05-01)",
                "Štítky", "Sci-fi", "Formáty", "TXT", "EPUB", "Komentář"), sections(detail));

        detail = open("Hobit");
        // Only the first four entries are checked; the series row shows the series name with the
        // book's index in parentheses.
        assertEquals(Arrays.asList("Autor", "J. R. R. Tolkien", "Série", "Stredozem (1)"), sections(detail).subList(0, 4));
        html = shadowOf((WebView) detail.findViewById(R.id.webv)).getLastLoadDataWithBaseURL().data;
        assertFalse(html, html.contains("<img"));
    }

    @Test
    public void tappingAuthorSeriesOrTagListsItsBooks() throws IOException {
        DetailActivity detail = open("Hobit");
        // Tapping the author row finishes the detail; once its result is back, the list shows just
        // that author's books and the FAB appears, as after a quick search.
        tap(detail, R.string.det_autor, 0);
        returnToList(detail);
        assertEquals(Arrays.asList("Pan prstenu", "Hobit"), titles(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.fab).getVisibility());

        detail = open("Pan prstenu");
        tap(detail, R.string.det_serie, 0);
        returnToList(detail);
        assertEquals(Arrays.asList("Hobit", "Pan prstenu"), titles(list));

        detail = open("Hobit");
        tap(detail, R.string.det_tag, 0);
        returnToList(detail);
        assertEquals(Arrays.asList("Pan prstenu", "Hobit", "Dobre znameni"), titles(list));

        SearchView search = list.findViewById(R.id.hledej);
        // Typing narrows the shown list to the matching book, and submitting a shorter piece of
        // the text gives the same row; the FAB then brings back all four books.
        search.setQuery("pratchett", false);
        assertEquals(Arrays.asList("Dobre znameni"), titles(list));
        search.setQuery("pratch", true);
        assertEquals(Arrays.asList("Dobre znameni"), titles(list));
        list.findViewById(R.id.fab).performClick();
        assertEquals(4, titles(list).size());
    }

    @Test
    public void closingTheSearchLeavesTheReturnFromDetail() throws IOException {
        DetailActivity detail = open("Hobit");
        tap(detail, R.string.det_autor, 0);
        returnToList(detail);

        SearchView search = list.findViewById(R.id.hledej);
        search.setIconified(false);
        // Opening and closing the search view must bring back all four books and leave
        // oblast_hledani at 0.
        search.setIconified(true);

        assertEquals(4, titles(list).size());
        assertEquals(0, list.oblast_hledani);
    }

    @Test
    public void tappingFormatOpensItsFileOrShowsUnsupported() throws IOException {
        DetailActivity detail = open("Krakatit");
        // The file sits in the author's folder, then a folder of the title with the book id in
        // parentheses, named title - author with the format's extension.
        File txt = new File(path, "Karel Capek/Krakatit (1)/Krakatit - Karel Capek.txt");

        tap(detail, R.string.det_format, 0);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(txt), view.getData());

        tap(detail, R.string.det_format, 1);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(detail.getString(R.string.nepodporovano), ShadowToast.getTextOfLatestToast());

        // The drawer's "open" submenu lists only the formats whose file exists.
        assertEquals(Arrays.asList("1050 TXT"), titlesOf(submenu(detail, R.id.nav_send)));
        // Item 1050 is the TXT entry of that submenu; firing it views the same file as the format
        // row.
        navigate(detail, R.id.nav_view1, 1050);
        assertEquals(Uri.fromFile(txt), shadowOf(detail).getNextStartedActivity().getData());

        // No installed app views the file.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(detail, R.string.det_format, 0);
        assertEquals(detail.getString(R.string.chyba_aplikace), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void existingFileOfOtherFormatIsNotOpened() throws IOException {
        open("Krakatit");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path + "metadata.db", null, SQLiteDatabase.OPEN_READWRITE);
        // Adds a third format row, RTF, for book 1 and then creates its file next to the TXT one;
        // the detail is opened again so it reads the new row.
        db.execSQL("INSERT INTO data (book, format, name) VALUES (?, ?, ?)", new Object[]{1, "RTF", "Krakatit - Karel Capek"});
        db.close();
        assertTrue(new File(path, "Karel Capek/Krakatit (1)/Krakatit - Karel Capek.rtf").createNewFile());
        DetailActivity detail = open("Krakatit");

        // Position 2 is the new RTF row, after TXT and EPUB.
        tap(detail, R.string.det_format, 2);

        assertNull(shadowOf(detail).getNextStartedActivity());
        // Even with its file present, the RTF row starts nothing and shows the same toast as the
        // EPUB row.
        assertEquals(detail.getString(R.string.nepodporovano), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSubmenuStartsChooserWithTheFile() throws IOException {
        DetailActivity detail = open("Krakatit");
        assertEquals(Arrays.asList("1040 TXT"), titlesOf(submenu(detail, R.id.nav_share)));

        navigate(detail, R.id.nav_view1, 1040);

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose EXTRA_STREAM is the file's Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path, "Karel Capek/Krakatit (1)/Krakatit - Karel Capek.txt")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void webLookupsOpenTheSiteSearchForAuthorOrTitle() throws IOException {
        DetailActivity detail = open("Krakatit");
        // Items in the 1020s search a site by author and those in the 1030s by title, with the
        // space encoded as %20 in the query.
        navigate(detail, R.id.nav_view1, 1020);
        assertEquals("http://www.databazeknih.cz/search?q=Karel%20Capek&in=authors",
                shadowOf(detail).getNextStartedActivity().getDataString());
        navigate(detail, R.id.nav_view1, 1033);
        assertEquals("https://www.legie.info/index.php?search_text=Krakatit&search_ignorovat_casopisy=on&omezeni=ksp",
                shadowOf(detail).getNextStartedActivity().getDataString());
        navigate(detail, R.id.nav_view1, 1025);
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().endsWith("q=Karel%20Capek&search_type=books&search%5Bfield%5D=author"));
        navigate(detail, R.id.nav_view1, 1035);
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().endsWith("q=Krakatit&search_type=books&search%5Bfield%5D=title"));

        // Two authors: the site search waits for a choice.
        detail = open("Dobre znameni");
        navigate(detail, R.id.nav_view1, 1021);
        // With two authors nothing starts at once; a dialog lists both, and the chosen row's
        // author goes into the query: position 1 picks the second author, position 0 the first.
        assertNull(shadowOf(detail).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView choices = dialog.getListView();
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        assertEquals("https://www.cbdb.cz/hledat?text=Neil%20Gaiman&whisper_type=&ok=%C2%A0",
                shadowOf(detail).getNextStartedActivity().getDataString());
        navigate(detail, R.id.nav_view1, 1025);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().endsWith("q=Terry%20Pratchett&search_type=books&search%5Bfield%5D=author"));
    }

    @Test
    public void siteListsFollowTheSettings() throws IOException {
        DetailActivity detail = open("Krakatit");
        // By default the author submenu lists items 1020 to 1023 and 1025.
        assertEquals(Arrays.asList("1020 Databáze knih", "1021 CBDB", "1022 Pitaval", "1023 Legie", "1025 Goodreads"),
                titlesOf(submenu(detail, R.id.h_v_a)));

        // Turning off these two boolean prefs drops items 1022 and 1025 from the author submenu,
        // and the title submenu likewise lists three. They are committed before the next open(),
        // so the new detail is built with them.
        prefs().edit().putBoolean("pitaval", false).putBoolean("goodreads", false).commit();
        detail = open("Krakatit");

        assertEquals(Arrays.asList("1020 Databáze knih", "1021 CBDB", "1023 Legie"), titlesOf(submenu(detail, R.id.h_v_a)));
        assertEquals(Arrays.asList("1030 Databáze knih", "1031 CBDB", "1033 Legie"), titlesOf(submenu(detail, R.id.h_v_n)));
    }
}
