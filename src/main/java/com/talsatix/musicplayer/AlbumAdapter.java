/*
 * Binds Album objects to list rows, each inflated from the two-line image layout with the title on
 * top, the artist below and the artwork bitmap beside them. setItems replaces the adapter's
 * contents, and getView reuses recycled rows through a ViewHolder kept in the view tag, so the
 * child lookups run once per row.
 */
package com.talsatix.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class AlbumAdapter extends ArrayAdapter<Album> {
    
    public AlbumAdapter(Context context, int layout){
        super(context, layout);
    }
    
    public void setItems(ArrayList<Album> list){
        // Clearing first means a null list leaves the adapter empty rather than keeping the old
        // albums.
        clear();
        if(list != null) 
            for (int i = 0; i < list.size(); i++)
                add(list.get(i));
    }
    
    static class ViewHolder{
        TextView title;
        TextView artist;
        ImageView artwork;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.img_two_lines, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(R.id.toprow);
            viewHolder.artist = (TextView)convertView.findViewById(R.id.bottomrow);
            viewHolder.artwork = (ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Album item = getItem(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.artist.setText(item.getArtist());
        // A null artwork, which the loader stores for albums without an art path, clears the image
        // instead of leaving a recycled row's picture.
        viewHolder.artwork.setImageBitmap(item.getArtwork());

        return convertView;
    }
}
