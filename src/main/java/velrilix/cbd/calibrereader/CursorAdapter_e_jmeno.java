package velrilix.cbd.calibrereader;

import android.content.Context;
import android.database.Cursor;

/**
 * Shows the "name" column of the tag cursor, as the author list does.
 */
public class CursorAdapter_e_jmeno extends CursorAdapter_b_autor {
    public CursorAdapter_e_jmeno(Context context, Cursor cursor) {
        super(context, cursor);
    }
}
