/*
 * Lists the tracks of one album from the device media store and starts playback when a row is
 * tapped. onCreate copies the matching rows into a Song list and hands the same cursor to a
 * TaggedCursorAdapter that shows the titles. A tap passes that list and the row's index to the
 * home activity reached through the static AppState.homeActivity, so that field must be set before
 * any row is tapped.
 */
package com.talsatix.musicplayer.Activities;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatix.musicplayer.Song;
import com.talsatix.musicplayer.TaggedCursorAdapter;
import com.supaslia.free.mp3.music.player.R;

import java.util.ArrayList;

public class AlbumTracks extends ListActivity {
    Cursor cursor;
    String album;
    private ArrayList<Song> tracks;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_test);


        // The action bar is inflated with root only for layout params and is not attached here; it
        // is inserted later at child index 0 so it sits above the list content.
        View actionBarBack = getLayoutInflater().inflate(R.layout.action_bar, (ViewGroup) findViewById(R.id.root), false);
        actionBarBack.findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                goBack();
            }

        });
        ((TextView) actionBarBack.findViewById(R.id.action_bar_title)).setText(getString(R.string.tracks));
        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        root.addView(actionBarBack, 0);

        // The launching intent must carry an extras bundle with an "Album" string, because a null
        // bundle makes this line throw.
        album = getIntent().getExtras().getString("Album");
        String[] projection = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION
        };

        // Rows match on the exact album name only, so albums that share a name across artists are
        // listed together.
        String selection = MediaStore.Audio.Media.ALBUM + "=?";

        String[] selectionArgs = {
                album
        };
        // Tracks are ordered by track number, with the title key deciding between rows whose track
        // numbers are equal.
        String sortOrder = MediaStore.Audio.Media.TRACK + ", " + MediaStore.Audio.Media.TITLE_KEY;

        ContentResolver cr = getContentResolver();
        cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        tracks = new ArrayList<>();
        // A null or empty result leaves tracks empty, and the adapter gets the same cursor, so the
        // list shows no rows.
        if (cursor != null && cursor.moveToFirst()) {

            int idColumn = cursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int titleColumn = cursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int artistColumn = cursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            int albumColumn = cursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM);
            int durationColumn = cursor.getColumnIndex
                    (MediaStore.Audio.Media.DURATION);

            do {
                long thisId = cursor.getLong(idColumn);
                String thisTitle = cursor.getString(titleColumn);
                String thisArtist = cursor.getString(artistColumn);
                // This local hides the album field, so the field keeps the name requested by the
                // intent.
                String album = cursor.getString(albumColumn);
                String duration = cursor.getString(durationColumn);
                tracks.add(new Song(thisId, thisTitle, thisArtist, album, duration));
            } while (cursor.moveToNext());

        }
        String[] from = {MediaStore.Audio.Media.TITLE};
        int[] to = {android.R.id.text1};


        // The adapter keeps using the cursor until onDestroy closes it. Flag 0 registers no
        // content observer, so library changes do not refresh the list.
        TaggedCursorAdapter albumAdapter = new TaggedCursorAdapter(
                this,
                android.R.layout.simple_list_item_1,
                cursor,
                from,
                to, 0);

        setListAdapter(albumAdapter);
    }

    @Override
    public void onListItemClick(ListView L, View v, int position, long id) {
        // Row positions line up with indexes in tracks because the loop above and the adapter walk
        // the same cursor in the same order.
        AppState.homeActivity.playTracks(tracks);
        // the row's tag holds its position in the track list
        AppState.homeActivity.getMusicService().setSongPosition(Integer.parseInt(v.getTag().toString()));
        AppState.homeActivity.getMusicService().playSong();

        // A tap counts as a request to play, so an earlier pause by the user is cleared before the
        // play state is refreshed.
        if (AppState.homeActivity.pausedByUser)
            AppState.homeActivity.pausedByUser = false;

        AppState.homeActivity.updatePlayState();
        AppState.homeActivity.showInterOnResumeIfDue();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor stays open while the adapter shows it and is closed only here; a failed query
        // leaves it null.
        if (cursor != null)
            cursor.close();
    }

    private void goBack() {
        finish();
    }

}
