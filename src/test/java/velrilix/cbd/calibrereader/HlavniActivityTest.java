package velrilix.cbd.calibrereader;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HlavniActivityTest {

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startWithoutLibraryWarnsThenReportsDatabaseErrorAndListsNothing() {
        HlavniActivity activity = Robolectric.buildActivity(HlavniActivity.class).setup().get();

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        assertEquals(activity.getString(R.string.dialog_testtdat_text), message(dialogs.get(0)));
        assertEquals(activity.getString(R.string.Chyba_database), message(dialogs.get(1)));
        assertNull(((ListView) activity.findViewById(R.id.hlavni)).getAdapter());
    }
}
