/*
 * Shows the details of one book from a library database and turns them into search, open and share
 * actions. onCreate takes a search key and a database folder from the intent extras. It asks Dotaz
 * for the book row and its comment, authors, series, ISBNs, publisher, tags and formats, then
 * builds a WebView description plus one fully expanded ListView for each non-empty group under
 * schr_autor. Tapping an author, series or tag returns that value to the caller through setResult
 * and closes the screen. The drawer offers web searches by author or title, and open and share
 * entries for each format file found on disk; the cursors stay open as fields so these later
 * handlers can read them, and onDestroy closes them.
 */
package velrilix.cbd.calibrereader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Activity that is also the drawer's item listener; menu ids 1020–1025 are author searches,
 * 1030–1035 are title searches, 1040 is share and 1050 is open.
 */
public class DetailActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Book row from detail_kniha; it is moved to its first row in onCreate and left there, so the
     * title searches in onNavigationItemSelected read that same row.
     */
    public Cursor c;
    /**
     * Read in onCreate for the boolean switches that decide which search sites appear in the
     * drawer; each switch defaults to true when absent.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * Author rows, kept open after onCreate because the author list click handler,
     * onNavigationItemSelected and setAutor all move it to other positions later.
     */
    private Cursor autor = null;
    private Cursor format = null;
    private Cursor isbn = null;
    private Cursor stitek = null;
    private Cursor vydavatel = null;
    /**
     * Book folder relative to database_cesta, taken from the path column; cover.jpg is looked up
     * inside it.
     */
    private String cesta = "";
    /**
     * Last full file path built for a format, either by the loop in onCreate or by the format
     * click handler.
     */
    private String cestaksouboru = "";
    /**
     * Library folder from the intent extras; it is joined to each book path with no separator in
     * between, so any separator has to come from this value itself.
     */
    private String database_cesta = "";
    private Cursor serie = null;
    private String dat_vydani = "";
    /**
     * Comment text, inserted as-is into the WebView body as HTML; it stays empty when there is no
     * comment.
     */
    private String plain = "";
    /**
     * Author name set by the single-author search for item 1020 and by every pick in setAutor.
     */
    public String text1 = "";
    /**
     * Folder and file base name of the format files; after onCreate both hold the first format
     * row, and every open or share path is built from them.
     */
    private String path;
    private String name;

    private String popis_html;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        //zakaze kontrolu strict mode
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        //nastaveni aplikace
        prefs = getApplicationContext().getSharedPreferences("Nastaveni", MODE_PRIVATE);
        editor = getSharedPreferences("Nastaveni", MODE_PRIVATE).edit();

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab1);
        // The floating button closes the screen without setting a result.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //boční menu
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view1);
        navigationView.setNavigationItemSelectedListener(this);

        // The author search submenu is cleared and refilled on each creation, so only sites whose
        // switch is on appear; the ids added here are the ones onNavigationItemSelected tests.
        Menu menu = navigationView.getMenu();
        SubMenu history_autor = menu.findItem(R.id.h_v_a).getSubMenu();
        history_autor.clear();
        if (prefs.getBoolean("databazeknih", true)){
            history_autor.add(0, 1020, 1, R.string.databazeknih);
        }
        if (prefs.getBoolean("xtrance", true)){
            history_autor.add(0, 1021, 1, R.string.xtrance);
        }
        if (prefs.getBoolean("pitaval", true)){
            history_autor.add(0, 1022, 1, R.string.pitaval);
        }
        if (prefs.getBoolean("legie", true)){
            history_autor.add(0, 1023, 1, R.string.legie);
        }
        if (prefs.getBoolean("goodreads", true)){
            history_autor.add(0, 1025, 1, R.string.goodreads);
        }

        // Same sites as above, but with ids 1030–1035, which search by book title instead of
        // author.
        SubMenu history_name = menu.findItem(R.id.h_v_n).getSubMenu();
        history_name.clear();
        if (prefs.getBoolean("databazeknih", true)){
            history_name.add(0, 1030, 1, R.string.databazeknih);
        }
        if (prefs.getBoolean("xtrance", true)){
            history_name.add(0, 1031, 1, R.string.xtrance);
        }
        if (prefs.getBoolean("pitaval", true)){
            history_name.add(0, 1032, 1, R.string.pitaval);
        }
        if (prefs.getBoolean("legie", true)){
            history_name.add(0, 1033, 1, R.string.legie);
        }
        if (prefs.getBoolean("goodreads", true)){
            history_name.add(0, 1035, 1, R.string.goodreads);
        }
        // konec boční menu

        Bundle extras = getIntent().getExtras();
        // hledani is the key passed to every Dotaz query for this book; getExtras is used without
        // a check, so the launching intent has to carry extras.
        String hledani = extras.getString("hledane");
        database_cesta = extras.getString("database_cesta");

        // Two Dotaz instances share one DB_PATH: one serves the book row and the other every
        // detail query. An empty database_cesta leaves Dotaz's own default path in place.
        Dotaz dotaz_kniha = new Dotaz(this);
        if (!Objects.equals(database_cesta, "")){
            dotaz_kniha.DB_PATH = database_cesta;
        }
        Dotaz dotaz_detaily = new Dotaz(this);
        if (!Objects.equals(database_cesta, "")){
            dotaz_detaily.DB_PATH = database_cesta;
        }
        c = dotaz_kniha.detail_kniha(hledani);
        // The query must return at least one row, since the title is read from the first row
        // without a check.
        c.moveToFirst();
        TextView nazev = findViewById(R.id.nazev);
        registerForContextMenu(nazev);
        nazev.setText(c.getString(c.getColumnIndexOrThrow("title")));

        Cursor comments = dotaz_detaily.komentar(hledani);

        // A missing text column or a null text both leave plain empty: a null value makes toString
        // throw, and the catch turns any failure into an empty string.
        if (comments != null) {
            comments.moveToFirst();
            try {
                plain = comments.getString(comments.getColumnIndexOrThrow("text")).toString();
            } catch (Exception e){
                plain = "";
            }
            comments.close();
        }

        //obrazek knihy
        cesta = c.getString(c.getColumnIndexOrThrow("path"));
        // Example: database_cesta "/lib/" and path "Author/Title (12)" give "/lib/Author/Title
        // (12)/cover.jpg".
        String file_path = database_cesta + cesta + "/cover.jpg";
        File obalka = new File(file_path);
        // The cover is added only when that file exists; it is floated left at 30% width so the
        // comment text wraps around it.
        if (obalka.exists() && obalka.isFile()) {
            popis_html =  "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n" +
            "<html><head>\n" +
            "<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\"><title>info</title></head><body>" +
            "<img style=\"width: 30%; float: left ;margin-right: 1%;\" alt=\"cover\" src=\"file://" + file_path + "\">" + plain + "</body>\n" +
            "</html>";

        } else {
            popis_html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n" +
                    "<html><head>\n" +
                    "<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\"><title>info</title></head><body>" +
                    plain + "</body>\n" +
                    "</html>";
        }
        WebView webView = findViewById(R.id.webv);
        // JavaScript is switched off, so the comment HTML is rendered only as markup.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadDataWithBaseURL(null, popis_html, "text/html", "utf-8", null);

        this.autor = dotaz_detaily.autori(hledani);

        if (autor != null) {
            if (autor.getCount() > 0) {
                // Every group below is appended to the same schr_autor container in this order:
                // authors, series, ISBN, publisher, tags, formats, and last the comment heading.
                LinearLayout ll = findViewById(R.id.schr_autor);
                ListView lv3 = new ListView(this);
                TextView t3 = new TextView(this);

                //připojení objektů pod sebe
                ll.addView(t3);
                t3.setText(R.string.det_autor);
                lv3.setAdapter(null);
                CursorAdapter_b_autor adapter3 = new CursorAdapter_b_autor(this, autor);
                lv3.setAdapter(adapter3);
                ll.addView(lv3);

                // A tap returns the author's sort value with oblast_hledani 1; series use 2 and
                // tags use 3, and nazev_autor is 1 in all three.
                lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        autor.moveToPosition(position);
                        String nazev = autor.getString(autor.getColumnIndexOrThrow("sort"));
                        Intent data = new Intent();
                        data.putExtra("hledany_autor", nazev);
                        data.putExtra("nazev_autor", 1);
                        data.putExtra("oblast_hledani", 1);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                // Sums each row's natural height (measure(0,0) leaves both sizes unspecified) and
                // adds one divider per row, so the list is as tall as all its rows and does not
                // scroll on its own. Example: 3 rows of 48 px with a 2 px divider give 144 + 6 =
                // 150 px. The other groups repeat this.
                int totalHeight = 0;

                int ii = 0;
                int mCount = adapter3.getCount();

                for (ii = 0; ii < mCount; ii++) {
                    View view = adapter3.getView(ii, null, lv3);
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
                // getLayoutParams returns params here only because addView above has already given
                // the list default layout params, so this step has to stay after addView.
                ViewGroup.LayoutParams params = lv3.getLayoutParams();
                params.height = totalHeight + (lv3.getDividerHeight() * (mCount));
                lv3.setLayoutParams(params);
            }
        }
        this.serie = dotaz_detaily.serie(hledani);

        if (serie != null) {
            if (serie.getCount() > 0) {
                LinearLayout ll = findViewById(R.id.schr_autor);

                ListView lv3 = new ListView(this);
                //připojení objektů pod sebe
                lv3.setAdapter(null);
                CursorAdapter_c_jmeno_serie adapter3 = new CursorAdapter_c_jmeno_serie(this, serie);
                lv3.setAdapter(adapter3);
                TextView t2 = new TextView(this);
                ll.addView(t2);
                // The series list is added before its height is set, which the same order rule
                // requires.
                ll.addView(lv3);

                t2.setText(R.string.det_serie);

                int totalHeight_a = 0;
                int nn = 0;
                int mCount_a = adapter3.getCount();

                for (nn = 0; nn < mCount_a; nn++) {
                    View view_a = adapter3.getView(nn, null, lv3);
                    view_a.measure(0, 0);
                    totalHeight_a += view_a.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params_a = lv3.getLayoutParams();
                params_a.height = totalHeight_a + (lv3.getDividerHeight() * (mCount_a));
                lv3.setLayoutParams(params_a);

                lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The series name goes back under the same hledany_autor key that authors
                        // use.
                        serie.moveToPosition(position);
                        String nazev = serie.getString(serie.getColumnIndexOrThrow("name"));
                        Intent data = new Intent();
                        data.putExtra("hledany_autor", nazev);
                        data.putExtra("nazev_autor", 1);
                        data.putExtra("oblast_hledani", 2);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });

            }
        }

        //isbn knihy
        isbn = dotaz_detaily.isbn_list(hledani);

        // The ISBN and publisher lists get no click handler, so they only display their rows.
        if (isbn != null) {
            if (isbn.getCount() > 0) {
                LinearLayout ll = findViewById(R.id.schr_autor);
                ListView lv = new ListView(this);
                TextView t = new TextView(this);

                //připojení objektů pod sebe
                ll.addView(t);
                t.setText(R.string.det_isbn);
                lv.setAdapter(null);
                CursorAdapter_g_isbn adapter = new CursorAdapter_g_isbn(this, isbn);
                lv.setAdapter(adapter);
                ll.addView(lv);


                int totalHeight = 0;

                int i2 = 0;
                int mCount = adapter.getCount();

                for (i2 = 0; i2 < mCount; i2++) {
                    View view = adapter.getView(i2, null, lv);
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = lv.getLayoutParams();
                params.height = totalHeight + (lv.getDividerHeight() * (mCount));
                lv.setLayoutParams(params);
            }
        }

        //vydavatel knihy
        vydavatel = dotaz_detaily.vydavatel(hledani);


        if (vydavatel != null) {
            if (vydavatel.getCount() > 0) {

                LinearLayout ll = findViewById(R.id.schr_autor);
                ListView lv2 = new ListView(this);
                TextView t2 = new TextView(this);

                //připojení objektů pod sebe
                ll.addView(t2);
                t2.setText(R.string.det_nakladatel);
                lv2.setAdapter(null);
                CursorAdapter_d_datum adapter2 = new CursorAdapter_d_datum(this, vydavatel);
                lv2.setAdapter(adapter2);
                ll.addView(lv2);

                int totalHeight_b = 0;

                int i3 = 0;
                int mCount_b = adapter2.getCount();

                for (i3 = 0; i3 < mCount_b; i3++) {
                    View view_b = adapter2.getView(i3, null, lv2);
                    view_b.measure(0, 0);
                    totalHeight_b += view_b.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = lv2.getLayoutParams();
                params.height = (totalHeight_b + (lv2.getDividerHeight() * (mCount_b)));
                lv2.setLayoutParams(params);

            }
        }
        this.stitek = dotaz_detaily.stitek(hledani);

        if (stitek != null) {
            if (stitek.getCount() > 0) {
                ListView lv4 = new ListView(this);
                LinearLayout ll = findViewById(R.id.schr_autor);
                TextView t = new TextView(this);

                //připojení objektů pod sebe
                ll.addView(t);
                t.setText(R.string.det_tag);
                lv4.setAdapter(null);
                CursorAdapter_e_jmeno adapter4 = new CursorAdapter_e_jmeno(this, stitek);
                lv4.setAdapter(adapter4);
                ll.addView(lv4);

                int totalHeight = 0;

                int i4 = 0;
                int mCount = adapter4.getCount();

                for (i4 = 0; i4 < mCount; i4++) {
                    View view = adapter4.getView(i4, null, lv4);
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = lv4.getLayoutParams();
                params.height = totalHeight + (lv4.getDividerHeight() * (mCount));
                lv4.setLayoutParams(params);

                lv4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The tag name goes back with oblast_hledani 3.
                        stitek.moveToPosition(position);
                        String nazev = stitek.getString(stitek.getColumnIndexOrThrow("name"));
                        Intent data = new Intent();
                        data.putExtra("hledany_autor", nazev);
                        data.putExtra("nazev_autor", 1);
                        data.putExtra("oblast_hledani", 3);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }
        //formáty knihy
        this.format = dotaz_detaily.format(hledani);

        if (format != null) {
            if (format.getCount() > 0) {
                ListView lv3 = new ListView(this);
                LinearLayout ll = findViewById(R.id.schr_autor);
                TextView t3 = new TextView(this);

                //připojení objektů pod sebe
                ll.addView(t3);
                t3.setText(R.string.det_format);
                lv3.setAdapter(null);
                registerForContextMenu(lv3);

                CursorAdapter_f_format adapter3 = new CursorAdapter_f_format(this, format);
                lv3.setAdapter(adapter3);
                ll.addView(lv3);
                // Format entries go into two submenus: nav_share gets id 1040 for sharing and
                // nav_send gets 1050 for opening. Each entry is titled with the format as stored,
                // e.g. "EPUB".
                SubMenu dostupne_format = menu.findItem(R.id.nav_send).getSubMenu();
                SubMenu dostupne_format1 = menu.findItem(R.id.nav_share).getSubMenu();

                // Adds menu entries only for rows whose file exists, so a format listed in the
                // database but absent from disk appears in the list but not in the drawer.
                // Example: name "Title - Author" and format "EPUB" give ".../Title - Author.epub".
                format.moveToFirst();
                while (!format.isAfterLast()) {
                    name = format.getString(format.getColumnIndexOrThrow("name"));
                    path = format.getString(format.getColumnIndexOrThrow("path"));
                    String format_knihy = format.getString(format.getColumnIndexOrThrow("format")).toLowerCase();
                    cestaksouboru = database_cesta + path + "/" + name + "." + format_knihy;
                    File file = new File(cestaksouboru);
                    if (file.exists()) {
                        dostupne_format1.add(0, 1040, 1, format.getString(format.getColumnIndexOrThrow("format")));
                        dostupne_format.add(0, 1050, 1, format.getString(format.getColumnIndexOrThrow("format")));
                    }
                    format.moveToNext();
                }

                int totalHeight = 0;

                int k = 0;
                int mCount = adapter3.getCount();

                for (k = 0; k < mCount; k++) {
                    View view = adapter3.getView(k, null, lv3);
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = lv3.getLayoutParams();
                params.height = totalHeight + (lv3.getDividerHeight() * (mCount));
                lv3.setLayoutParams(params);

                // Resets to the first row and stores its folder and base name; the click handler
                // below and the 1040/1050 menu handlers reuse these two values and vary only the
                // extension.
                format.moveToFirst();
                name = format.getString(format.getColumnIndexOrThrow("name"));
                path = format.getString(format.getColumnIndexOrThrow("path"));
                //klik na formát
                lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Only the extension comes from the tapped row; the folder and base name
                        // come from the fields set above.
                        format.moveToPosition(position);
                        String format_knihy = format.getString(format.getColumnIndexOrThrow("format")).toLowerCase();
                        cestaksouboru = database_cesta + path + "/" + name + "." + format_knihy;
                        if(Build.VERSION.SDK_INT>=24){
                            try{
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                m.invoke(null);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        File file = new File(cestaksouboru);
                        // Only these five extensions are handed to a viewer; any other format, or
                        // a missing file, shows the unsupported message.
                        if (file.exists() && (format_knihy.equals("mobi") || format_knihy.equals("epub") || format_knihy.equals("fb2") || format_knihy.equals("pdf") || format_knihy.equals("txt"))) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.fromFile(file));
                            try {
                                // When no installed app can view the file, startActivity throws
                                // ActivityNotFoundException, which is caught and shown as an error
                                // toast.
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(DetailActivity.this, R.string.chyba_aplikace, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.nepodporovano, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
        //komentar k detailu knihy

        LinearLayout ll = findViewById(R.id.schr_autor);
        // The comment heading is added last, after every list above.
        TextView t3 = new TextView(this);
        ll.addView(t3);
        t3.setText(R.string.det_comment);
    }

    @Override
    protected void onDestroy() {
        // Each cursor holds its own database connection until it is closed.
        for (Cursor kurzor : new Cursor[]{c, autor, serie, isbn, vydavatel, stitek, format}) {
            if (kurzor != null) kurzor.close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller gets no
        // author, series or tag.
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int item_id = item.getItemId();

        // Each author search checks the count first: with several authors, setAutor asks which
        // one, and otherwise the first row's name is used. autor has to be non-null for these
        // items.
        if (item_id == 1020) {
            autor.moveToFirst();
            if (autor.getCount() > 1) {
                setAutor(item_id);
            } else {
                text1 = autor.getString(autor.getColumnIndexOrThrow("name"));
                // The name is percent-encoded, so a space becomes %20 and &, #, ? or + stay in the
                // query value.
                String url = "http://www.databazeknih.cz/search?q=" + Uri.encode(text1) + "&in=authors";
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(i);
            }
        }
        if (item_id == 1021) {
            autor.moveToFirst();
            if (autor.getCount() > 1) {
                setAutor(item_id);
            } else {
                String text = autor.getString(autor.getColumnIndexOrThrow("name"));
                text = Uri.encode(text);
                // The remaining author sites follow the same pattern with only the URL template
                // changed; setAutor holds the same templates under the same ids.
                String url = "https://www.cbdb.cz/hledat?text=" + text + "&whisper_type=&ok=%C2%A0";
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(i);
            }
        }
        if (item_id == 1022) {
            autor.moveToFirst();
            if (autor.getCount() > 1) {
                setAutor(item_id);
            } else {
                String text = autor.getString(autor.getColumnIndexOrThrow("name"));
                text = Uri.encode(text);
                String url = "https://www.pitaval.cz/index.php?search_autor_kp=" + text + "&search_ignorovat_casopisy=on&omezeni=ksp";
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(i);
            }
        }
        if (item_id == 1023) {
            autor.moveToFirst();
            if (autor.getCount() > 1) {
                setAutor(item_id);
            } else {

                String text = autor.getString(autor.getColumnIndexOrThrow("name"));
                text = Uri.encode(text);
                String url = "https://www.legie.info/index.php?search_autor_kp=" + text + "&search_ignorovat_casopisy=on&omezeni=ksp";
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(i);
            }
        }
        if (item_id == 1025) {
            autor.moveToFirst();
            if (autor.getCount() > 1) {
                setAutor(item_id);
            } else {

                String text = autor.getString(autor.getColumnIndexOrThrow("name"));
                text = Uri.encode(text);
                String url = "https://www.goodreads.com/search?utf8=✓&q=" + text + "&search_type=books&search%5Bfield%5D=author";
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(i);
            }
        }
        if (item_id == 1030) {
            // Title searches read from c, which still sits on the book row from onCreate, so they
            // need no picker.
            String text = c.getString(c.getColumnIndexOrThrow("title"));
            text = Uri.encode(text);
            String url = "http://www.databazeknih.cz/search?q=" + text + "&in=books";
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(i);
        }
        if (item_id == 1031) {
            String text = c.getString(c.getColumnIndexOrThrow("title"));
            text = Uri.encode(text);
            String url = "https://www.cbdb.cz/hledat?text=" + text + "&whisper_type=&ok=%C2%A0";
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(i);
        }
        if (item_id == 1032) {

            String text = c.getString(c.getColumnIndexOrThrow("title"));
            text = Uri.encode(text);
            String url = "https://www.pitaval.cz/index.php?search_text=" + text + "&search_ignorovat_casopisy=on&omezeni=ksp";
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(i);
        }
        if (item_id == 1033) {
            String text = c.getString(c.getColumnIndexOrThrow("title"));
            text = Uri.encode(text);
            String url = "https://www.legie.info/index.php?search_text=" + text + "&search_ignorovat_casopisy=on&omezeni=ksp";
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(i);
        }
        if (item_id == 1035) {
            String text = c.getString(c.getColumnIndexOrThrow("title"));
            text = Uri.encode(text);
            String url = "https://www.goodreads.com/search?utf8=✓&q=" + text + "&search_type=books&search%5Bfield%5D=title";
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(i);
        }

        if (item_id == 1040){
            // The menu title holds the format, e.g. "PDF", which is lowercased here into the
            // extension; the file path is rebuilt from the path and name fields set in onCreate.
            String format_in = item.getTitle().toString().toLowerCase();
            String file_start = database_cesta + path + "/" + name + "." + format_in;
            File file = new File(file_start);
            if (file.exists()){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.setType("*/*");
                try {
                    startActivity(Intent.createChooser(intent, "Sdílet"));
                } catch (Exception e) {
                    Toast.makeText(DetailActivity.this, R.string.chyba_aplikace, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Opens the format's file in a viewer app; a missing file shows the unsupported message.
        if (item_id == 1050){
            String format_in = item.getTitle().toString().toLowerCase();
            String file_start = database_cesta + path + "/" + name + "." + format_in;
            File file = new File(file_start);
            if (file.exists()){
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.fromFile(file));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(DetailActivity.this, R.string.chyba_aplikace, Toast.LENGTH_LONG).show();
                }}
            else {
                Toast.makeText(getApplicationContext(),
                        R.string.nepodporovano, Toast.LENGTH_LONG).show();
            }
        }

        // The drawer is closed and true is returned for every item, handled or not, so the tapped
        // item is shown as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Lists every author name in a dialog and, on a pick, opens the search for that name on the
     * site given by pp, one of the author ids 1020–1025. The array is sized from getCount and
     * filled by walking the cursor from the first row, so dialog index i is cursor row i.
     */
    public void setAutor(final int pp) {
        final String[] seznam = new String[autor.getCount()];

        autor.moveToFirst();
        int i_seznam = 0;
        while (!autor.isAfterLast()) {
            seznam[i_seznam] = autor.getString(autor.getColumnIndexOrThrow("name"));
            autor.moveToNext();
            i_seznam = i_seznam + 1;

        }
        final AlertDialog.Builder alert = new AlertDialog.Builder(
                this);
        alert.setTitle(R.string.vyber);
        alert.setItems(seznam, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                text1 = seznam[item];
                // Encoded as in the single-author path before the name goes into the URL.
                String text = Uri.encode(text1);
                // Starts from the 1020 template, so a pp that matches none of the checks below
                // still gets a usable URL.
                String url = "http://www.databazeknih.cz/search?q=" + text + "&in=authors";
                if (pp == 1020 ) {
                    url = "http://www.databazeknih.cz/search?q=" + text + "&in=authors";
                }
                if (pp == 1021) {
                    url = "https://www.cbdb.cz/hledat?text=" + text + "&whisper_type=&ok=%C2%A0";
                }
                if (pp == 1022) {
                    url = "https://www.pitaval.cz/index.php?search_autor_kp=" + text + "&search_ignorovat_casopisy=on&omezeni=ksp";
                }
                if (pp == 1023) {
                    url = "https://www.legie.info/index.php?search_autor_kp=" + text + "&search_ignorovat_casopisy=on&omezeni=ksp";
                }
                if (pp == 1025) {
                    url = "https://www.goodreads.com/search?utf8=✓&q=" + text + "&search_type=books&search%5Bfield%5D=author";
                }
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(i);
            }
        });

        AlertDialog alert1 = alert.create();
        alert1.show();

    }
}
