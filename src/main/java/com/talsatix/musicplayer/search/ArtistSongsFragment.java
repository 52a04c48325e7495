/*
 * Lists the songs of the artist named in the host activity's "Artist" intent extra, read from
 * MediaLibrary once the activity exists and shown through a two-line adapter; rows have no click
 * action here.
 */
package com.talsatix.musicplayer.search;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatix.musicplayer.MediaLibrary;
import com.talsatix.musicplayer.SimpleTwoLineAdapter;
import com.talsatix.musicplayer.Song;
import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class ArtistSongsFragment extends ListFragment {
	
	ArrayList<Song> songs;
	private SimpleTwoLineAdapter songAdapter;
	private String artistName;
	private View rootView;
	
	public ArtistSongsFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A fresh layout is inflated on every call, unlike the album and artist list fragments,
		// which cache their root view.
		rootView = inflater.inflate(R.layout.page_test, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		rootView = new View(getActivity());

		//get bundle
		Bundle songBundle = getActivity().getIntent().getExtras();
		//read the selected artist
		if (songBundle != null) {
			artistName = songBundle.getString("Artist");
			
		}
		
		//access all the songs by this artist
		songs = MediaLibrary.getSongs(getActivity(), artistName);

		// display them over the list layout
		songAdapter = new SimpleTwoLineAdapter(getActivity(), android.R.layout.simple_list_item_1, songs);

		setListAdapter(songAdapter);
		
	}
}
