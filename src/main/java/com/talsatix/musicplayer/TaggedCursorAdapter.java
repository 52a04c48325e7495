/*
 * Shows cursor rows like SimpleCursorAdapter and tags each row view with its list position, so
 * click handlers can read the row index back from the view.
 */
package com.talsatix.musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

public class TaggedCursorAdapter extends SimpleCursorAdapter {

	public TaggedCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Set on every call because recycled views still carry the tag of their earlier row.
        v.setTag(position);
        return v;
    }

}
