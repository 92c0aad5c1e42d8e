/*
 * Shows the book list read from a metadata.db file in a chosen folder, lets the user filter, sort
 * and open each book, and keeps that folder plus two earlier ones in the "Nastaveni" preferences.
 * Every list refresh goes through nactilist, which asks Dotaz for a cursor, stores it in the
 * shared field c and swaps it into a CursorAdapter_a_list on the ListView. The search box writes
 * filtr, or pod_filtr after a return from DetailActivity, and oblast_hledani picks which Dotaz
 * query runs. The drawer shows the path and counts through info, and it edits sort settings.
 * onActivityResult dispatches the folder picker, barcode scan, detail, settings and advanced
 * search results by request code.
 */
package velrilix.cbd.calibrereader;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.concurrent.ExecutionException;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class HlavniActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Folder that must contain metadata.db; it is copied into Dotaz.DB_PATH and passed to
     * DetailActivity. Empty means no database is open, and nactilist then runs no query. It is
     * stored as "ul_cesta".
     */
    private String database_cesta = "";
    /**
     * Earlier folders offered as the drawer's recent1 and recent2 items; a single space marks an
     * empty slot, and the code tests for it with equals(" ").
     */
    private String recent_1 = " ";
    private String recent_2 = " ";
    /**
     * Largest row count seen since the last reset; nactilist and the advanced search only raise
     * it, and switching to a recent folder sets it back to 0. info shows it as the "rows/total"
     * denominator.
     */
    public int celkovy_poc_knih = 0;
    /**
     * Sort code passed to Dotaz: 1 by time, 3 by author, 4 by name, as mapped from the drawer
     * radio buttons in switch_to_prefsprom.
     */
    public int razeni = 1; // pocatecni nastaveni razeni
    /**
     * True when the drawer's ascending checkbox is checked.
     */
    public boolean smer_razeni = true;
    /**
     * Cursor currently bound to the list; each query replaces it, and a null value makes nactilist
     * show the database error dialog instead.
     */
    public Cursor c;
    /**
     * Request code of the folder picker, matched by its own case in onActivityResult.
     */
    private static final int EX_FILE_PICKER_RESULT = 0;
    public ListView lv;
    /**
     * filtr is the main search text; pod_filtr is the text typed while navrat is true and narrows
     * a return-from-detail query.
     */
    public String filtr = "";
    public String pod_filtr = "";
    public String contents = "";
    /**
     * 1 searches by author (getData), 2 by title (getData_meno), following the drawer's search
     * radio buttons.
     */
    public int nazev_autor = 1;
    /**
     * Selects the query in nactilist: 0 plain list, 1 author, 2 series, 3 tag, the last three set
     * by the detail screen's result.
     */
    public int oblast_hledani = 0; // Urceni navratu z detail
    public String info_razeni = "";
    public String info_hledani = "";
    public SharedPreferences prefs;
    /**
     * navrat sends newly typed text to pod_filtr instead of filtr; prvni_navrat marks the first
     * list load after a detail return, which picks the series "_prvni" query and the info labels.
     */
    public boolean navrat = false;
    public boolean prvni_navrat = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners are wired first and the saved settings are read last, so the final nactilist
        // call already uses the stored path, sort and search mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlavni);
        testopr();
        lv = findViewById(R.id.hlavni);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is the cursor moved to the clicked row; column 0 is the key
                // DetailActivity uses for its own query. Request code 321 brings back its result.
                Cursor cs = (Cursor) parent.getAdapter().getItem(position);
                String hledane = cs.getString(0);
                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                intent.putExtra("hledane", hledane);   // v detailu se provede select z DB a prenesem database_cesta
                intent.putExtra("database_cesta", database_cesta);
                intent.putExtra("nazev_autor", nazev_autor);
                startActivityForResult(intent,321);
            }
        });

        final SearchView view = findViewById(R.id.hledej);
        view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // databaseexist shows its own dialog when the file is missing, so closing the
                // search then only warns.
                if (databaseexist() == true) {
                    navrat = false; // jinak se dela zpet_detail !
                    filtr = "";
                    pod_filtr = ""; // filtr za navrat
                    oblast_hledani = 0; // Urceni navratu z detail
                    info();

                    // With oblast_hledani back at 0 and empty filters this reloads the full list.
                    nactilist("", "");
                }
            return true;
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        view.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String filtr) {

                // The parameter shadows the field, so the field is written through
                // HlavniActivity.this.
                if (databaseexist() == true) {
                    // As in onQueryTextChange, after a return from detail the text refines pod_filtr.
                    if (navrat == true) pod_filtr = filtr;
                    else HlavniActivity.this.filtr = filtr;
                    nactilist(HlavniActivity.this.filtr, pod_filtr);
              }

            return true;

            }


            @Override
            public boolean onQueryTextChange(String newText) {

                if (databaseexist() == true) {
                    // Any typing with a database reveals the clear button, which resets all
                    // filters.
                    FloatingActionButton fab = findViewById(R.id.fab);
                    fab.setVisibility(View.VISIBLE);
                    if (navrat == true) {  // z detail
                        HlavniActivity.this.pod_filtr = newText;
                    } else {
                        HlavniActivity.this.filtr = newText;

                    }
                    nactilist(filtr, pod_filtr);

                }
            return true;
            }

        });

        // Must be set before any callback that calls info or the preference helpers, since they
        // read it.
        prefs = getApplicationContext().getSharedPreferences("Nastaveni", MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        // Hidden until a search is typed or a detail result arrives.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the search view first, then resets every filter flag and the area to 0
                // before reloading, so info afterwards counts the new cursor.
                vymazhledani();
                filtr = "";
                pod_filtr = "";
                prvni_navrat = false;
                navrat = false;
                oblast_hledani = 0;
                nactilist(filtr, pod_filtr);
                info();
              }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
             // Refreshes the path, labels and counts and syncs the radio buttons from preferences
             // each time the drawer opens, but only once a cursor exists.
             if (c != null){
                 info();
                 prefsprom_to_switch(); }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

         // Ties the toolbar's drawer icon to the drawer state; syncState sets its initial look.
         ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                 this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
         drawer.addDrawerListener(toggle);
         toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuitem) {
                int id = menuitem.getItemId();
                // Opens a single-choice folder picker whose result arrives under
                // EX_FILE_PICKER_RESULT.
                if (id == R.id.importdata) {
                    Intent i = new Intent()
                        .setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .setAction(Intent.ACTION_GET_CONTENT);

                    ExFilePicker exFilePicker = new ExFilePicker();
                    exFilePicker.setCanChooseOnlyOneItem(true);
                    exFilePicker.setNewFolderButtonDisabled(true);
                    exFilePicker.setUseFirstItemAsUpEnabled(true);
                    exFilePicker.setSortButtonDisabled(true);
                    exFilePicker.setQuitButtonEnabled(true);
                    exFilePicker.start(HlavniActivity.this, EX_FILE_PICKER_RESULT);

                }


                // Starts the external scan action with request code 55; if starting it throws, for
                // example because no installed app handles it, the store page for the scanner is
                // opened instead.
                if (id == R.id.scan) {
                    try {
                        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                        intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
                        startActivityForResult(intent, 55);
                        prvni_navrat = false;
                    } catch (Exception e) {
                        Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(marketIntent);
                    }
                }

                // Swaps the current folder with recent_1 when that folder holds metadata.db.
                // Example: current A, recent_1 B gives current B and recent_1 A, with recent_2
                // untouched; the total count is reset and the list reloaded with the current
                // filters.
                if (id == R.id.recent1 && databaseexist_varovanine(recent_1)) {
                   SharedPreferences.Editor editor = prefs.edit();
                   String stara_cesta = database_cesta;
                   database_cesta = recent_1;
                   recent_1 = stara_cesta;
                   editor.putString("recent_1",recent_1);
                   editor.putString("recent_2",recent_2);
                   editor.putString("ul_cesta",database_cesta);
                   editor.apply();

                    celkovy_poc_knih = 0;
                    nactilist(filtr, pod_filtr);
                    info();
                }

                // Rotates three folders when recent_2 is valid. Example: current A, recent_1 B,
                // recent_2 C gives current C, recent_1 A, recent_2 B, persisted at once.
                if (id == R.id.recent2 && databaseexist_varovanine(recent_2)) {

                    SharedPreferences.Editor editor = prefs.edit();
                    String stara_cesta = database_cesta;
                    database_cesta = recent_2;
                    recent_2 = recent_1;
                    recent_1 = stara_cesta;
                    editor.putString("recent_1", recent_1);
                    editor.putString("recent_2", recent_2);
                    editor.putString("ul_cesta", database_cesta);
                    editor.apply();
                    celkovy_poc_knih = 0;
                    nactilist(filtr, pod_filtr);
                    info();
                }

                // The drawer closes for every item, handled or not.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawers();
                return true;

            }
        });


        // Restores the last state; defaults are an empty path, blank recent slots, ascending
        // order, sort 1 and author search.
        database_cesta = prefs.getString("ul_cesta", ""); // ze SP
        recent_1 = prefs.getString("recent_1", " ");
        recent_2 = prefs.getString("recent_2", " ");
        smer_razeni = prefs.getBoolean("smer_razeni", true); // ze SP
        razeni = prefs.getInt("razeni", 1); // ze SP
        nazev_autor = prefs.getInt("nazev_autor", 1); // ze SP

        // A missing database triggers the warning dialog and clears the path, so nactilist runs no
        // query and, with c still null, shows the error dialog.
        if (databaseexist() == false) database_cesta ="";
        nactilist("", "");

}


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer before it leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        switch (requestCode) {

            // Advanced search returns a ready query string; the cursor is only replaced when data,
            // the string and a path all exist, and a null cursor shows the error dialog.
            case 789: {   //Advanced search
                if (data != null) {
                    String vysledneretezec = data.getStringExtra("vyslednyretezec");
                    if (vysledneretezec != null) {
                        Dotaz dotaz = new Dotaz(this);
                        if (!"".equals(database_cesta)) {
                            dotaz.DB_PATH = database_cesta;
                            c = dotaz.getData_advanced_search(vysledneretezec);
                        }
                    }
                }
                if (c == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                    builder.setTitle(R.string.Chyba)
                            .setIcon(R.drawable.cr_logo)
                            .setMessage(R.string.Chyba_database)
                            .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    return;
                }
                // Moves to the first row and raises the total count if this result is larger.
                c.moveToFirst();
                if (c.getCount() > celkovy_poc_knih)
                    celkovy_poc_knih = c.getCount();

                // The adapter is detached before the new cursor's adapter is attached; its old
                // cursor is closed unless it is the same one.
                if (lv.getAdapter() != null) ((CursorAdapter_a_list) lv.getAdapter()).changeCursor(c);
                lv.setAdapter(null);
                CursorAdapter_a_list mCA = new CursorAdapter_a_list(this, c);
                lv.setAdapter(mCA);
                break;
            }



            // Settings may have changed, so the list is queried again with the current filters.
            case 567: { // Settings
                nactilist(filtr, pod_filtr);
                break;
            }

            // Detail returns the new filter and the search area that selects the return query.
            case 321: { // z detail
                // Only a RESULT_OK reply applies: the detail screen's text becomes filtr and its
                // area picks the return query. vymazhledani hides the clear button, so it is shown
                // again afterwards; later typing refines pod_filtr because navrat is true.
                if (resultCode == RESULT_OK) {
                    filtr = data.getStringExtra("hledany_autor");
                    oblast_hledani = data.getIntExtra("oblast_hledani", 0);
                    navrat = true;
                    vymazhledani();
                    prvni_navrat = true;
                    FloatingActionButton fab = findViewById(R.id.fab);
                    fab.setVisibility(View.VISIBLE);

                    nactilist(filtr, pod_filtr);
                }
                break;
            }

            // The drawer is closed first because the scan was started from it.
            case 55: { // SCAN
                DrawerLayout drawer1 = findViewById(R.id.drawer_layout);
                drawer1.closeDrawer(GravityCompat.START);
                if (resultCode == RESULT_OK) {
                    contents = data.getStringExtra("SCAN_RESULT");
                    String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                    final WebSearch ws = new WebSearch();
                    ws.isbnsearch = contents;

                    Dotaz dotaz = new Dotaz(HlavniActivity.this);
                    if (!"".equals(database_cesta))
                        dotaz.DB_PATH = database_cesta;

                    // This local cursor shadows the field c, so the list's cursor is left alone
                    // while the ISBN rows are scanned.
                    Cursor c = dotaz.isbn(""); // Scan
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        // Drops the first three characters and the last one of the scanned code.
                        // Example: "9781234567897" becomes "123456789".
                        String isbnsearch = contents.substring(3, contents.length() - 1);
                        // The stored value with hyphens removed must contain that fragment; the
                        // first matching row opens its book with startActivity, so no detail
                        // result comes back here.
                        if (c.getString(c.getColumnIndexOrThrow("val")).replaceAll("-", "").contains(isbnsearch)) {
                            String hledane = c.getString(c.getColumnIndexOrThrow("book"));
                            Intent intent = new Intent(HlavniActivity.this, DetailActivity.class);
                            intent.putExtra("hledane", hledane);
                            intent.putExtra("database_cesta", database_cesta);
                            startActivity(intent);
                            c.close();
                            return;
                        }
                        c.moveToNext();
                    }
                    c.close();
                    AlertDialog.Builder builder = new AlertDialog.Builder(HlavniActivity.this, R.style.AlertDialogTheme);
                    // Locks the current orientation while the not-found dialog is built; each
                    // dialog button sets it back to unspecified.
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    builder.setTitle(R.string.Chyba)
                            .setIcon(R.drawable.cr_logo)
                            .setMessage(R.string.Chyba_scan)
                            .setCancelable(false)
                            .setPositiveButton(R.string.storno,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                }
                            })
                            .setNeutralButton(R.string.chyba_hledat_dk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    // Starts the web lookup for the scanned code; ws.get() blocks,
                                    // so it is awaited on a separate thread.
                                    ws.execute();
                                    // Waits for the web lookup started with the scanned code off
                                    // the main thread, then fills the search box on it.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String vysledek;
                                            try {
                                                // Either failure falls back to an empty query.
                                                vysledek = ws.get();
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                                vysledek = "";
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                vysledek = "";
                                            }
                                            final String hledany = vysledek;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Expands and focuses the search view; setQuery with
                                                    // submit true runs onQueryTextSubmit, which filters
                                                    // the list with the web result.
                                                    SearchView searchView = findViewById(R.id.hledej);
                                                    searchView.setIconifiedByDefault(true);  // fokus
                                                    searchView.setFocusable(true);
                                                    searchView.setIconified(false);
                                                    searchView.requestFocusFromTouch();
                                                    searchView.setQuery(hledany, true);  // vklada vysledek
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            })

                            .show();

                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled scan only shows an informational dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(HlavniActivity.this, R.style.AlertDialogTheme);
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    builder.setTitle(R.string.Chyba)
                            .setIcon(R.drawable.cr_logo)
                                    .setMessage(R.string.chyba_scan_2)
                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                }
                            })
                            .show();

                }
                // Clears any orientation lock once the scan result has been handled.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            }

            case EX_FILE_PICKER_RESULT: {

                // A null result or an empty selection leaves everything unchanged.
                ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);

                if (result != null && result.getCount() > 0) {
                    String path = result.getPath();
                    // The selected names as one string, used only in the success toast.
                    String filename = String.valueOf(result.getNames());
                    String database_cesta_starabase = database_cesta;
                    database_cesta = path;

                    // Recent slots are reshuffled only when the folder changed: invalid slots and
                    // slots equal to the old or new path are blanked, recent_2 moves up into a
                    // blank recent_1, and the old path fills the first blank slot. Example: old A,
                    // new B, recent_1 B, recent_2 C gives recent_1 C, recent_2 A.
                    if(!database_cesta.equals(database_cesta_starabase)) {

                        if (databaseexist_varovanine(recent_1)==false) {recent_1 = " ";}
                        if (databaseexist_varovanine(recent_2)==false) {recent_2 = " ";}

                        if (recent_1.equals(database_cesta_starabase)||
                                recent_1.equals(database_cesta)){ recent_1 = " ";}
                        if (recent_2.equals(database_cesta_starabase)||
                                recent_2.equals(database_cesta)){ recent_2 = " ";}

                        if (recent_1.equals(" ")){
                            recent_1 = recent_2;
                            recent_2 = " ";}
                    if (recent_1.equals(" ")){
                        recent_1 = database_cesta_starabase;
                    } else
                        if (recent_2.equals(" ")){
                            recent_2 = database_cesta_starabase;
                        }
                 }

                    // A folder without metadata.db rolls path, recent slots and settings back to
                    // the stored values, reloads the old list and shows a failure toast;
                    // databaseexist has already shown its dialog.
                    if (databaseexist() == false) {
                        database_cesta = prefs.getString("ul_cesta", "");
                        recent_1 = prefs.getString("recent_1", " ");
                        recent_2 = prefs.getString("recent_2", " ");
                        smer_razeni = prefs.getBoolean("smer_razeni", true);
                        razeni = prefs.getInt("razeni", 1);
                        nazev_autor = prefs.getInt("nazev_autor", 1);


                        nactilist(filtr, pod_filtr);
                        Toast toast = Toast.makeText(this, getString(R.string.zprava_soubor_neok), Toast.LENGTH_SHORT);
                        toast.show();

                    } else {
                        // On success the list and drawer info are refreshed before the new path
                        // and slots are persisted; an exception clears the path instead.
                        try {
                            nactilist(filtr, pod_filtr);
                            info();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("ul_cesta", database_cesta);
                            editor.putString("recent_1", recent_1);
                            editor.putString("recent_2", recent_2);
                            editor.apply();
                            Toast toast = Toast.makeText(this, getString(R.string.zprava_soubor_ok) + " " + filename, Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            database_cesta ="";
                        }
                    }

                }
                break;
            }

            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hlavni, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings and advanced search are opened for a result, handled under codes 567 and 789.
        if (id == R.id.action_settings) {
            Intent i = new Intent(HlavniActivity.this, SettingsActivity.class);
            startActivityForResult(i, 567);
            return true;
        }
        if (id == R.id.advsearch) {
            Intent i = new Intent(HlavniActivity.this, AdvancedSearchActivity.class);
            startActivityForResult(i, 789);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onCreate registers a separate anonymous listener on nav_view; this override only closes the
     * start drawer and reports the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.importdata) {
            Intent i = new Intent()
                    .setType("text/plain")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setAction(Intent.ACTION_GET_CONTENT);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs the query for the current database and binds its cursor to the list. The first argument
     * is the main filter and the second is the secondary filter used by the return-from-detail
     * queries. With an empty path no query runs and c keeps whatever it held.
     */
    private void nactilist(String pouzitehledani, String pouzitedalsi_hledani) {


        Dotaz dotaz = new Dotaz(this);
        if (!"".equals(database_cesta)) {
                dotaz.DB_PATH = database_cesta;

            // Cases 1 to 3 also set navrat so that later typing narrows the result through
            // pod_filtr; an unknown area leaves c unchanged.
            switch (oblast_hledani) {
                case 0:
                    if (nazev_autor == 1)
                        c = dotaz.getData(razeni, pouzitehledani, smer_razeni);
                    else
                        c = dotaz.getData_meno(razeni, pouzitehledani, smer_razeni);
                    break;

                case 1:  //zpet z detailu kliku autors
                    c = dotaz.zpet_detail_autor(razeni, pouzitehledani, pouzitedalsi_hledani,nazev_autor);
                   navrat = true;
                    break;

                case 2: //zpet z detailu kliku serie
                    // Right after a detail return the "_prvni" series query is used; later
                    // refinements use the normal one.
                    if (prvni_navrat) c = dotaz.zpet_detail_serie_prvni(razeni, pouzitehledani, pouzitedalsi_hledani,nazev_autor);
                    else c = dotaz.zpet_detail_serie(razeni, pouzitehledani, pouzitedalsi_hledani, nazev_autor);
                    navrat = true;
                    break;

                case 3: //zpet z detailu kliku stitek
                    c = dotaz.zpet_detail_stitek(razeni, pouzitehledani, pouzitedalsi_hledani,nazev_autor);
                    navrat = true;
                    break;
                default:
            }
        }

        // A null cursor leaves the old adapter in place and only reports the database error.
        if (c == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setTitle(R.string.Chyba)
                    .setIcon(R.drawable.cr_logo)
                    .setMessage(R.string.Chyba_database)
                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        return;
         }
        c.moveToFirst();
        if (c.getCount() > celkovy_poc_knih)
            celkovy_poc_knih = c.getCount();

        // Same detach-and-replace sequence as for the advanced search result.
        if (lv.getAdapter() != null) ((CursorAdapter_a_list) lv.getAdapter()).changeCursor(c);
        lv.setAdapter(null);
        CursorAdapter_a_list mCA = new CursorAdapter_a_list(this, c);
        lv.setAdapter(mCA);
    }

    /**
     * Fills the drawer's path, sort, search and count labels from the current state.
     */
    public void info() {

        String cesta_temp = "";
            // Shows the path from its third slash onward. Example: "/storage/emulated/0/Books/"
            // gives x3 = 17 and "/0/Books/metadata.db"; fewer than three slashes shows the
            // database error text.
            int x1 = database_cesta.indexOf("/");
            int x2 = database_cesta.indexOf("/", x1 + 1);
            int x3 = database_cesta.indexOf("/", x2 + 1);
            if (x3 > 0) {
                cesta_temp = database_cesta.substring(x3) + "metadata.db";
                TextView text1 = findViewById(R.id.textDatabazecesta);
                text1.setText(cesta_temp);
            } else {
                cesta_temp = getResources().getString(R.string.Chyba_database);
                TextView text1 = findViewById(R.id.textDatabazecesta);
                text1.setText(cesta_temp);
            }

      // After a detail return the sort label names the return area (1 author list, 2 series);
      // areas 0 and 3 keep the previous label, and the search label is not touched.
      if (prvni_navrat == true){
        if (oblast_hledani == 1) {
            info_razeni = getResources().getString(R.string.r_n);
        } else if (oblast_hledani == 2) {
            info_razeni = getResources().getString(R.string.info_serie);
        }
    } else{ // standart
            // Reads sort and search mode from preferences, not from the fields;
            // switch_to_prefsprom writes both together, so they agree.
            int raz = prefs.getInt("razeni", 1);

            if (raz == 1) {
                info_razeni = getResources().getString(R.string.r_c);
            }
            if (raz == 4) {
                info_razeni = getResources().getString(R.string.r_n);
            }
            if (raz == 3) {
                info_razeni = getResources().getString(R.string.r_a);
            }

            int nz = prefs.getInt("nazev_autor", 1);

            if (nz == 1) {
                info_hledani = getResources().getString(R.string.h_a);
            }
            if (nz == 2) {
                info_hledani = getResources().getString(R.string.h_n);
            }
        }
            TextView text1 = findViewById(R.id.textSort);
            text1.setText(info_razeni);
            TextView text2 = findViewById(R.id.textSearch);
            text2.setText(info_hledani);

    String temp ="";
    // Shows "rows/total", or "0/total" when no cursor has been loaded.
    if (c !=null){
            temp = String.valueOf(c.getCount());
           TextView text3 = findViewById(R.id.action_bar_title2);
           text3.setText(temp + "/" + String.valueOf(celkovy_poc_knih));
 }
    else { TextView text3 = findViewById(R.id.action_bar_title2);
           text3.setText("0/" + String.valueOf(celkovy_poc_knih));
   }

}

    /**
     * Checks for metadata.db in the current folder; when it is missing, a dialog is shown and
     * false is returned.
     */
    private boolean databaseexist(){
        boolean isExists = ((new File(database_cesta + "/metadata.db")).exists());
        if (isExists) { return true; } else
        {
            AlertDialog alertDialog = new AlertDialog.Builder(HlavniActivity.this).create();
            String titulek = getResources().getString(R.string.dialog_testtdat_titl);
            String text = getResources().getString(R.string.dialog_testtdat_text);
            alertDialog.setTitle(titulek);
            alertDialog.setMessage(text);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
        return false;
    }

    /**
     * Same file check for any folder, without a dialog; it is used to vet recent slots before they
     * are opened or kept.
     */
    private boolean databaseexist_varovanine(String testcesta) {
        boolean isExists = ((new File(testcesta + "/metadata.db")).exists());
        if (isExists) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the drawer controls into fields and preferences: author sort 3, name 4, time 1,
     * author search 1, title search 2. The checks run in that order, so a later checked button
     * wins, and nothing checked leaves the value unchanged. Info and the list are then refreshed.
     */
    public void switch_to_prefsprom( View view) {
        RadioButton s_name = findViewById(R.id.mnu_sort_name);
        RadioButton s_auth = findViewById(R.id.mnu_sort_auth);
        RadioButton s_time = findViewById(R.id.mnu_sort_time);
        RadioButton s_aut = findViewById(R.id.mnu_search_aut);
        RadioButton s_naz = findViewById(R.id.mnu_search_titl);
        CheckBox vzestupne = findViewById(R.id.mnu_sort_vzest);

        SharedPreferences.Editor editor = prefs.edit();

        if (s_auth.isChecked()) {
            razeni = 3;
            editor.putInt("razeni", 3);
        }
        if (s_name.isChecked()) {
            razeni = 4;
            editor.putInt("razeni", 4);
        }
        if (s_time.isChecked()) {
            razeni = 1;
            editor.putInt("razeni", 1);
        }
        if (s_aut.isChecked()) {
            nazev_autor = 1;
            editor.putInt("nazev_autor",1);
        }
        if (s_naz.isChecked()) {
            nazev_autor = 2;
            editor.putInt("nazev_autor",2);
        }
        if (vzestupne.isChecked()) {
            editor.putBoolean("smer_razeni", true);
            smer_razeni = true;
        } else {
            editor.putBoolean("smer_razeni", false);
            smer_razeni = false;
        }

        editor.apply();
        editor.commit();

        info();
        nactilist(filtr, pod_filtr);
    }

    /**
     * Sets the drawer controls from preferences and titles the recent items with at most their
     * last 20 characters; a 30-character path shows its characters 10 to 29. Stored values other
     * than 1, 3, 4 or 1, 2 leave the buttons as they are.
     */
    public void prefsprom_to_switch(){ // nastavuje menu pouze na zaklade prefs

        RadioButton s_name = findViewById(R.id.mnu_sort_name);
        RadioButton s_auth = findViewById(R.id.mnu_sort_auth);
        RadioButton s_time = findViewById(R.id.mnu_sort_time);
        RadioButton s_aut = findViewById(R.id.mnu_search_aut);
        RadioButton s_naz = findViewById(R.id.mnu_search_titl);
        CheckBox vzestupne = findViewById(R.id.mnu_sort_vzest);

        final NavigationView navigationView = findViewById(R.id.nav_view);

        String trim_recent_1 = "";
        String trim_recent_2 = "";

        if (recent_1.length()> 20){
            trim_recent_1 = recent_1.substring(recent_1.length()-20);
        } else { trim_recent_1 =  recent_1;};
        if (recent_2.length()> 20){
            trim_recent_2 = recent_2.substring(recent_2.length()-20);
        } else { trim_recent_2 =  recent_2;};

        navigationView.getMenu().findItem(R.id.recent1).setTitle(trim_recent_1);
        navigationView.getMenu().findItem(R.id.recent2).setTitle(trim_recent_2);

        boolean vz = prefs.getBoolean("smer_razeni", true);
        if (vz == true) {
            vzestupne.setChecked(true);
        } else {
            vzestupne.setChecked(false);
        }

        int raz = prefs.getInt("razeni",1);

        if (raz==3) {
            s_auth.setChecked(true);
        }
        if (raz==4) {
            s_name.setChecked(true);
        }

        if (raz==1) {
            s_time.setChecked(true);
        }

        int nz = prefs.getInt("nazev_autor",1);

        if (nz==1) {
            s_aut.setChecked(true);
        }

        if (nz==2) {
            s_naz.setChecked(true);
        }
    }

    /**
     * Asks for write-storage permission with request code 3 when it is not granted; the request
     * does not block, so onCreate goes on at once.
     */
    public void testopr() {
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3);
            }
        }
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    /**
     * Hides the clear button, empties the query without submitting it, drops focus and collapses
     * the search view.
     */
    private void vymazhledani() {
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        SearchView view = this.findViewById(R.id.hledej);
        view.setQuery("",false);
        view.clearFocus();
        view.onActionViewCollapsed();
    }
    /**
     * Prunes recent slots that lack metadata.db or equal the current path, moves recent_2 up into
     * a blank recent_1, then places the current path. Example: recent_1 current A, recent_2 C
     * gives recent_1 C, recent_2 A, which is then stored.
     */
    private void ulozposledni() {
        SharedPreferences.Editor editor = prefs.edit();
        if (databaseexist_varovanine(recent_1)==false) {recent_1 = " ";}
        if (databaseexist_varovanine(recent_2)==false) {recent_2 = " ";}

        if (recent_1.equals(database_cesta)){ recent_1 = " ";}
        if (recent_2.equals(database_cesta)){ recent_2 = " ";}

        if (recent_1.equals(" ")){
            recent_1 = recent_2;
            recent_2 = " ";}

        if (!recent_1.equals(database_cesta) ||
                !recent_2.equals(database_cesta)) {
           if (!recent_1.equals(" ") && !recent_2.equals(" ")){
            recent_1 = recent_2;
           } else if (recent_1.equals(" ")){
            recent_1 = database_cesta;
           } else if (recent_2.equals(" ")){
               recent_2 = database_cesta;
           }


        }


        editor.putString("recent_1",recent_1); // dat zpatky
        editor.putString("recent_2",recent_2);
        editor.apply();
        editor.commit();
    }


    }
