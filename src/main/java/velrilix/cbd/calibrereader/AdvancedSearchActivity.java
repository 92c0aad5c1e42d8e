/*
 * Builds an SQL query over the book library from the advanced search form and hands it back to the
 * calling activity. onCreate loads the tag and author lists from the database path stored in the
 * "Nastaveni" preferences. It also wires letter spinners that jump those lists to the first name
 * with a chosen initial, and lets each filter's checkbox show or hide its controls. Pressing the
 * floating button assembles the query in a fixed order: select and joins, a WHERE for the search
 * text, AND filters for rating, author and tag, then ORDER BY and direction. The query is returned
 * as the "vyslednyretezec" extra with RESULT_OK and the activity finishes, while the two cursors
 * shared by onCreate, the listeners and the button are closed in onDestroy.
 */
package velrilix.cbd.calibrereader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AdvancedSearchActivity extends AppCompatActivity {
    /**
     * Library file path read from preferences in onCreate; an empty value means no library is set,
     * and then no cursors are opened.
     */
    private String database_cesta = "";
    public String textValue = "";
    /**
     * Tag names for the tag spinner, opened only when a database path is set and otherwise null;
     * the button reads column 1 at the spinner's position, and onDestroy closes it.
     */
    public Cursor tagCursor;
    /**
     * Author names for the author spinner, with the same null and closing rules as tagCursor.
     */
    public Cursor authorCursor;
    public String hledane;
    public String vyslednyretezec;
    public SharedPreferences prefs;
    public String autor;
    public int raditpodle;
    public boolean smerrazeni;
    public int hedatv;
    /**
     * Stars read from the rating bar when the rating filter is on; the button sets it just before
     * adding the rating clause.
     */
    public float hodnoceni;
    public String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        // The query is rebuilt from the current form on every press, since vyslednyretezec is
        // reassigned below before anything is appended.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox as_check_tag = findViewById(R.id.as_check_tag);
                // With the tag filter on, the tag link and tag tables are joined and tags.name is
                // selected, so the AND tags.name clause further down has a column to test;
                // otherwise these joins are left out.
                if (as_check_tag.isChecked()) {
                    // LEFT JOINs keep books that have no series, rating, publisher or comment,
                    // with those columns null; books.id is named _id because a CursorAdapter needs
                    // that column.
                    vyslednyretezec = "SELECT books.id as '_id', title, author_sort, timestamp, path, series_index, series.name, text, publishers.name as 'nakladatel', ratings.rating, tags.name FROM books " +
                            "LEFT JOIN books_tags_link ON books.id = books_tags_link.book " +
                            "LEFT JOIN tags ON books_tags_link.tag = tags.id " +
                            "LEFT JOIN books_series_link ON books.id = books_series_link.book " +
                            "LEFT JOIN series ON books_series_link.series = series.id " +
                            "LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book " +
                            "LEFT JOIN ratings ON books_ratings_link.rating= ratings.id " +
                            "LEFT JOIN books_publishers_link ON books.id = books_publishers_link.book " +
                            "LEFT JOIN publishers ON books_publishers_link.publisher= publishers.id " +
                            "LEFT JOIN  comments ON books.id = comments.book ";
                } else {
                    vyslednyretezec = "SELECT books.id as '_id', title, author_sort, timestamp, path, series_index, series.name, text, publishers.name as 'nakladatel', ratings.rating FROM books " +
                            "LEFT JOIN books_series_link ON books.id = books_series_link.book " +
                            "LEFT JOIN series ON books_series_link.series = series.id " +
                            "LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book " +
                            "LEFT JOIN ratings ON books_ratings_link.rating= ratings.id " +
                            "LEFT JOIN books_publishers_link ON books.id = books_publishers_link.book " +
                            "LEFT JOIN publishers ON books_publishers_link.publisher= publishers.id " +
                            "LEFT JOIN  comments ON books.id = comments.book ";
                }

                EditText hlvyhledani = findViewById(R.id.as_hlvyyraz);
                String hledane;
                // single quotes are doubled so the text stays inside the SQL string literal
                hledane = hlvyhledani.getText().toString().replace("'", "''");
                RadioButton as_vse = findViewById(R.id.as_vse);
                RadioButton as_aut = findViewById(R.id.as_aut);
                RadioButton as_naz = findViewById(R.id.as_naz);
                RadioButton as_vyd = findViewById(R.id.as_vyd);
                RadioButton as_koment = findViewById(R.id.as_koment);
                RadioButton as_series = findViewById(R.id.as_series);
                // Each scope button adds a WHERE clause with the escaped text between % wildcards,
                // so the text may appear anywhere in the field. For input O'Brien the author scope
                // gives author_sort LIKE '%O''Brien%'. This all-fields case ORs five columns,
                // where nakladatel is the publisher alias from the SELECT.
                if (as_vse.isChecked() == true) {
                    vyslednyretezec += "WHERE (author_sort LIKE '%" + hledane + "%' OR title LIKE '%" + hledane + "%' OR text LIKE '%" + hledane + "%' OR series.name LIKE '%" + hledane + "%' OR nakladatel LIKE '%" + hledane + "%') ";
                }
                CheckBox as_check_rating = findViewById(R.id.as_check_rating);
                if (as_aut.isChecked() == true) {
                    vyslednyretezec += "WHERE (author_sort LIKE '%" + hledane + "%') ";
                }
                if (as_naz.isChecked() == true) {
                    vyslednyretezec += "WHERE (title LIKE '%" + hledane + "%') ";
                }
                if (as_vyd.isChecked() == true) {
                    vyslednyretezec += "WHERE (nakladatel LIKE '%" + hledane + "%') ";
                }
                if (as_koment.isChecked() == true) {
                    vyslednyretezec += "WHERE (text LIKE '%" + hledane + "%') ";
                }
                if (as_series.isChecked() == true) {
                    vyslednyretezec += "WHERE (series.name LIKE '%" + hledane + "%') ";
                }
                CheckBox as_check_author = findViewById(R.id.as_check_author);
                CheckBox as_check_razeni = findViewById(R.id.as_check_razeni);
                if (as_check_rating.isChecked()) {
                    RatingBar ratingBar = findViewById(R.id.ratingBar);
                    hodnoceni = ratingBar.getRating();
                    // Stars are doubled and rounded to match the stored scale, the same one the
                    // list adapter draws with 10 as five stars; 3.5 stars gives Math.round(7.0) =
                    // 7 and the clause ratings.rating = '7'.
                    vyslednyretezec += "AND ratings.rating = '" + String.valueOf(Math.round(hodnoceni*2)) + "' ";
                }
                // Without a library there are no author or tag lists to pick from.
                if (as_check_author.isChecked() && authorCursor != null) {
                    Spinner autori = findViewById(R.id.as_seznamauthor);
                    // The spinner position indexes the cursor directly because the spinner's
                    // adapter is built on this same cursor; it also moves the cursor off wherever
                    // the letter-jump loop left it.
                    authorCursor.moveToPosition(autori.getSelectedItemPosition());
                    autor = authorCursor.getString(1);
                    // The author name is matched as a substring, with quotes doubled as for the
                    // search text.
                    vyslednyretezec += "AND author_sort LIKE '%" + String.valueOf(autor).replace("'", "''") + "%' ";
                }
                if (as_check_tag.isChecked() && tagCursor != null) {
                    Spinner tagy = findViewById(R.id.as_seznamtag);
                    tagCursor.moveToPosition(tagy.getSelectedItemPosition());
                    tag = tagCursor.getString(1);
                    // The whole tag name, so only books with the picked tag match, once each.
                    vyslednyretezec += "AND tags.name = '" + String.valueOf(tag).replace("'", "''") + "' ";
                }
                if (as_check_razeni.isChecked()) {
                    smerrazeni = true;
                }
                RadioButton as_sortauth = findViewById(R.id.as_sortauth);
                RadioButton as_sortname = findViewById(R.id.as_sortname);
                RadioButton as_sorttime = findViewById(R.id.as_sorttime);
                RadioButton as_sortratting = findViewById(R.id.as_sortratting);
                // Each checked sort button appends its ORDER BY; datetime(timestamp) makes the
                // timestamps compare as date-times rather than as plain text.
                if (as_sortauth.isChecked()) {
                    vyslednyretezec += " ORDER BY author_sort";
                }
                if (as_sortname.isChecked()) {
                    vyslednyretezec += " ORDER BY title";
                }
                if (as_sorttime.isChecked()) {
                    vyslednyretezec += " ORDER BY datetime(timestamp)";
                }
                if (as_sortratting.isChecked()) {
                    vyslednyretezec += " ORDER BY ratings.rating";
                }
                // DESC is added only while this box is unchecked, so descending is the default and
                // ticking the box keeps SQL's ascending order.
                if (!as_check_razeni.isChecked()) {
                    vyslednyretezec += "  DESC";
                }

                // The finished query goes back to the starting activity only as this extra; this
                // activity runs no search itself.
                Intent intent = new Intent();
                intent.putExtra("vyslednyretezec",vyslednyretezec);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // The preferences file and key must match where the library path is saved; an empty
        // default means no library.
        prefs = getApplicationContext().getSharedPreferences("Nastaveni", Context.MODE_PRIVATE);
        database_cesta = prefs.getString("ul_cesta", "");
        // Dotaz needs DB_PATH set before its queries run, which happens below only when a path
        // exists.
        Dotaz dotaz = new Dotaz(this);
        RatingBar ratingBar  = findViewById(R.id.ratingBar);
        Spinner tagy = findViewById(R.id.as_seznamtag);
        Spinner tagy_abecedne = findViewById(R.id.as_tagalpha);
        // Scans the tag cursor from the top and selects the first tag whose first character equals
        // the chosen letter, ignoring case. For example, choosing S selects the first tag that
        // begins with s or S, and the selection stays put if none match. These letter spinners get
        // their adapters only in the branch that opens the cursors.
        tagy_abecedne.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String pismeno = String.valueOf(tagy_abecedne.getItemAtPosition(tagy_abecedne.getSelectedItemPosition()));
                for (int alfa = 0; alfa < tagCursor.getCount(); alfa++) {
                    tagCursor.moveToPosition(alfa);
                    if ((String.valueOf(tagCursor.getString(1)).substring(0, 1)).equalsIgnoreCase(pismeno)) {
                        tagy.setSelection(alfa);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        Spinner autor = findViewById(R.id.as_seznamauthor);
        Spinner autor_abecedne = findViewById(R.id.as_authalpha);
        // Same first-letter jump as for tags, run over the author cursor and the author spinner.
        autor_abecedne.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String pismeno = String.valueOf(autor_abecedne.getItemAtPosition(autor_abecedne.getSelectedItemPosition()));
                for (int alfa = 0; alfa < authorCursor.getCount(); alfa++) {
                    authorCursor.moveToPosition(alfa);
                    if ((String.valueOf(authorCursor.getString(1)).substring(0, 1)).equalsIgnoreCase(pismeno)) {
                        autor.setSelection(alfa);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        CheckBox cb_tag= findViewById(R.id.as_check_tag);
        // The tag list and its letter spinner are shown only while the box is checked, and GONE
        // also frees their space; the button tests the box, not the visibility.
        cb_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                if(cb.isChecked()){
                    tagy.setVisibility(View.VISIBLE);
                    tagy_abecedne.setVisibility(View.VISIBLE);
                }else{
                    tagy.setVisibility(View.GONE);
                    tagy_abecedne.setVisibility(View.GONE);
                }
            }

        });
        CheckBox cb_author= findViewById(R.id.as_check_author);
        cb_author.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                if(cb.isChecked()){
                    autor.setVisibility(View.VISIBLE);
                    autor_abecedne.setVisibility(View.VISIBLE);
                }else{
                    autor.setVisibility(View.GONE);
                    autor_abecedne.setVisibility(View.GONE);
                }
            }

        });
        CheckBox cb_rating= findViewById(R.id.as_check_rating);
        // The rating bar is shown only while the rating box is checked; its value is read only
        // when the box is checked.
        cb_rating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                if(cb.isChecked()){
                    ratingBar.setVisibility(View.VISIBLE);
                }else{
                    ratingBar.setVisibility(View.GONE);
                }
            }

        });

        // letters A-Z for the alphabetical jump spinners
        String[] abeceda = new String[26];
        for (int i = 0; i < 26; i++) {
            abeceda[i] = String.valueOf((char) ('A' + i));
        }

        // Lists are filled only when a library path exists; without one, both cursors stay null,
        // which the button checks before reading them.
        if (!"".equals(database_cesta)){
            dotaz.DB_PATH = database_cesta;
            tagCursor = dotaz.get_nazvy_stitku();
            // The adapter shows each row's "name" column in the spinner's text1 view, so the
            // cursor must have that column as well as _id.
            SimpleCursorAdapter tagy_adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, tagCursor, new String[] {"name"}, new int[] {android.R.id.text1});
            tagy.setAdapter(tagy_adapter);

            // Two adapters over the same A to Z array, one for each jump spinner.
            ArrayAdapter<String> tagAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, abeceda);
            ArrayAdapter<String> authorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, abeceda);

            tagy_abecedne.setAdapter(tagAdapter);
            autor_abecedne.setAdapter(authorAdapter);

            authorCursor = dotaz.get_nazvy_autoru();
            SimpleCursorAdapter autor_adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, authorCursor, new String[] {"name"}, new int[] {android.R.id.text1});
            autor.setAdapter(autor_adapter);
        }
    }
    @Override
    protected void onDestroy() {
        // Cursors are closed here, not earlier, because the spinners' adapters read them while the
        // screen exists; the null checks cover the case with no library.
        if (tagCursor != null) tagCursor.close();
        if (authorCursor != null) authorCursor.close();
        super.onDestroy();
    }

    private void zpracovat() {

    }
}
