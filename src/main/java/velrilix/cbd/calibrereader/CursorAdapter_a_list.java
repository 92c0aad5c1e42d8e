/*
 * Binds each book row of a result cursor to the vypis_radek layout: title, author, an optional
 * series line, an optional date and an optional row of star images. Each bind rereads the "serie",
 * "datum" and "hodnoceni" flags from the "Nastaveni" preferences, so a settings change shows on
 * rows bound after it. The cursor must have title, author_sort, timestamp, rating, name and
 * series_index columns. Rows are recycled, so every branch resets what an earlier book may have
 * left behind: the series height, the date height and the star container.
 */
package velrilix.cbd.calibrereader;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CursorAdapter_a_list extends CursorAdapter {
    private SharedPreferences prefs;
    /**
     * These defaults hold only until the first bind, which overwrites all three from preferences.
     */
    public boolean zobrazserii = true;
    public boolean zobrazdatum = true;
    public boolean zobrazhodnoceni = true;

    public CursorAdapter_a_list(Context context, Cursor cursor) {
        // Flags 0 turns off automatic requery and content observing, so the adapter shows the
        // cursor exactly as it is given.
        super(context, cursor, 0);
    }

    // Способ вызывается, при создании нового экрана
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; passing the parent lets the
        // layout's size parameters apply.
        return LayoutInflater.from(context).inflate(R.layout.vypis_radek, parent, false);
    }

    // Способ вызывается, после создания нового экрана, или
    // листайте его вверх или вниз
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        prefs = context.getApplicationContext().getSharedPreferences("Nastaveni", Context.MODE_PRIVATE);
        zobrazserii = prefs.getBoolean("serie",true);
        zobrazdatum = prefs.getBoolean("datum",true);
        zobrazhodnoceni = prefs.getBoolean("hodnoceni",true);
        TextView nazev = view.findViewById(R.id.tvBody);
        TextView auth = view.findViewById(R.id.auth);
        TextView serie = view.findViewById(R.id.serie);
        TextView timestamp = view.findViewById(R.id.timestamp);
        // Извлеките свойства из курсора
        String naz = cursor.getString(cursor.getColumnIndexOrThrow("title"));
       String au = cursor.getString(cursor.getColumnIndexOrThrow("author_sort"));
        String cas = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
        String hodn = cursor.getString(cursor.getColumnIndexOrThrow("rating"));
        String nazev_serie = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String cislo_serie = cursor.getString(cursor.getColumnIndexOrThrow("series_index"));
        nazev.setText(naz);
        auth.setText(au);
        // The series line shows only for a non-empty series name with the setting on, and a
        // present index is added in parentheses, so name X with index 2 gives "      X (2) ".
        // Height goes back to WRAP_CONTENT because the else branch may have set 0 on this recycled
        // view.
        if (nazev_serie!=null && !nazev_serie.isEmpty() && zobrazserii)
        {
            if (cislo_serie!=null && !cislo_serie.isEmpty()) {
                serie.setText("      " + nazev_serie + " (" + cislo_serie + ") ");
            }
            else
            {
                serie.setText("      " + nazev_serie);
            }
            // reverse settings to VISABLE mode
            ViewGroup.LayoutParams params = serie.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            serie.setLayoutParams(params);
        }
        else
        {
            // Zero height hides the line while leaving it in the layout for later rows.
            serie.setText("");
            ViewGroup.LayoutParams params = serie.getLayoutParams();
            params.height = 0;
            serie.setLayoutParams(params);
        }

        // Timestamps longer than ten characters are cut to their first ten, read as yyyy-MM-dd and
        // rewritten as day, full month name and year. If parsing fails, the date text becomes
        // empty, and shorter values are shown as stored.
        if (cas.length()>10) {
            String datum = cas.substring(0,10);
            SimpleDateFormat dateFormatIn = new SimpleDateFormat("yyyy-MM-dd");
            cas="";
            try {
                Date dateObj = dateFormatIn.parse(datum);
                cas = new SimpleDateFormat("dd MMMM yyyy").format(dateObj);
            } catch (final ParseException e) {
            }
        }
        // setHeight(0) collapses the date; a recycled row gets its height back from the line limits.
        if(zobrazdatum){timestamp.setText(cas); timestamp.setMinLines(0); timestamp.setMaxLines(Integer.MAX_VALUE);}
        else timestamp.setHeight(0);

        // The measured height of the author text sets the star size, so the stars match the text
        // line.
        Paint p = new Paint();
        Rect bounds = new Rect();
        p.setTypeface( Typeface.DEFAULT); // your preference here
        p.setTextSize( auth.getTextSize()); // have this the same as your text size
        p.getTextBounds(au, 0, au.length(), bounds);
        int textheight = bounds.height();
        // The rating is in half-star points from 0 to 10: each pair of points is a full star and
        // an odd leftover point is a half star, so 7 gives three full stars and a half. A null or
        // non-numeric value stays 0 and draws nothing, and 10 or more draws five stars.
        if(zobrazhodnoceni) {
            /*  Setting the rating */
            int hodnoceni = 0;
            if (hodn != null) {
                try {
                    hodnoceni = Integer.parseInt(hodn);
                } catch (NumberFormatException nfe) {
                }
            }

            LinearLayout schr_hodnoceni = view.findViewById(R.id.schr_hodnoceni);
            // The container is emptied first because a recycled row still holds the previous
            // book's stars.
            schr_hodnoceni.removeAllViewsInLayout();

            // imgPlus01 is the only half star; every other image is a full star, and each branch
            // adds any image at most once.
            ImageView imgPlus0 = new ImageView(context);
            ImageView imgPlus01 = new ImageView(context);
            imgPlus01.setImageResource(R.drawable.star_half_full);
            imgPlus0.setImageResource(R.drawable.star_full);
            ImageView imgPlus = new ImageView(context);
            imgPlus.setImageResource(R.drawable.star_full);
            ImageView imgPlus2 = new ImageView(context);
            imgPlus2.setImageResource(R.drawable.star_full);
            ImageView imgPlus3 = new ImageView(context);
            imgPlus3.setImageResource(R.drawable.star_full);
            ImageView imgPlus4 = new ImageView(context);
            imgPlus4.setImageResource(R.drawable.star_full);

            if (hodnoceni >= 10) {
                schr_hodnoceni.addView(imgPlus0);
                // Sizing comes after addView because the image has layout params to change only
                // once it is in the container.
                set_img_size(imgPlus0,textheight);
                schr_hodnoceni.addView(imgPlus);
                set_img_size(imgPlus,textheight);
                schr_hodnoceni.addView(imgPlus2);
                set_img_size(imgPlus2,textheight);
                schr_hodnoceni.addView(imgPlus3);
                set_img_size(imgPlus3,textheight);
                schr_hodnoceni.addView(imgPlus4);
                set_img_size(imgPlus4,textheight);
            }
            if (hodnoceni == 9) {
                schr_hodnoceni.addView(imgPlus0);
                set_img_size(imgPlus0,textheight);
                schr_hodnoceni.addView(imgPlus);
                set_img_size(imgPlus,textheight);
                schr_hodnoceni.addView(imgPlus2);
                set_img_size(imgPlus2,textheight);
                schr_hodnoceni.addView(imgPlus3);
                set_img_size(imgPlus3,textheight);
                schr_hodnoceni.addView(imgPlus01);
                set_img_size(imgPlus01,textheight);
            }
            if (hodnoceni == 8) {
                schr_hodnoceni.addView(imgPlus0);
                set_img_size(imgPlus0,textheight);
                schr_hodnoceni.addView(imgPlus);
                set_img_size(imgPlus,textheight);
                schr_hodnoceni.addView(imgPlus2);
                set_img_size(imgPlus2,textheight);
                schr_hodnoceni.addView(imgPlus3);
                set_img_size(imgPlus3,textheight);
            }
            if (hodnoceni == 7) {
                schr_hodnoceni.addView(imgPlus0);
                set_img_size(imgPlus0,textheight);
                schr_hodnoceni.addView(imgPlus);
                set_img_size(imgPlus,textheight);
                schr_hodnoceni.addView(imgPlus2);
                set_img_size(imgPlus2,textheight);
                schr_hodnoceni.addView(imgPlus01);
                set_img_size(imgPlus01,textheight);
            }
            if (hodnoceni == 6) {
                schr_hodnoceni.addView(imgPlus0);
                set_img_size(imgPlus0,textheight);
                schr_hodnoceni.addView(imgPlus);
                set_img_size(imgPlus,textheight);
                schr_hodnoceni.addView(imgPlus2);
                set_img_size(imgPlus2,textheight);
            }
            if (hodnoceni == 5) {
                schr_hodnoceni.addView(imgPlus0);
                set_img_size(imgPlus0,textheight);
                schr_hodnoceni.addView(imgPlus);
                set_img_size(imgPlus,textheight);
                schr_hodnoceni.addView(imgPlus01);
                set_img_size(imgPlus01,textheight);
            }
            if (hodnoceni == 4) {
                schr_hodnoceni.addView(imgPlus0);
                set_img_size(imgPlus0,textheight);
                schr_hodnoceni.addView(imgPlus);
                set_img_size(imgPlus,textheight);
            }
            if (hodnoceni == 3) {
                schr_hodnoceni.addView(imgPlus0);
                set_img_size(imgPlus0,textheight);
                schr_hodnoceni.addView(imgPlus01);
                set_img_size(imgPlus01,textheight);
            }
            // Two points are a single full star, taken from imgPlus4; one point, below, is a
            // single half star.
            if (hodnoceni == 2) {
                schr_hodnoceni.addView(imgPlus4);
                set_img_size(imgPlus4,textheight);
            }
            if (hodnoceni == 1) {
                schr_hodnoceni.addView(imgPlus01);
                set_img_size(imgPlus01,textheight);
            }
        }
        // With ratings hidden, a recycled row still drops its earlier stars.
        else ((LinearLayout) view.findViewById(R.id.schr_hodnoceni)).removeAllViews();
    }
    /**
     * Makes the view a square of wh pixels by editing its existing layout params, so the view must
     * already be inside a layout or getLayoutParams returns null.
     */
    public void set_img_size(View view, int wh)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = wh;
        params.height = wh;
        view.setLayoutParams(params);
    }

}
