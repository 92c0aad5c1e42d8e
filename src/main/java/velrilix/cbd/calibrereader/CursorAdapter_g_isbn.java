/*
 * Turns each cursor row into one "type: val" text line in an inflated list-item layout. It then
 * sets the TextView's line count by comparing the text's measured pixel width with the screen
 * width.
 */
package velrilix.cbd.calibrereader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

public class CursorAdapter_g_isbn extends CursorAdapter {

    public CursorAdapter_g_isbn(Context context, Cursor c){
        super(context,c,0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent){
        return LayoutInflater.from(context).inflate(R.layout.vypis_isbn, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor){
        TextView tv = view.findViewById(R.id.isbn_list);


        String text = cursor.getString(cursor.getColumnIndexOrThrow("type")) + ": " + cursor.getString(cursor.getColumnIndexOrThrow("val"));

        // Measure the text to estimate how many lines it needs on screen
        Paint paint =new Paint();
        Rect bounds= new Rect();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(tv.getTextSize());
        paint.getTextBounds(text,0,text.length(),bounds);
        int width = context.getResources().getDisplayMetrics().widthPixels;

        // Both operands are ints, so the division already truncates before Math.floor; e.g. text
        // 1500 px wide on a 720 px screen gives 1500 / 710 = 2, plus 1, so 3 lines.
        int h=(int)Math.round(Math.floor( bounds.width() / (width - 10)))+1;

        tv.setLines(h);

        tv.setText(text);

    }

}
