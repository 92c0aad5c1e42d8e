/*
 * Runs the app from its launcher entry under Robolectric and prints what the first screen holds,
 * asserting nothing. The library path is resolved and committed to the "Nastaveni" prefs, then the
 * launcher activity is built and the main looper drained. Only then are the shown dialogs, each
 * list row, the drawer header and the shown/total counter read and printed. Each row is a view
 * built fresh from the list's adapter.
 */
package velrilix.cbd.calibrereader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, under Robolectric, on the library folder given as
 * -Dlibrary=... (by default the stand-in library of stubs/, built into target/library), saved in
 * prefs as a picked folder is, and prints what the screen shows.
 * Run: mvn -q test -Dtest=Start [-Dlibrary=/path/to/library]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String library = System.getProperty("library", "");
        // An empty property builds the library from stubs/ into target/library; a given path is
        // made absolute and ends with "/", the same form Library.build returns.
        String path = library.isEmpty() ? Library.build(new File("target/library"))
                : new File(library).getAbsolutePath() + "/";
        // commit() writes synchronously, so the path is stored before the activity below is
        // created.
        context.getSharedPreferences("Nastaveni", Context.MODE_PRIVATE).edit().putString("ul_cesta", path).commit();

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, so the run follows whichever
        // activity is declared there; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted to the main looper during setup, so dialogs and list contents exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Library: " + path);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Dialog: " + text(dialog.findViewById(android.R.id.message)));
        }
        ListView list = activity.findViewById(R.id.hlavni);
        ListAdapter adapter = list.getAdapter();
        // The adapter is null when no list was set up, and then no row is printed.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            ViewGroup stars = row.findViewById(R.id.schr_hodnoceni);
            System.out.println("- " + text(row.findViewById(R.id.tvBody)) + " | " + text(row.findViewById(R.id.auth))
                    + " |" + text(row.findViewById(R.id.serie)) + " | " + text(row.findViewById(R.id.timestamp))
                    + " | stars: " + stars.getChildCount());
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer opens without its slide animation.
        drawer.openDrawer(GravityCompat.START, false);
        System.out.println("Drawer: " + text(activity.findViewById(R.id.textDatabazecesta)) + ", "
                + text(activity.findViewById(R.id.textSort)) + ", " + text(activity.findViewById(R.id.textSearch)));
        System.out.println("Shown/total: " + text(activity.findViewById(R.id.action_bar_title2)));
    }

    /**
     * Returns "" for an absent view, and a null text prints as "null" through String.valueOf.
     */
    private static String text(View view) {
        return view == null ? "" : String.valueOf(((TextView) view).getText());
    }
}
