package com.talsatix.musicplayer.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.v;
import android.support.v4.app.w;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import a.b.g.a.e;

import com.talsatix.musicplayer.Activities.AppState;
import com.talsatix.musicplayer.Activities.ArtistActivity;
import com.talsatix.musicplayer.Artist;
import com.talsatix.musicplayer.ArtistAdapter;
import com.talsatix.musicplayer.ArtistLoader;
import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

/**
 * Lists artists from an ArtistLoader; tapping one opens ArtistActivity with the artist's name.
 */
public class ArtistsFragment extends v implements w.a_2<ArrayList<Artist>> {

	private ArtistAdapter artistAdapter;
	private View rootView =  null;

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);

		// Id 2 differs from the ids used in AlbumsFragment (1) and FolderBrowserFragment (0);
		// reloadArtists passes the same 2.
		p().a(2, null, this);
		// Built with no items; the list fills when setItems receives the artist list.
		artistAdapter = new ArtistAdapter(d(), android.R.layout.simple_list_item_1,null);

		a(artistAdapter);
		
		
	}

	public void reloadArtists(){
		try {
			p().b(2, null, this);
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated once and reused, so the help suggestion is applied only the first time.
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
		// Call the artist activity
		Intent trackIntent = new Intent(d(), ArtistActivity.class);
		// ArtistAlbumsFragment and ArtistSongsFragment read back the same "Artist" key.
		trackIntent.putExtra("Artist", Artist.getArtistName(position)); // pass in the selected artist
		a(trackIntent);
		
	}

	@Override
	public e<ArrayList<Artist>> a(int id, Bundle args) {
		return new ArtistLoader(d());
	}

	@Override
	public void a(e<ArrayList<Artist>> loader, ArrayList<Artist> data) {
		System.out.println("Artists loaded "+ data.size());
		artistAdapter.setItems(data);
        artistAdapter.notifyDataSetChanged();
	}

	@Override
	public void a(e<ArrayList<Artist>> loader) {
		artistAdapter.setItems(null);
	}
}
