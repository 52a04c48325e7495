/*
 * Tests the library screens against the scanned sample music: the home screen's Albums and Artists
 * pages, plus AlbumTracks and ArtistActivity started directly with their intent extras. start
 * gives each test a fresh server, library and home screen. Host.rows reads each list row as its
 * text views joined by slashes.
 */
package com.talsatix.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.supaslia.free.mp3.music.player.R;
import com.talsatix.musicplayer.Activities.AlbumTracks;
import com.talsatix.musicplayer.Activities.ArtistActivity;
import com.talsatix.musicplayer.Activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The library pages: Albums, AlbumTracks, Artists and ArtistActivity. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        Host.useServer();
        Host.setUp(new File("sample/music"));
        home = Host.start().get();
    }

    private static ListView list(android.view.View page) {
        return (ListView) page.findViewById(android.R.id.list);
    }

    @Test
    public void albumsListTheLibrarysAlbumsAndATapOpensItsTracks() {
        // Page 1 is Albums because search takes index 0. Tapping the third row, Morning Light,
        // must start AlbumTracks with that name under Album.
        ListView albums = list(Host.page(home, 1));
        assertEquals(List.of("City Roads / Ben Cole", "Daylight / Ana Ray", "Morning Light / Ana Ray"), Host.rows(albums));
        Host.click(albums, 2);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumTracks.class.getName(), started.getComponent().getClassName());
        assertEquals("Morning Light", started.getStringExtra("Album"));
    }

    @Test
    public void albumTracksPlaysTheTappedTrackAndBackClosesItsCursor() {
        // The home screen from start stays alive, and after the tap the test reads the playing
        // song from its music service and its songName view.
        ActivityController<AlbumTracks> controller = Robolectric.buildActivity(AlbumTracks.class,
                new Intent().putExtra("Album", "Morning Light")).setup();
        AlbumTracks tracks = controller.get();
        ListView list = tracks.getListView();
        assertEquals(List.of("Dawn", "Sunrise"), Host.rows(list));
        Host.click(list, 1);
        Host.settle();
        assertEquals("Sunrise", home.getMusicService().getCurrentSong().getTitle());
        assertTrue(home.isPlaying());
        assertEquals("Sunrise", ((TextView) home.findViewById(R.id.songName)).getText().toString());
        tracks.findViewById(R.id.action_bar_back).performClick();
        assertTrue(tracks.isFinishing());
        // The adapter's cursor must be closed once the full teardown has run after back.
        controller.pause().stop().destroy();
        assertTrue(((TaggedCursorAdapter) tracks.getListAdapter()).getCursor().isClosed());
    }

    @Test
    public void artistsListTheirAlbumCountAndATapOpensTheArtist() {
        ListView artists = list(Host.page(home, 2));
        assertEquals(List.of("Ana Ray / Albums: 2", "Ben Cole / Albums: 1"), Host.rows(artists));
        Host.click(artists, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Ben Cole", started.getStringExtra("Artist"));
        // A new ArtistAdapter must show each artist with the album count it was given, for example
        // Cara Lee with 3.
        artists.setAdapter(new ArtistAdapter(home, android.R.layout.simple_list_item_1,
                new ArrayList<>(List.of(new Artist("Cara Lee", 3)))));
        assertEquals(List.of("Cara Lee / Albums: 3"), Host.rows(artists));
    }

    @Test
    public void artistActivityShowsOnlyThatArtistsAlbumsAndSongs() {
        ArtistActivity artist = Robolectric.buildActivity(ArtistActivity.class,
                new Intent().putExtra("Artist", "Ana Ray")).setup().get();
        // settle lets the pages' loaders finish before the lists are read. Fragment 0 holds albums
        // and fragment 1 songs, matching ArtistPagerAdapter.
        Host.settle();
        List<Fragment> pages = artist.getSupportFragmentManager().getFragments();
        ListView albums = list(pages.get(0).getView());
        assertEquals(List.of("Daylight / Ana Ray", "Morning Light / Ana Ray"), Host.rows(albums));
        // Songs show as title and album, and only the songs of the artist named in the intent
        // appear.
        assertEquals(List.of("Dawn / Morning Light", "Noon / Daylight", "Sunrise / Morning Light"),
                Host.rows(list(pages.get(1).getView())));
        Host.click(albums, 0);
        assertEquals("Daylight", shadowOf(artist).getNextStartedActivity().getStringExtra("Album"));
    }
}
