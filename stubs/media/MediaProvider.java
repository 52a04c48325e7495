package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the phone's media library, MediaStore's provider under the "media" authority: an
 * SQLite database of the scanned audio files, with views of their albums and artists. The media
 * scanner's "scan_file" call scans a file, or a folder and all below it, reading the files' tags;
 * a cover.png or cover.jpg beside a file is its album art.
 */
public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        // The database lives only in memory, so the library lasts only as long as the provider;
        // the phone's library is kept on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, title TEXT, title_key TEXT,"
                + " artist TEXT, album TEXT, track INTEGER, duration INTEGER, album_art TEXT)");
        db.execSQL("CREATE VIEW albums AS SELECT MIN(_id) AS _id, album, artist, album_art FROM audio GROUP BY album");
        db.execSQL("CREATE VIEW artists AS SELECT MIN(_id) AS _id, artist, COUNT(DISTINCT album) AS number_of_albums"
                + " FROM audio GROUP BY artist");
        return true;
    }

    /**
     * Wraps the selection in parentheses, as the phone's provider does.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The volume segment, such as external, is ignored here, so every volume reads the same
        // tables.
        String table = uri.getPathSegments().get(2);
        String where = selection == null ? null : "(" + selection + ")";
        if (uri.getPathSegments().size() > 3) {
            where = "_id=" + ContentUris.parseId(uri) + (where == null ? "" : " AND " + where);
        }
        String sql = SQLiteQueryBuilder.buildQueryString(false, table.equals("media") ? "audio" : table,
                projection, where, null, null, sortOrder, null);
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if (method.equals("scan_file"))
            out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return out;
    }

    private Uri scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                scan(child);
            return null;
        }
        try {
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTagOrCreateDefault();
            String name = file.getName().replaceAll("\\.[^.]*$", "");
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", or(tag.getFirst(FieldKey.TITLE), name));
            // Plain lower case here, where the phone's title_key is a collation key built for
            // sorting.
            values.put("title_key", or(tag.getFirst(FieldKey.TITLE), name).toLowerCase());
            values.put("artist", or(tag.getFirst(FieldKey.ARTIST), "<unknown>"));
            values.put("album", or(tag.getFirst(FieldKey.ALBUM), file.getParentFile().getName()));
            values.put("track", or(tag.getFirst(FieldKey.TRACK), "0"));
            values.put("duration", (int) (audio.getAudioHeader().getPreciseTrackLength() * 1000));
            for (String cover : new String[]{"cover.png", "cover.jpg"})
                if (new File(file.getParentFile(), cover).exists())
                    values.put("album_art", new File(file.getParentFile(), cover).getAbsolutePath());
            long id = db.insertWithOnConflict("audio", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        } catch (Exception notAudio) {
            return null;
        }
    }

    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts, deletes and updates from clients do nothing in this stub, while the phone's
     * provider writes them to its library.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
