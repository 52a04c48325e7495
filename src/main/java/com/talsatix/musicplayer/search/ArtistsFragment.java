/*
 * Shows the device's artists in a list filled in the background by an ArtistLoader under loader id
 * 2. onLoadFinished puts the loaded list into the adapter, and reloadArtists restarts the loader
 * to refresh it. The adapter has no items until the first load completes. The root view is
 * inflated once and reused, and tapping a row opens ArtistActivity with the artist's name under
 * the extra "Artist".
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

import com.talsatix.musicplayer.Activities.AppState;
import com.talsatix.musicplayer.Activities.ArtistActivity;
import com.talsatix.musicplayer.Artist;
import com.talsatix.musicplayer.ArtistAdapter;
import com.talsatix.musicplayer.ArtistLoader;
import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class ArtistsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Artist>> {

	private ArtistAdapter artistAdapter;
	private View rootView =  null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Id 2 must stay equal to the id used by reloadArtists, or the restart would create a
		// separate loader.
		getLoaderManager().initLoader(2, null, this);
		artistAdapter = new ArtistAdapter(getActivity(), android.R.layout.simple_list_item_1,null);

		setListAdapter(artistAdapter);
		
		
	}

	public void reloadArtists(){
		// Any exception from restartLoader is printed and swallowed, leaving the current list
		// shown.
		try {
			getLoaderManager().restartLoader(2, null, this);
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
		// Call the artist activity
		Intent trackIntent = new Intent(getActivity(), ArtistActivity.class);
		// The name comes from Artist.getArtistName by row position, not from the adapter, so that
		// lookup must order artists the same way the list does.
		trackIntent.putExtra("Artist", Artist.getArtistName(position)); // pass in the selected artist
		startActivity(trackIntent);
		
	}

	@Override
	public Loader<ArrayList<Artist>> onCreateLoader(int id, Bundle args) {
		return new ArtistLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Artist>> loader, ArrayList<Artist> data) {
		System.out.println("Artists loaded "+ data.size());
		artistAdapter.setItems(data);
        artistAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Artist>> loader) {
		artistAdapter.setItems(null);
	}
}
