package velrilix.cbd.calibrereader;

import android.content.Context;
import android.database.Cursor;

/**
 * Shows the "format" column of the format cursor, one row for each file of the book.
 */
public class CursorAdapter_f_format extends CursorAdapter_b_autor {
    public CursorAdapter_f_format(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    protected String text_radku(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("format"));
    }
}
