/*
 * Robolectric tests drive the main list activity's barcode scan path. scan() lazily starts a
 * library-backed HlavniActivity, picks the drawer's scan entry, checks the outgoing scanner intent
 * and feeds back a simulated result. opened() then reads which detail screen, if any, the activity
 * started in reply. The tests cover a match opening the detail, ISBN-13 codes matching stored
 * ISBN-10 and hyphenated forms, the unknown-code dialog with its delayed web lookup, and a
 * cancelled scan.
 */
package velrilix.cbd.calibrereader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velrilix.cbd.calibrereader.HlavniActivityTest.message;
import static velrilix.cbd.calibrereader.HlavniActivityTest.navigate;
import static velrilix.cbd.calibrereader.HlavniActivityTest.openDrawer;
import static velrilix.cbd.calibrereader.HlavniActivityTest.start;
import static velrilix.cbd.calibrereader.HlavniActivityTest.text;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until the first scan(). JUnit makes a fresh instance per test, so each test starts its
     * own activity, and later scans in the same test reuse it.
     */
    HlavniActivity list;

    /** Starts the scan from the drawer and hands back the scanner app's answer: the code, or null for a cancelled scan. */
    void scan(String code) throws IOException {
        if (list == null) list = start(Library.build(folder.newFolder("library")));
        navigate(list, R.id.nav_view, R.id.scan);
        // Captures the request the drawer entry launched, so the reply below can be sent back
        // against the same intent.
        ShadowActivity.IntentForResult scanner = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(55, scanner.requestCode);
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        // Empties the started-activity queue so that opened() reports only what the activity
        // starts after receiving the result.
        shadowOf(list).clearNextStartedActivities();
        // A null code is sent as RESULT_CANCELED with no data; any other code is sent as RESULT_OK
        // with the code in the SCAN_RESULT extra.
        shadowOf(list).receiveResult(scanner.intent, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                code == null ? null : new Intent().putExtra("SCAN_RESULT", code));
    }

    /** The book id of the detail screen that the scan opened, or null. */
    String opened() {
        Intent detail = shadowOf(list).getNextStartedActivity();
        return detail == null ? null : detail.getStringExtra("hledane");
    }

    @Test
    public void scannedIsbnOpensTheBookDetail() throws IOException {
        scan("9780306406157");

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("hledane"));
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals("Krakatit", ((TextView) screen.findViewById(R.id.nazev)).getText().toString());
        openDrawer(list);
        // Launching the detail leaves the list itself in place, with its drawer title still
        // reading 4/4.
        assertEquals("4/4", text(list.getWindow().getDecorView(), R.id.action_bar_title2));
    }

    @Test
    public void isbn13MatchesStoredIsbn10AndHyphenedForms() throws IOException {
        scan("9780306406157");   // stored as ISBN-10 0-306-40615-2
        assertEquals("1", opened());
        scan("9788025707418");   // stored as 978-80-257-0741-8
        assertEquals("2", opened());
        // A code matching no stored book starts no detail screen.
        scan("9781861972712");
        assertNull(opened());
    }

    @Test
    public void unknownIsbnOffersWebSearchIntoTheSearchBox() throws Exception {
        scan("9781861972712");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.Chyba_scan), message(dialog));
        // The web lookup takes a second before it even starts.
        ShadowPausedAsyncTask.overrideExecutor(lookup -> new Thread(() -> {
            SystemClock.sleep(1000);
            lookup.run();
        }).start());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the click's queued main-thread work while the lookup thread is still sleeping.
        shadowOf(Looper.getMainLooper()).idle();

        // The click has returned without waiting; the box fills once the lookup is done.
        SearchView search = list.findViewById(R.id.hledej);
        assertTrue(search.isIconified());
        // Polls every 50 ms and idles the main looper so the task's completion, which is posted
        // back to the main thread, can run. After 120 s it gives up, and the asserts below then
        // fail.
        for (long end = System.currentTimeMillis() + 120_000; search.isIconified() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(search.isIconified());
        // Choosing the web search also closes the error dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelledScanSaysSo() throws IOException {
        // A null code simulates the user backing out of the scanner.
        scan(null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.chyba_scan_2), message(dialog));
        assertNull(opened());
    }
}
