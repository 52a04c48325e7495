/*
 * Drives HomeActivity under Robolectric on the sample music folder, whose Folders page (pager page
 * 3) lists a Live/ subfolder before three Ana Ray files. The helpers read the playing title from
 * the activity's music service and press player-bar buttons by position. The tests cover folder
 * navigation, play, pause, skips, the move to the next song when one ends, tracker threads after a
 * pause, and a reload on resume.
 */
package com.talsatix.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.supaslia.free.mp3.music.player.R;
import com.talsatix.musicplayer.Activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The Folders page and the player bar. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ListView folders;

    @Before
    public void start() throws Exception {
        Host.useServer();
        Host.setUp(new File("sample/music"));
        controller = Host.start();
        home = controller.get();
        // The rows are read through the ListView that has the platform list id.
        folders = (ListView) Host.page(home, 3).findViewById(android.R.id.list);
    }

    private String playing() {
        return home.getMusicService().getCurrentSong().getTitle();
    }

    /**
     * Clicks a child of the play/pause button's parent by index: the tests use 0 to go back (Dawn
     * wraps to Sunrise), 1 to toggle play and pause, and 2 to go forward (Noon to Sunrise).
     */
    private void tap(int button) {
        ((ViewGroup) home.findViewById(R.id.playPauseButton).getParent()).getChildAt(button).performClick();
        Host.settle();
    }

    @Test
    public void foldersBrowseTheMusicFolderAndPlayItsAudio() {
        // A subfolder row ends in a slash and comes first; opening it adds a ../ row at the top,
        // and clicking that row goes back up.
        List<String> root = List.of("Live/", "Ana Ray - Dawn.mp3", "Ana Ray - Noon.mp3", "Ana Ray - Sunrise.mp3");
        assertEquals(root, Host.rows(folders));
        Host.click(folders, 0);
        assertEquals(List.of("../", "Ben Cole - Night Drive.mp3"), Host.rows(folders));
        Host.click(folders, 0);
        assertEquals(root, Host.rows(folders));
        // Index 2 is Noon because row 0 is the Live/ folder.
        Host.click(folders, 2);
        assertEquals("Ana Ray - Noon.mp3", playing());
        assertTrue(home.isPlaying());
        tap(2);
        assertEquals("Ana Ray - Sunrise.mp3", playing());
    }

    @Test
    public void thePlayerBarFollowsTheServiceAndASongsEndPlaysTheNext() throws Exception {
        Host.click(folders, 1);
        tap(1);
        assertFalse(home.isPlaying());
        tap(1);
        assertTrue(home.isPlaying());
        tap(0);
        assertEquals("Ana Ray - Sunrise.mp3", playing());
        assertEquals("Ana Ray - Sunrise.mp3", ((TextView) home.findViewById(R.id.songName)).getText().toString());
        SeekBar seekBar = (SeekBar) home.findViewById(R.id.musicSeekBar);
        // Calls the listener as a user drag would, with progress 2500; the duration label is then
        // expected to read 0:02.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2500, true);
        // A wall-clock wait for work on other threads, which Robolectric's looper clock does not
        // advance.
        Thread.sleep(1200);
        Host.settle();
        assertEquals("0:02", ((TextView) home.findViewById(R.id.musicDuration)).getText().toString());
        // Moving the main looper's clock on by a second is expected to finish Sunrise, and
        // playback wraps to Dawn, the first file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ana Ray - Dawn.mp3", playing());
    }

    /**
     * Finds live threads whose stack-frame text mentions ProgressTracker; this is a snapshot taken
     * at the moment of the call.
     */
    private static Set<Thread> trackers() {
        Set<Thread> trackers = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.toString(stack).contains("ProgressTracker"))
                trackers.add(thread);
        });
        return trackers;
    }

    @Test
    public void skippingTracksKeepsOnePositionPollWhichAPauseStops() throws Exception {
        // Threads already running are removed afterwards, so only trackers started by this test
        // count.
        Set<Thread> before = trackers();
        Host.click(folders, 1);
        tap(2);
        tap(0);
        controller.pause();
        Thread.sleep(1200);
        Set<Thread> left = trackers();
        left.removeAll(before);
        assertEquals(Set.of(), left);
    }

    @Test
    public void aResumeAfterAPauseReloadsThePages() throws Exception {
        File downloads = new File(Host.musicDir(), "Downloads");
        downloads.mkdirs();
        // Copies a sample track into a new Downloads folder and scans it into the media library
        // before the pause and resume.
        Files.copy(new File("sample/server/files/ocean-waves.mp3").toPath(), new File(downloads, "ocean.mp3").toPath());
        home.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", downloads.getPath(), null);
        controller.pause().resume();
        Host.settle();
        assertTrue(Host.rows((ListView) Host.page(home, 1).findViewById(android.R.id.list)).contains("Downloads / Sea Band"));
        assertTrue(Host.rows(folders).contains("Downloads/"));
    }
}
