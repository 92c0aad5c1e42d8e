package velrilix.cbd.calibrereader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Reuses the author row layout to show a series name followed by its index in parentheses.
 */
public class CursorAdapter_c_jmeno_serie extends CursorAdapter {
    public CursorAdapter_c_jmeno_serie(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }
    // Способ вызывается, при создании нового экрана
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.vypis_autor, parent, false);
    }
    // Способ вызывается, после создания нового экрана, или
    // листайте его вверх или вниз
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nazev = view.findViewById(R.id.auth_list);
        // Извлеките свойства из курсора
        String naz = cursor.getString(cursor.getColumnIndexOrThrow("name")) + " (" + cursor.getString(cursor.getColumnIndexOrThrow("series_index")) + ")";
        Paint p = new Paint();
        Rect bounds = new Rect();
        p.setTypeface( Typeface.DEFAULT); // your preference here
        p.setTextSize( nazev.getTextSize()); // have this the same as your text size
        p.getTextBounds(naz, 0, naz.length(), bounds);
        int textwidth = bounds.width();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Same line estimate as the author list: floor(textwidth / (screen width − 10)) + 1. For
        // example, 800 px of text on a 720 px screen gives 2 lines.
        nazev.setLines((int) Math.round(Math.floor(textwidth / (metrics.widthPixels-10)) + 1));
        nazev.setText(naz);
    }
}
