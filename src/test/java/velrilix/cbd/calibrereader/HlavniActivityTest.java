/*
 * Tests the main list activity and holds the static helpers the other test classes import. start()
 * commits a library path to "ul_cesta" in the "Nastaveni" prefs and builds the activity, so
 * whatever a test leaves in prefs is what the next started activity reads. titles() and row()
 * build each row afresh from the list's adapter. navigate(), pick() and openDrawer() drive the
 * drawer menu, the folder picker's result and the drawer slide. Libraries come from Library.build,
 * one temporary folder per name, and some tests delete books from a copy to tell libraries apart
 * by their counts.
 */
package velrilix.cbd.calibrereader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HlavniActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Evaluated per test instance; it is the same prefs file that start() writes.
     */
    final SharedPreferences prefs = prefs();

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Nastaveni", Context.MODE_PRIVATE);
    }

    String library(String name) throws IOException {
        // Each name can be used once per test, since newFolder fails on an existing folder.
        return Library.build(folder.newFolder(name));
    }

    static HlavniActivity start(String path) {
        // commit() stores the path synchronously, before the activity is created.
        prefs().edit().putString("ul_cesta", path).commit();
        return Robolectric.buildActivity(HlavniActivity.class).setup().get();
    }

    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.hlavni);
        // A null convertView makes the adapter build a new row, so it shows the adapter's present
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.hlavni)).getAdapter();
        // The row count comes from the adapter and each title from the row's tvBody text.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(text(row(activity, i), R.id.tvBody));
        return titles;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * performIdentifierAction runs the item's action as if it were picked in the drawer, without
     * the drawer being open.
     */
    static void navigate(Activity activity, int navView, int item) {
        ((NavigationView) activity.findViewById(navView)).getMenu().performIdentifierAction(item, 0);
    }

    static DrawerLayout openDrawer(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        return drawer;
    }

    /** Robolectric draws no frames, so the drawer's slide is run to its end as frames would. */
    static void settle(DrawerLayout drawer) {
        // Advancing the clock by a second lets the slide's time run out, computeScroll moves the
        // drawer to its end position, and the final idle runs callbacks that the move posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void pick(HlavniActivity activity, String path) {
        navigate(activity, R.id.nav_view, R.id.importdata);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The import item must start the picker with request code 0; the result sent back names
        // the folder and metadata.db as the one picked file, with RESULT_OK.
        assertEquals(0, picker.requestCode);
        Intent result = new Intent().putExtra(ExFilePicker.EXTRA_RESULT, new ExFilePickerResult(path, Arrays.asList("metadata.db")));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    void delete(String library, int book) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(library + "metadata.db", null, SQLiteDatabase.OPEN_READWRITE);
        // Removes one book row straight from the library's database, so libraries copied from the
        // same stubs can be told apart by their book counts.
        db.execSQL("DELETE FROM books WHERE id = ?", new Object[]{book});
        db.close();
    }

    @Test
    public void startWithoutLibraryWarnsThenReportsDatabaseErrorAndListsNothing() {
        HlavniActivity activity = Robolectric.buildActivity(HlavniActivity.class).setup().get();

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Without a saved path, two dialogs appear in order, the missing-data warning and then the
        // database error, and the list gets no adapter.
        assertEquals(2, dialogs.size());
        assertEquals(activity.getString(R.string.dialog_testtdat_text), message(dialogs.get(0)));
        assertEquals(activity.getString(R.string.Chyba_database), message(dialogs.get(1)));
        assertNull(((ListView) activity.findViewById(R.id.hlavni)).getAdapter());
    }

    @Test
    public void pickingLibraryFolderListsItsBooksAndSavesIt() throws IOException {
        HlavniActivity activity = Robolectric.buildActivity(HlavniActivity.class).setup().get();
        String path = library("a");

        pick(activity, path);

        assertEquals(4, titles(activity).size());
        assertEquals(path, prefs.getString("ul_cesta", null));
        // The toast joins the success text with the picked file names in brackets.
        assertEquals(activity.getString(R.string.zprava_soubor_ok) + " [metadata.db]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingFolderWithoutDatabaseWarnsAndKeepsPrefs() throws IOException {
        String path = library("a");
        HlavniActivity activity = start(path);

        pick(activity, folder.newFolder("empty").getAbsolutePath() + "/");

        assertEquals(activity.getString(R.string.dialog_testtdat_text), message(ShadowDialog.getLatestDialog()));
        assertEquals(activity.getString(R.string.zprava_soubor_neok), ShadowToast.getTextOfLatestToast());
        // A folder without metadata.db leaves the saved path and the shown books as they were.
        assertEquals(path, prefs.getString("ul_cesta", null));
        assertEquals(4, titles(activity).size());
    }

    @Test
    public void pickReworksRecentSlots() throws IOException {
        String a = library("a"), c = library("c"), d = library("d"), b = library("b");
        // Old A, new D, recents " " and C: C moves up and A fills the free slot.
        prefs.edit().putString("recent_1", " ").putString("recent_2", c).commit();
        pick(start(a), d);
        assertEquals(c, prefs.getString("recent_1", null));
        assertEquals(a, prefs.getString("recent_2", null));

        // Both slots taken by other libraries: the old path is not kept; a slot whose metadata.db
        // is gone is emptied first.
        prefs.edit().putString("recent_1", b).putString("recent_2", c).commit();
        pick(start(d), a);
        assertEquals(Arrays.asList(b, c), Arrays.asList(prefs.getString("recent_1", null), prefs.getString("recent_2", null)));
        new File(b, "metadata.db").delete();
        // Here b's metadata.db is gone, so recent_1 is emptied, c moves up into it, and a, the
        // path current before the pick, takes recent_2.
        pick(start(a), d);
        assertEquals(Arrays.asList(c, a), Arrays.asList(prefs.getString("recent_1", null), prefs.getString("recent_2", null)));
    }

    @Test
    public void listRowsAndDrawerHeaderShowTheLibrary() throws IOException {
        String path = library("a");
        HlavniActivity activity = start(path);

        assertEquals(Arrays.asList("Dobre znameni", "Krakatit", "Hobit", "Pan prstenu"), titles(activity));
        View hobit = row(activity, 2);
        assertEquals("Tolkien, J. R. R.", text(hobit, R.id.auth));
        // The series text is the name with the index in parentheses, padded by six spaces in front
        // and one behind; a book without a series gets an empty string.
        assertEquals("      Stredozem (1) ", text(hobit, R.id.serie));
        // The timestamp shows a two-digit day, the full month name and the year.
        assertEquals("01 June 2021", text(hobit, R.id.timestamp));
        assertEquals("", text(row(activity, 1), R.id.serie));

        openDrawer(activity);
        // Cuts the path at its third '/': for "/tmp/junit1/a/", indexOf('/', 1) is 4 and the next
        // '/' is at 11, leaving "/a/", the part the drawer header shows before metadata.db.
        String third = path.substring(path.indexOf('/', path.indexOf('/', 1) + 1));
        assertEquals(third + "metadata.db", text(activity.findViewById(R.id.nav_view), R.id.textDatabazecesta));
        assertEquals(activity.getString(R.string.r_c), text(activity.findViewById(R.id.nav_view), R.id.textSort));
        assertEquals(activity.getString(R.string.h_a), text(activity.findViewById(R.id.nav_view), R.id.textSearch));
        // The action bar counter reads shown/total books.
        assertEquals("4/4", text(activity.getWindow().getDecorView(), R.id.action_bar_title2));
    }

    @Test
    public void starsFollowTheRatingHalvedWithAHalfStarLast() throws IOException {
        HlavniActivity activity = start(library("a"));
        // Rows by time: ratings 3, 8, 9 and 10.
        int[][] stars = {{1, 1}, {4, 0}, {4, 1}, {5, 0}};
        for (int i = 0; i < stars.length; i++) {
            ViewGroup box = row(activity, i).findViewById(R.id.schr_hodnoceni);
            assertEquals(stars[i][0] + stars[i][1], box.getChildCount());
            // getCreatedFromResId gives the drawable resource of the last star image, the only one
            // that can be a half star.
            int last = shadowOf(((ImageView) box.getChildAt(box.getChildCount() - 1)).getDrawable()).getCreatedFromResId();
            assertEquals(stars[i][1] == 1 ? R.drawable.star_half_full : R.drawable.star_full, last);
        }
    }

    @Test
    public void quickSearchFiltersByAuthorOrTitleAndFabClearsIt() throws IOException {
        HlavniActivity activity = start(library("a"));
        SearchView search = activity.findViewById(R.id.hledej);
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.GONE, fab.getVisibility());
        Cursor shown = activity.c;

        search.setQuery("tolkien", false);
        assertEquals(Arrays.asList("Hobit", "Pan prstenu"), titles(activity));
        // The replaced list cursor is closed, and its database connection with it.
        assertTrue(shown.isClosed());
        assertFalse(((SQLiteCursor) shown).getDatabase().isOpen());
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(4, titles(activity).size());

        // Under the mode the activity starts with, a submitted title word matches no book; with
        // nazev_autor set to 2, the value the title search button stores, the restarted activity
        // finds the book.
        search.setQuery("krakatit", true);
        assertEquals(0, titles(activity).size());
        prefs.edit().putInt("nazev_autor", 2).commit();
        activity = start(prefs.getString("ul_cesta", null));
        search = activity.findViewById(R.id.hledej);
        search.setQuery("krakatit", true);
        assertEquals(Arrays.asList("Krakatit"), titles(activity));
    }

    @Test
    public void drawerControlsSaveSortAndSearchModeAndResort() throws IOException {
        // A long recent path, to check how the drawer shortens an item's title.
        prefs.edit().putString("recent_1", "/a/very/long/path/to/another/library/").commit();
        HlavniActivity activity = start(library("a"));
        DrawerLayout drawer = openDrawer(activity);

        activity.findViewById(R.id.mnu_sort_name).performClick();
        // Each drawer control saves its choice to prefs and re-sorts at once: the name radio
        // stores razeni 4 and orders by title, and unticking mnu_sort_vzest stores false and
        // reverses that order.
        assertEquals(4, prefs.getInt("razeni", 0));
        assertEquals(Arrays.asList("Dobre znameni", "Hobit", "Krakatit", "Pan prstenu"), titles(activity));
        activity.findViewById(R.id.mnu_sort_vzest).performClick();
        assertFalse(prefs.getBoolean("smer_razeni", true));
        assertEquals(Arrays.asList("Pan prstenu", "Krakatit", "Hobit", "Dobre znameni"), titles(activity));
        activity.findViewById(R.id.mnu_search_titl).performClick();
        assertEquals(2, prefs.getInt("nazev_autor", 0));
        assertEquals(activity.getString(R.string.h_n), text(activity.findViewById(R.id.nav_view), R.id.textSearch));

        // Prefs are changed behind the activity; reopening the drawer shows razeni 3 as the author
        // sort, true as a ticked direction box and nazev_autor 1 as the author search.
        prefs.edit().putInt("razeni", 3).putBoolean("smer_razeni", true).putInt("nazev_autor", 1).commit();
        drawer.closeDrawer(GravityCompat.START);
        settle(drawer);
        openDrawer(activity);
        assertTrue(((RadioButton) activity.findViewById(R.id.mnu_sort_auth)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.mnu_sort_vzest)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.mnu_search_aut)).isChecked());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The recent item's title keeps the last three folders of the path.
        assertEquals("/to/another/library/", nav.getMenu().findItem(R.id.recent1).getTitle().toString());
    }

    @Test
    public void sortOrderFollowsRazeniAndDirection() throws IOException {
        Dotaz dotaz = new Dotaz(RuntimeEnvironment.getApplication());
        dotaz.DB_PATH = library("a");
        // Column to check for each razeni value: 1 timestamp, 3 author_sort, 4 title; the null
        // slots are never used.
        String[] keys = {null, "timestamp", null, "author_sort", "title"};
        for (int razeni : new int[]{1, 3, 4}) {
            for (boolean ascending : new boolean[]{true, false}) {
                // getData and getData_meno are each run with empty text in both directions, and
                // every column must come back already in String order, ascending or descending,
                // over all four books.
                for (Cursor cursor : new Cursor[]{dotaz.getData(razeni, "", ascending), dotaz.getData_meno(razeni, "", ascending)}) {
                    List<String> values = new ArrayList<>();
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        values.add(cursor.getString(cursor.getColumnIndexOrThrow(keys[razeni])));
                    }
                    List<String> sorted = new ArrayList<>(values);
                    sorted.sort(ascending ? Comparator.naturalOrder() : Comparator.reverseOrder());
                    assertEquals(razeni + " " + ascending, sorted, values);
                    assertEquals(4, values.size());
                }
            }
        }
    }

    @Test
    public void recentItemsSwapAndRotateLibraries() throws IOException {
        String a = library("a"), b = library("b"), c = library("c");
        // b loses book 4 and c books 3 and 4, so their lists hold 3 and 2 books.
        delete(b, 4);
        delete(c, 3);
        delete(c, 4);
        prefs.edit().putString("recent_1", b).putString("recent_2", c).commit();
        HlavniActivity activity = start(a);

        // Picking recent_1 swaps it with the current path: b becomes current and a goes to
        // recent_1.
        navigate(activity, R.id.nav_view, R.id.recent1);
        assertEquals(Arrays.asList(b, a, c), Arrays.asList(prefs.getString("ul_cesta", null),
                prefs.getString("recent_1", null), prefs.getString("recent_2", null)));
        assertEquals(3, titles(activity).size());

        // Picking recent_2 rotates: c becomes current, the current b moves to recent_1 and a to
        // recent_2.
        navigate(activity, R.id.nav_view, R.id.recent2);
        assertEquals(Arrays.asList(c, b, a), Arrays.asList(prefs.getString("ul_cesta", null),
                prefs.getString("recent_1", null), prefs.getString("recent_2", null)));
        assertEquals(2, titles(activity).size());
        openDrawer(activity);
        assertEquals("2/2", text(activity.getWindow().getDecorView(), R.id.action_bar_title2));
    }

    @Test
    public void backClosesTheOpenDrawer() throws IOException {
        HlavniActivity activity = start(library("a"));
        DrawerLayout drawer = openDrawer(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Back with the drawer open closes the drawer and leaves the activity running.
        activity.onBackPressed();
        settle(drawer);

        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }
}
