/*
 * Robolectric tests for the settings screen. The first opens it from the list's menu, unchecks
 * three options, leaves, and returns a result to the list. It then rebinds a previously bound row
 * to check that the series, timestamp and rating parts are emptied or collapsed. It also checks
 * that a preference written directly is picked up on the next rebind. The second checks that
 * checkbox state is written to shared preferences when the screen stops and is shown again by a
 * new instance.
 */
package velrilix.cbd.calibrereader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velrilix.cbd.calibrereader.HlavniActivityTest.prefs;
import static velrilix.cbd.calibrereader.HlavniActivityTest.row;
import static velrilix.cbd.calibrereader.HlavniActivityTest.start;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The eight checkbox ids the first test expects to start checked with empty preferences.
     */
    static final int[] BOXES = {R.id.sc1, R.id.sc2, R.id.sc3, R.id.sc4, R.id.en1, R.id.zo_s, R.id.zo_t, R.id.zo_h};

    @Test
    public void settingsStartCheckedAndHideRowPartsOnceLeft() throws IOException {
        HlavniActivity list = start(Library.build(folder.newFolder("library")));
        shadowOf(list).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(567, started.requestCode);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup();
        SettingsActivity settings = controller.get();
        for (int box : BOXES) assertTrue(((CheckBox) settings.findViewById(box)).isChecked());
        ListView rows = list.findViewById(R.id.hlavni);
        // Row 2 is bound now, before any setting changes, so that the same view can be recycled
        // later.
        View hobit = row(list, 2);

        settings.findViewById(R.id.zo_s).performClick();
        settings.findViewById(R.id.zo_t).performClick();
        settings.findViewById(R.id.zo_h).performClick();
        settings.findViewById(R.id.fab2).performClick();
        controller.pause().stop();
        // Even with a cancelled result and no data, the rebind below must reflect the settings
        // saved on stopping.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        // The row bound before the change is recycled, as the list does on scrolling.
        rows.getAdapter().getView(2, hobit, rows);
        assertEquals("", ((TextView) hobit.findViewById(R.id.serie)).getText().toString());
        // A hidden timestamp is collapsed through a zero max height rather than emptied.
        assertEquals(0, ((TextView) hobit.findViewById(R.id.timestamp)).getMaxHeight());
        assertEquals(0, ((ViewGroup) hobit.findViewById(R.id.schr_hodnoceni)).getChildCount());

        // commit() writes synchronously, so the very next rebind sees datum turned back on without
        // the settings screen.
        prefs().edit().putBoolean("datum", true).commit();
        rows.getAdapter().getView(2, hobit, rows);
        assertNotEquals(0, ((TextView) hobit.findViewById(R.id.timestamp)).getMaxHeight());
    }

    @Test
    public void checkboxesAreSavedOnLeavingAndReadBack() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((CheckBox) controller.get().findViewById(R.id.sc3)).setChecked(false);
        ((CheckBox) controller.get().findViewById(R.id.en1)).setChecked(false);
        // Pausing and stopping is what saves the boxes, so the preferences are read only
        // afterwards.
        controller.pause().stop();

        // sc3 is stored under pitaval and en1 under goodreads. The true default makes a missing
        // key fail these asserts.
        assertFalse(prefs().getBoolean("pitaval", true));
        assertFalse(prefs().getBoolean("goodreads", true));
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.sc3)).isChecked());
        // A box left untouched still shows as checked on the new instance.
        assertTrue(((CheckBox) again.findViewById(R.id.sc4)).isChecked());
    }
}
