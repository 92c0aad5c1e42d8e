package velrilix.cbd.calibrereader;

import android.content.Context;
import android.database.Cursor;

/**
 * Shows the publisher's name with the book's publication date, the "yyyy-MM-dd" part of pubdate.
 */
public class CursorAdapter_d_datum extends CursorAdapter_b_autor {
    public CursorAdapter_d_datum(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    protected String text_radku(Cursor cursor) {
        String datum = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        if (datum == null || datum.length() < 10) return super.text_radku(cursor);
        return super.text_radku(cursor) + " (" + datum.substring(0, 10) + ")";
    }
}
