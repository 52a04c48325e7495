/*
 * Lists the albums of the artist named in the host activity's "Artist" intent extra, fetched from
 * MediaLibrary while the activity is being created rather than by a loader. The same albums list
 * backs both the adapter and click handling, so a row's position indexes it directly to get the
 * album title sent to AlbumTracks.
 */
package com.talsatix.musicplayer.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsatix.musicplayer.Activities.AlbumTracks;
import com.talsatix.musicplayer.Album;
import com.talsatix.musicplayer.AlbumGridAdapter;
import com.talsatix.musicplayer.MediaLibrary;
import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class ArtistAlbumsFragment extends ListFragment {
	
	ArrayList<Album> albums;
	String artistName;
	private AlbumGridAdapter albumAdapter;
	View rootView ;
	
	
	public ArtistAlbumsFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.page_test, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		rootView = new View(getActivity());

		//get bundle
		Bundle albumBundle = getActivity().getIntent().getExtras();
		//read the selected artist
		if (albumBundle != null) {
			artistName = albumBundle.getString("Artist");
			
		}
		
		//access all the albums by this artist
		albums = MediaLibrary.getAlbums(getActivity(), artistName);

		// display them
		albumAdapter = new AlbumGridAdapter(getActivity(), android.R.layout.simple_list_item_1, albums);

		setListAdapter(albumAdapter);
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Call the album tracks activity
		Intent trackIntent = new Intent(getActivity(), AlbumTracks.class);
		// The position matches the albums list because the adapter was built from that same list.
		trackIntent.putExtra("Album", albums.get(position).getTitle() );// pass in the selected album
		startActivity(trackIntent);
		
	}
}
