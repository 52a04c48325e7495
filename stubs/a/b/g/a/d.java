package a.b.g.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * Stand-in: the support library's CursorLoader under its obfuscated name.
 */
public class d extends CursorLoader implements e<Cursor> {

    public d(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
