/*
 * Shows the device's albums in a list that fills in the background. onActivityCreated starts
 * loader 1, and its AlbumLoader result arrives in onLoadFinished, which replaces the adapter's
 * items; reloadAlbums restarts that loader to refresh the list. The root view is inflated once and
 * reused whenever the view is created again. Tapping a row opens AlbumTracks with the album title
 * under the extra "Album".
 */
package com.talsatix.musicplayer.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatix.musicplayer.Activities.AlbumTracks;
import com.talsatix.musicplayer.Activities.AppState;
import com.talsatix.musicplayer.Album;
import com.talsatix.musicplayer.AlbumAdapter;
import com.talsatix.musicplayer.AlbumLoader;
import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class AlbumsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Album>> {

	private AlbumAdapter albumAdapter;
	private View rootView =  null;

	public AlbumsFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loader id 1 must match the id used in reloadAlbums, because initLoader reuses an
		// existing loader for this id instead of creating a new one.
		getLoaderManager().initLoader(1, null, this);

		albumAdapter = new AlbumAdapter(getActivity(), android.R.layout.simple_list_item_1);

		setListAdapter(albumAdapter);
	}

	public void reloadAlbums(){
		// Any exception from restartLoader is printed and swallowed, so a failed reload leaves the
		// current list as it is.
		try {
			getLoaderManager().restartLoader(1, null, this);
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(rootView ==null) {
			rootView = inflater.inflate(R.layout.page_test, container, false);
			if(AppState.homeActivity.isHelpShown()) {
				TextView suggestion = (TextView) rootView.findViewById(R.id.suggestion);
				suggestion.setVisibility(View.VISIBLE);
				suggestion.setText(getString(R.string.new_files_help));
			}
		}
		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		AppState.homeActivity.showInterOnFirstClickIfDue();
		// Call the album tracks activity
		Intent trackIntent = new Intent(getActivity(), AlbumTracks.class);
		// The title is looked up through Album.getTitleAt by row position, not read from the
		// adapter, so that lookup must order albums the same way the list shows them.
		trackIntent.putExtra("Album", Album.getTitleAt(position));// pass in the selected album
		startActivity(trackIntent);

	}

	@Override
	public Loader<ArrayList<Album>> onCreateLoader(int id, Bundle args) {
		return new AlbumLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Album>> loader, ArrayList<Album> data) {
		System.out.println("Albums loaded "+ data.size());
		albumAdapter.setItems(data);
		albumAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Album>> loader) {
		// Clearing the items drops the adapter's reference to the loader's list once that data is
		// no longer valid.
		albumAdapter.setItems(null);
	}


}
