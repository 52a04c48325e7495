package com.talsatix.musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ArtistLoader extends a.b.g.a.a<ArrayList<Artist>> {

    public ArtistLoader(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    public ArrayList<Artist> y() {
        try {
            artists = new ArrayList<Artist>();
            String [] artistProj = {MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS};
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
            Artist.setArtists(artists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return artists;
    }
    
    @Override
    public void e(){
        super.e();
    }
    
    @Override
    protected void n(){
        p();
        if(artists != null){
            onDataChanged(artists);
            artists = null;
        }
    }
    
    @Override
    protected void o(){
        if(artists != null){
            b(artists);
        }
        if(u() || artists == null){
            e();
        }
    }
    
    @Override
    protected void p(){
        b();
    }
    
    @Override
    public void c(ArrayList<Artist> data){
        super.c(data);
        onDataChanged(data);
    }
    
    @Override
    public void b(ArrayList<Artist> data){
        if(h() && data != null){
            onDataChanged(data);
            return;
        }
        
        final ArrayList<Artist> old = artists;
        artists = data;
        
        if(i()){
            super.b(data);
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
