package com.talsatix.musicplayer.search;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatix.musicplayer.Activities.AppState;
import com.talsatix.musicplayer.Song;
import com.talsatix.musicplayer.TaggedCursorAdapter;
import com.supaslia.free.mp3.music.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Browses the public Music folder and its subfolders, listing folders and audio files. Tapping a
 * file queues every audio file in that folder and plays the tapped one.
 */
public class FolderBrowserFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private List<String> displayNames = null;
	private List<String> entryPaths = null;
	private List<String> audioPaths = null;

	/**
	 * This is the browsing root; loadFolder adds "../" only when the path string differs from this
	 * one.
	 */
	private String musicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString();
	private TextView pathText;
	private View rootView =  null;
	private ArrayList<Song> songs;
	private TaggedCursorAdapter artistAdapter;
	/**
	 * Index 0 is null; only index 1, the Artists URI, is used.
	 */
	private Uri[] contentUris = {null, android.provider.MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI  };



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String [] artistProjection = { 
				MediaStore.Audio.Artists._ID, 
				MediaStore.Audio.Artists.ARTIST}; 
		ContentResolver contentResolver = getActivity().getContentResolver();
		// Make the query. 
		Cursor artistsCursor = contentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, 
				artistProjection, 
				null, 
				null, 
				null); 
		if (artistsCursor != null)
			artistsCursor.close();
		// Starts with a null cursor and maps the ARTIST column to text1.
		artistAdapter = new  TaggedCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,new String[]{MediaStore.Audio.Artists.ARTIST},new int[]{android.R.id.text1}, 0);

		setListAdapter(artistAdapter);
		getLoaderManager().initLoader(0, null, this);
	}
	
	public void reloadFolder(){
		try{
			loadFolder(musicDirectory);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		loadFolder(musicDirectory);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(rootView ==null) {
			rootView = inflater.inflate(R.layout.page_three, container, false);
			// pathText must be found before loadFolder runs, because loadFolder writes to it.
			pathText = (TextView) rootView.findViewById(R.id.path);
			loadFolder(musicDirectory);
		}

		return rootView;
	}

	//load the content of a directory
	private void loadFolder(String path){
		//clear the list in case there are already items
		pathText.setText("Location: ");
		// The lists are rebuilt on every load so displayNames and entryPaths stay index-aligned:
		// row N of the list maps to entryPaths N.
		displayNames = new ArrayList<String>();
		entryPaths = new ArrayList<String>();
		audioPaths = new ArrayList<String>();


		//get the current directory
		File newDirectory = new File(path);
		File[] folderList = newDirectory.listFiles();
		//music directory root?
		if (!path.equals(musicDirectory)) {
			//if not add option to go up in hierarchy
			displayNames.add("../");

			//get the parent and add to the paths
			entryPaths.add(newDirectory.getParent());
		}
		//custom comparator to sort a file list: folders first, then by name
		Comparator<File> filecomparator = new Comparator<File>() {
			//compare two files
			@Override
			public int compare(File inFileOne, File inFileTwo)   { 
				// Folders sort before files. Within each group, names compare in lowercase, so
				// "Rock" precedes "a.mp3" and "b.mp3" precedes "C.mp3".
				if (inFileOne.isDirectory()) {
					if (inFileTwo.isDirectory()) {
						return String.valueOf(inFileOne.getName().toLowerCase()).compareTo(inFileTwo.getName().toLowerCase());
					} else { 
						return -1;
					}
				} else {
					if (inFileTwo.isDirectory()) {
						return 1;
					} else { 
						return String.valueOf(inFileOne.getName().toLowerCase()).compareTo(inFileTwo.getName().toLowerCase());  
					}
				}             
			}
		};
		//process the list if there are files
		if(folderList!=null){
			//apply a comparator
			Arrays.sort(folderList, filecomparator);
			//for each file in the directory
			for (int i = 0; i < folderList.length; i++){
				//get the file
				File folderItem = folderList[i];
				//user visible display name
				String displayName;

				//get the display name so user can see which folder/file they are looking at
				displayName = folderItem.getName();
				//if it is a folder add a '/'
				if(folderItem.isDirectory()){
					// The trailing '/' appears only in the displayed name; entryPaths keeps the
					// plain path.
					displayName+="/";
					//display the file
					displayNames.add(displayName);
					//add folder path to paths for later
					entryPaths.add(folderItem.getPath());
				}
				else{
					//if it is audio
					String fileName = folderItem.getAbsolutePath();
					// Takes the text after the last dot, in lowercase: "Song.MP3" gives "mp3". A
					// name with no dot yields the whole name, which matches no extension.
					String afileExtension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
					// Files with any other extension are left out of all three lists.
					if ( afileExtension.equals( "mp3" )  || afileExtension.equals( "ogg" ) || afileExtension.equals( "3gp" ) || afileExtension.equals( "m4a" ) || afileExtension.equals( "aac" ) || afileExtension.equals( "flac" ) || afileExtension.equals( "wav" ) ) {
						//display the file
						displayNames.add(displayName);
						//add file path to paths for later
						entryPaths.add(folderItem.getPath());
						//add just audio file path
						audioPaths.add(folderItem.getPath());
					}
				}

			}
		}
		// displayNames backs the list, so its row positions are the positions the click handler
		// receives.
		ArrayAdapter<String> folderAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, displayNames);
		setListAdapter(folderAdapter);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), contentUris[1], null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		artistAdapter.swapCursor( data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		artistAdapter.swapCursor(null);
	}

	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		AppState.homeActivity.showInterOnFirstClickIfDue();
		//get selected item
		File selectedFile = new File(entryPaths.get(position));

		//check if folder or file
		int trackIndex;
		// Folders, including the "../" entry, reload the list in place; an unreadable folder only
		// shows a toast.
		if (selectedFile.isDirectory()) {
			//check it can be read
			if (selectedFile.canRead())
			{
				//get the clicked item name
				String selectedFileString = entryPaths.get(position);
				//repopulate the list for this path or move up
				loadFolder(selectedFileString);
			}
			else
			{
				//show error
				Toast folderErrorToast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.folder_error), Toast.LENGTH_SHORT);
				folderErrorToast.show();
			}
		}
		else // is a file
		{
			//find the position of the first audio entry
			String fileName = entryPaths.get(0);
			String afileExtension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
			// Folders sort first, so audio entries form the tail of entryPaths in the same order
			// as audioPaths. firstAudioPosition ends at the index of the first audio entry, so
			// position - firstAudioPosition indexes audioPaths. Example: [parent, Rock, a.mp3,
			// b.ogg] gives firstAudioPosition 2, and tapping row 3 selects audioPaths[1], b.ogg.
			int firstAudioPosition = 0;
			for (int i = 0; i < entryPaths.size(); i++)
			{
				if ( afileExtension.equals( "mp3" )  || afileExtension.equals( "ogg" ) || afileExtension.equals( "3gp" ) || afileExtension.equals( "m4a" ) || afileExtension.equals( "aac" ) || afileExtension.equals( "flac" ) || afileExtension.equals( "wav" ))
				{
					
					break;
				}
				fileName = entryPaths.get(i);
				afileExtension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
				firstAudioPosition = i;
			}
			
				//setup selected track
				try{
					selectedFile = new File(audioPaths.get(position-firstAudioPosition));//set the selected file
				}catch (Exception e){
					e.printStackTrace();
					// If that lookup fails, the folder's first audio file is selected instead and
					// an error toast is shown.
					selectedFile = new File(audioPaths.get(0));
					try{
						Toast playErrorToast = Toast.makeText(getContext(), getString(R.string.error_file), Toast.LENGTH_LONG);
						playErrorToast.show();
					}catch(Exception em){
						em.printStackTrace();
					}
				}
				// The whole folder's audio becomes the list handed to playTracks, not just the
				// tapped file.
				songs = new ArrayList();
				//list of audio files in the selected directory
				for(String songPath:audioPaths){
					int lastSlash = songPath.lastIndexOf("/");
					// The title is the text after the last '/', e.g. ".../Music/a.mp3" gives
					// "a.mp3"; the full path is kept as the song's path.
					Song addsong = new Song(songPath.substring(lastSlash+1), "Descargas","Descargas","0:00");
					addsong.setPath(songPath);
					songs.add(addsong);
				}

					//if there are songs
					if(!songs.isEmpty()){
						
						//loop through and see which is the right file
						System.out.println("Number of songs: "+songs.size());
						// Finds the selected file's index by comparing its absolute path with each
						// stored path.
						trackIndex = 0;
						// check against the path of the current list item
						while (trackIndex < songs.size() && !selectedFile.getAbsolutePath().equals(audioPaths.get(trackIndex))) {
							trackIndex++;
							System.out.println("file.getName(): "+selectedFile.getAbsolutePath());
							System.out.println("trackList: "+audioPaths.get(trackIndex));
						}
						// Playback starts only when the selected file was found in the list.
						if (trackIndex < songs.size()) {
							//pass list to music service
							AppState.homeActivity.playTracks(songs);
							//set index of the selected track
							AppState.homeActivity.getMusicService().setSongPosition(trackIndex);
							//play track
							AppState.homeActivity.getMusicService().playSong();
							//unpause if paused
							if(AppState.homeActivity.pausedByUser){
								AppState.homeActivity.pausedByUser = false;
							}
							//update the play state
							AppState.homeActivity.updatePlayState();
							AppState.homeActivity.showInterOnResumeIfDue();
						}
					}
		}

	}


}
