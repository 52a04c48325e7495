/*
 * Loads every artist with its album count from the media store on a background thread, publishes
 * the list through Artist.setArtists and caches it in a field. The lifecycle overrides follow the
 * same pattern as the album loader: deliver the cache on start, reload when content changed or
 * nothing is cached, and pass dropped or replaced lists to the empty onDataChanged hook.
 */
package com.talsatix.musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;

public class ArtistLoader extends AsyncTaskLoader<ArrayList<Artist>> {

    public ArtistLoader(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    public ArrayList<Artist> loadInBackground() {
        try {
            // The result is built straight into the cached field, so by the time deliverResult
            // runs the cache already points at it; old and data are then the same object and
            // nothing is released.
            artists = new ArrayList<Artist>();
            String [] artistProj = {MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS};
            // No sort order is given, so rows come in the provider's default order; columns are
            // read by position in artistProj, 1 the name and 2 the album count.
            Cursor artistCursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, artistProj, null, null, null);
            if (artistCursor != null && artistCursor.moveToFirst()) {
                do {
                    String artistName = artistCursor.getString(1);
                    int albumCount = artistCursor.getInt(2);
                    Artist newArtist = new Artist(artistName, albumCount);
                    artists.add(newArtist);
                } while (artistCursor.moveToNext());
            }
            if (artistCursor != null) {
                artistCursor.close();
            }
            // Skipped when the query or reading throws; the catch below still lets the partly
            // filled list be returned.
            Artist.setArtists(artists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return artists;
    }
    
    @Override
    public void forceLoad(){
        super.forceLoad();
    }
    
    @Override
    protected void onReset(){
        onStopLoading();
        // Releases the cached list and clears it so the next start forces a new query.
        if(artists != null){
            onDataChanged(artists);
            artists = null;
        }
    }
    
    @Override
    protected void onStartLoading(){
        if(artists != null){
            deliverResult(artists);
        }
        // Reloads on every start when nothing is cached, and otherwise only if a content change
        // was flagged.
        if(takeContentChanged() || artists == null){
            forceLoad();
        }
    }
    
    @Override
    protected void onStopLoading(){
        cancelLoad();
    }
    
    @Override
    public void onCanceled(ArrayList<Artist> data){
        super.onCanceled(data);
        // A cancelled load's list is never delivered, so it is released here.
        onDataChanged(data);
    }
    
    @Override
    public void deliverResult(ArrayList<Artist> data){
        // A result arriving after reset is released instead of cached; otherwise it is cached,
        // delivered only while started, and the earlier list released if it is a different object.
        if(isReset() && data != null){
            onDataChanged(data);
            return;
        }
        
        final ArrayList<Artist> old = artists;
        artists = data;
        
        if(isStarted()){
            super.deliverResult(data);
        }
        
        if(old != null && old != data){
            onDataChanged(old);
        }
    }
    
    protected void onDataChanged(ArrayList<Artist> data){
        
    }

    private ArrayList<Artist> artists;
    private Context context;
}
