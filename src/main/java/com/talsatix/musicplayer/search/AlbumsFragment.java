package com.talsatix.musicplayer.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.v;
import android.support.v4.app.w;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import a.b.g.a.e;

import com.talsatix.musicplayer.Activities.AlbumTracks;
import com.talsatix.musicplayer.Activities.AppState;
import com.talsatix.musicplayer.Album;
import com.talsatix.musicplayer.AlbumAdapter;
import com.talsatix.musicplayer.AlbumLoader;
import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

/**
 * Lists albums from an AlbumLoader; tapping a row opens AlbumTracks for that album's title.
 */
public class AlbumsFragment extends v implements w.a_2<ArrayList<Album>> {

	private AlbumAdapter albumAdapter;
	private View rootView =  null;

	public AlbumsFragment() {
		Uri albumsUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);

		// Id 1 is the id for the album list; reloadAlbums passes the same 1, so both refer to one
		// request.
		p().a(1, null, this);

		// The adapter starts with no items; setItems fills it in the callback that receives the
		// album list.
		albumAdapter = new AlbumAdapter(d(), android.R.layout.simple_list_item_1);

		a(albumAdapter);
	}

	public void reloadAlbums(){
		try {
			p().b(1, null, this);
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated once and then reused, so the help suggestion is set up only on the
		// first call.
		if(rootView ==null) {
			rootView = inflater.inflate(R.layout.page_test, container, false);
			if(AppState.homeActivity.isHelpShown()) {
				TextView suggestion = (TextView) rootView.findViewById(R.id.suggestion);
				suggestion.setVisibility(View.VISIBLE);
				suggestion.setText(a(R.string.new_files_help));
			}
		}
		return rootView;
	}

	@Override
	public void a(ListView l, View v, int position, long id) {

		AppState.homeActivity.showInterOnFirstClickIfDue();
		// Call the album tracks activity
		Intent trackIntent = new Intent(d(), AlbumTracks.class);
		// The title comes from Album by list position, not from the adapter's items.
		trackIntent.putExtra("Album", Album.getTitleAt(position));// pass in the selected album
		a(trackIntent);

	}

	@Override
	public e<ArrayList<Album>> a(int id, Bundle args) {
		return new AlbumLoader(d());
	}

	@Override
	public void a(e<ArrayList<Album>> loader, ArrayList<Album> data) {
		System.out.println("Albums loaded "+ data.size());
		albumAdapter.setItems(data);
		albumAdapter.notifyDataSetChanged();
	}

	@Override
	public void a(e<ArrayList<Album>> loader) {
		albumAdapter.setItems(null);
	}


}
