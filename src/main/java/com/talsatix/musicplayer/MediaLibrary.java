/*
 * Builds album and song lists for one artist from the device media store. getAlbums finds the
 * artist's distinct album names, looks up each album's cover path in the albums table and decodes
 * a small thumbnail with decodeSampledBitmap. getSongs returns the artist's tracks sorted by
 * title. Both close the cursors they open before returning normally.
 */
package com.talsatix.musicplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;

public class MediaLibrary {

    private static ArrayList<Song> songList = new ArrayList<>();
    private static ArrayList<Album> albumList = new ArrayList<>();
    /**
     * Shared across calls as scratch space for the current thumbnail; each Album is given the
     * bitmap decoded for its own path.
     */
    private static Bitmap albumArt;

    public static ArrayList<Album> getAlbums(Context context, String artist) {
        ArrayList<Album> list = new ArrayList<>();

        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST
        };

        // The selection closes the provider's WHERE parenthesis and opens a GROUP BY on album, so
        // the artist yields one row per album name.
        String selection = MediaStore.Audio.Media.ARTIST + "=?) GROUP BY (" + MediaStore.Audio.Media.ALBUM;
        String[] selectionArgs = {
                artist
        };

        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        if (cur != null && cur.moveToFirst()) {
            do {
                String album = cur.getString(1);
                String curArtist = cur.getString(2);

                String[] imageProj = new String[]{
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM_ART
                };

                // Albums are matched by name only, and the first matching album row supplies the
                // cover path.
                Cursor albumArtCursor = cr.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, imageProj, MediaStore.Audio.Albums.ALBUM + "=?", new String[]{album}, null);

                // An album with no row in the albums table is left out of the result; a row with a
                // null art path is kept with a null bitmap.
                if (albumArtCursor != null && albumArtCursor.moveToFirst()) {
                    albumArtCursor.moveToFirst();

                    // getting album cover path and bitmap
                    String path = albumArtCursor.getString(1);

                    if (path != null) {
                        // The 50 by 50 target is a lower bound: sampling only divides the source
                        // size, so the thumbnail can come out larger.
                        albumArt = decodeSampledBitmap(path, 50, 50);
                    }
                    else {
                        albumArt = null;
                    }

                    list.add(new Album(album, curArtist, albumArt, path));
                }

                if (albumArtCursor != null) {
                    albumArtCursor.close();
                }

            } while (cur.moveToNext());

        }

        if (cur != null) {
            cur.close();
        }
        return list;
    }

    public static ArrayList<Song> getSongs(Context context, String artist) {
        ArrayList<Song> list = new ArrayList<>();

        String[] projection = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION
        };

        String selection = MediaStore.Audio.Media.ARTIST + "=?";
        String[] selectionArgs = {
                artist
        };

        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Audio.Media.TITLE);

        if (cur != null && cur.moveToFirst()) {
            do {

                // Columns are read by their position in the projection, so reordering the
                // projection changes these reads. The four-argument Song leaves id 0 and the path
                // empty.
                String title = cur.getString(2);
                String curartist = cur.getString(3);
                String album = cur.getString(4);
                String duration = cur.getString(5);

                list.add(new Song(title, curartist, album, duration));
            } while (cur.moveToNext());

        }

        if (cur != null) {
            cur.close();
        }

        return list;
    }

    static Bitmap decodeSampledBitmap(String fp, int requiredWidth, int requiredHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the image size into outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeFile(fp, options);

        // sample size
        int heightRatio = (int) Math.ceil((float) options.outHeight / (float) requiredHeight);
        int widthRatio = (int) Math.ceil((float) options.outWidth / (float) requiredWidth);

        // The larger ratio wins so both sides fit. For a 400x300 image and a 50x50 target,
        // widthRatio is 8 and heightRatio is 6, so inSampleSize is 8; BitmapFactory rounds sample
        // sizes down to a power of two. An unreadable file reports sizes of -1, so no sampling is
        // set and the final decode returns null.
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(fp, options);
    }
}
