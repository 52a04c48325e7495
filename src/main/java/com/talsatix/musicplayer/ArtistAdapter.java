/*
 * Shows Artist rows in the two-line layout, with the name on top and a localized albums label
 * followed by the album count below. It keeps a reference to the last list given to setItems and
 * reads rows from it, falling back to the adapter's own items only when that reference is null.
 * The label is fetched through the activity in AppState.homeActivity, so that field must be set
 * before rows are drawn.
 */
package com.talsatix.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talsatix.musicplayer.Activities.AppState;
import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class ArtistAdapter extends ArrayAdapter<Artist> {

    public ArtistAdapter(Context context, int layout, ArrayList<Artist> artistList) {
        super(context, layout);
        this.artists = artistList;
        setItems(artistList);
    }

    public void setItems(ArrayList<Artist> list) {
        // Stored before clear and add so getView reads the same list the adapter now holds; a null
        // list leaves the adapter empty and makes getView fall back to getItem.
        artists = list;
        clear();
        if (list != null)
            for (int i = 0; i < list.size(); i++)
                add(list.get(i));
    }

    static class ViewHolder {
        TextView name;
        TextView albumCount;
    }
    
    /**
     * Only holds the row currently being bound; each getView call overwrites it.
     */
    private Artist item;
    private ArrayList<Artist> artists;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.img_two_lines, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.toprow);
            viewHolder.albumCount = (TextView) convertView.findViewById(R.id.bottomrow);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows carry their ViewHolder in the tag, so the id lookups run once per
            // inflated row.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(artists != null){
            item = artists.get(position);
        }
        else 
            item = getItem(position);
        viewHolder.name.setText(item.getName());
        // The count is appended directly after the label string with no separator, so any spacing
        // has to come from the resource text.
        viewHolder.albumCount.setText(AppState.homeActivity.getResources().getString(R.string.albums) + item.getAlbumCount());

        return convertView;
    }
}
