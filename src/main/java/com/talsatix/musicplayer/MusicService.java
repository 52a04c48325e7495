/*
 * Keeps one MediaPlayer for the service's lifetime and an index into a song list set from outside.
 * playSong loads the current song and prepares it asynchronously, onPrepared starts it, and
 * onCompletion moves on through playNext. Callers set the list and position before playSong.
 * onDestroy releases the player, so later calls would reach a released player.
 */
package com.talsatix.musicplayer;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Plays a list of songs. A song with a path plays the file there, one without the media
 * library's audio with its id. When a song ends, the next one plays; next and previous wrap round
 * the list.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Binding hands clients the service object itself, so a client in the same process calls its
     * methods directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    private final IBinder binder = new MusicBinder();
    private MediaPlayer player;
    private ArrayList<Song> songs = new ArrayList<>();
    private int songPosition = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    public void setList(ArrayList<Song> list) {
        songs = list;
    }

    public void setSongPosition(int position) {
        songPosition = position;
    }

    public Song getCurrentSong() {
        // A position at or past the list's end gives null, for example position 0 on an empty
        // list.
        return songPosition < songs.size() ? songs.get(songPosition) : null;
    }

    public void playSong() {
        Song song = getCurrentSong();
        if (song == null)
            return;
        // Reset returns the player to idle, so a new data source can be set even while a song is
        // playing.
        player.reset();
        try {
            // An empty path picks the media library entry by id; for example, id 42 becomes the
            // external audio content URI with 42 appended.
            if (song.getPath().isEmpty())
                player.setDataSource(getApplicationContext(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()));
            else
                player.setDataSource(song.getPath());
            // Preparing asynchronously keeps this call from blocking, and playback starts only
            // once onPrepared runs.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    public void playNext() {
        if (songs.isEmpty())
            return;
        // Wraps forward: with 3 songs, position 2 becomes (2+1)%3 = 0.
        songPosition = (songPosition + 1) % songs.size();
        playSong();
    }

    public void playPrev() {
        if (songs.isEmpty())
            return;
        // Adding the size before the modulo keeps the result non-negative: with 3 songs, position
        // 0 becomes (0-1+3)%3 = 2.
        songPosition = (songPosition - 1 + songs.size()) % songs.size();
        playSong();
    }

    public void pausePlayer() {
        player.pause();
    }

    public void startPlayer() {
        player.start();
    }

    public void seek(int position) {
        player.seekTo(position);
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }
}
