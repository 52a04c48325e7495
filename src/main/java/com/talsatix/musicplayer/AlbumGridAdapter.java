/*
 * Shows Album objects from the list passed in at construction, reading each position directly from
 * that list. Artwork is decoded from the album's file path on every getView call instead of using
 * the stored thumbnail, and the text and image views are looked up by id on each bind, so recycled
 * rows are simply rewritten.
 */
package com.talsatix.musicplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class AlbumGridAdapter extends ArrayAdapter<Album> {
    
    public AlbumGridAdapter(Context context, int layout, ArrayList<Album> albumsList) {
        super(context, layout, albumsList);
        // getView indexes this list by position, so it must hold at least as many entries as the
        // adapter reports.
        this.albums = albumsList;
    }
    
    static class ViewHolder{
        TextView title;
        TextView artist;
        ImageView artwork;
    }
    
    private ArrayList<Album> albums;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.img_two_lines, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(R.id.toprow);
            viewHolder.artist = (TextView)convertView.findViewById(R.id.bottomrow);
            viewHolder.artwork = (ImageView)convertView.findViewById(R.id.image);
        }
        
        Album currAlbum = albums.get(position);
        if(currAlbum != null){
            // Decodes the image file at full resolution on each bind; createFromPath returns null
            // for a null path or an unreadable file, and a null drawable then clears the image
            // view.
            Drawable artwork = Drawable.createFromPath(currAlbum.getPath());
            ImageView albumArtwork = (ImageView)convertView.findViewById(R.id.image);
            TextView albumText = (TextView)convertView.findViewById(R.id.toprow);
            TextView artistText = (TextView)convertView.findViewById(R.id.bottomrow);
            // Each view is null-checked so a layout missing one of these ids only skips that
            // field.
            if(albumText != null) albumText.setText(currAlbum.getTitle());
            if(artistText != null) artistText.setText(currAlbum.getArtist());
            if(albumArtwork != null) albumArtwork.setImageDrawable(artwork);
        }
        
        return convertView;
    }
}
