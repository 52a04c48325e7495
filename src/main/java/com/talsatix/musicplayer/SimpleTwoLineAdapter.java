/*
 * Shows Song objects in the two-line layout, with the title on top and the album name below,
 * reading each position from the list passed to the constructor. Child views are found by id on
 * every bind, so recycled rows are simply rewritten.
 */
package com.talsatix.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class SimpleTwoLineAdapter extends ArrayAdapter<Song> {

    public SimpleTwoLineAdapter(Context context, int layout, ArrayList<Song> songList) {
        super(context, layout, songList);
        // getView indexes this list by position, so it must hold at least as many entries as the
        // adapter reports.
        this.items = songList;
    }
    
    static class ViewHolder {
        TextView title;
        TextView subtitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.img_two_lines, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.toprow);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.bottomrow);
        }

        // A null entry skips binding, so a recycled row keeps the text it had.
        Song item = items.get(position);
        if (item != null) {
            TextView title = (TextView) convertView.findViewById(R.id.toprow);
            TextView subtitle = (TextView) convertView.findViewById(R.id.bottomrow);
            // Each view is null-checked so a layout lacking one of these ids only skips that line.
            if (title != null) title.setText(item.getTitle());
            if (subtitle != null) subtitle.setText(item.getAlbum());
        }
        return convertView;
    }
    
    private ArrayList<Song> items;
}
