/*
 * Loads the device's album list from the media store on a background thread and caches the last
 * delivered list in a field. loadInBackground queries id, album name, artist and art path sorted
 * by album name, decodes each art file into a small thumbnail, publishes the list through
 * Album.setAlbums and returns it. The lifecycle overrides deliver the cache on start, reload when
 * content changed or nothing is cached, and pass every dropped or replaced list to the empty
 * onDataChanged hook.
 */
package com.talsatix.musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;

public class AlbumLoader extends AsyncTaskLoader<ArrayList<Album>>{

    public AlbumLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ArrayList<Album> loadInBackground() {
        // A list of this load's own; the field is set only when the result is delivered.
        ArrayList<Album> albums = new ArrayList<Album>();
        try {
            String[] proj = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART};
            // Columns are read by their position in proj: 1 is the album name, 2 the artist and 3
            // the art path, so reordering proj means changing those indexes.
            Cursor albumCursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Albums.ALBUM);
            if (albumCursor != null && albumCursor.moveToFirst()) {
                do {
                    String album = albumCursor.getString(1);
                    String artist = albumCursor.getString(2);
                    String albumPath = albumCursor.getString(3);
                    // thumbnail is a field reused across iterations, so it has to be reset to null
                    // here or an album without art would get the previous album's picture.
                    if(albumPath != null)
                        thumbnail = decodeSampledBitmap(albumPath, 50, 50);
                    else
                        thumbnail = null;
                    Album currentAlbum = new Album(album, artist, thumbnail, albumPath);
                    albums.add(currentAlbum);
                } while (albumCursor.moveToNext());
            }

            if (albumCursor != null) {
                albumCursor.close();
            }
            // Publishing before returning makes Album.getTitleAt positions match the loaded order.
            // If an exception is thrown, this step is skipped and the partly filled or empty list
            // is still returned.
            Album.setAlbums(albums);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albums;
    }

    /**
     * Decodes an image scaled down towards the requested size. The first decode reads only the
     * bounds; the sample size is then the larger of ceil(height/reqHeight) and
     * ceil(width/reqWidth). Example: a 400x300 image at 50x50 gives ceil(300/50)=6 and
     * ceil(400/50)=8, so inSampleSize is 8. If the bounds can't be read, outWidth and outHeight
     * are -1, both ratios come out 0, no sampling is set and the second decode returns null.
     */
    Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        final int width = options.outWidth;
        final int height = options.outHeight;
        int widthRatio = (int)Math.ceil((float)height / (float)reqHeight);
        int heightRatio = (int)Math.ceil((float)width/ (float)reqWidth);
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio;
            } else {
                options.inSampleSize = heightRatio;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public void forceLoad() {
        super.forceLoad();
    }

    @Override
    protected void onReset() {
        // Cancels any running load, then hands the cached list to onDataChanged and forgets it, so
        // the next start runs a fresh query.
        onStopLoading();
        if (albums != null) {
            onDataChanged(albums);
            albums = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached list is delivered right away; a reload still follows if a content change was
        // flagged, and always when nothing is cached.
        if (albums != null) {
            deliverResult(albums);
        }
        if (takeContentChanged() || albums == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(ArrayList<Album> data) {
        super.onCanceled(data);
        // A cancelled load's list is never delivered, so it is released through onDataChanged
        // instead.
        onDataChanged(data);
    }

    @Override
    public void deliverResult(ArrayList<Album> data) {
        // After a reset the result is neither cached nor delivered, only released.
        if (isReset() && data != null) {
            onDataChanged(data);
            return;
        }

        // The new list is cached even while stopped, so onStartLoading can deliver it later. The
        // previous list is released only after delivery and only when it is a different object.
        final ArrayList<Album> old = albums;
        albums = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (old != null && old != data) {
            onDataChanged(old);
        }
    }

    protected void onDataChanged(ArrayList<Album> data) {

    }

    private ArrayList<Album> albums;
    private Bitmap thumbnail;
    private Context context;
}
