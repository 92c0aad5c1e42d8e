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
 * Shows the "name" column, with enough lines for the measured text width to fit the screen width.
 */
public class CursorAdapter_b_autor extends CursorAdapter {
    public CursorAdapter_b_autor(Context context, Cursor cursor) {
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
        String naz = text_radku(cursor);
        Paint p = new Paint();
        Rect bounds = new Rect();
        p.setTypeface( Typeface.DEFAULT); // your preference here
        p.setTextSize( nazev.getTextSize()); // have this the same as your text size
        p.getTextBounds(naz, 0, naz.length(), bounds);
        int textwidth = bounds.width();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Integer division already floors. For example, 1500 px of text on a 720 px screen gives
        // 1500 / 710 = 2, plus 1 = 3 lines. Text narrower than 710 px gets 1 line.
        nazev.setLines((int) Math.round(Math.floor(textwidth / (metrics.widthPixels-10)) + 1));
        nazev.setText(naz);
    }
    // The row text; the adapters that reuse this row for other cursors override it.
    protected String text_radku(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("name"));
    }
}
