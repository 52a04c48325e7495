package com.talsatix.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.talsatix.musicplayer.Activities.HomeActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import media.MediaProvider;

/**
 * What a phone gives the app, in Robolectric: the storage permission, a media library holding the
 * music folder's audio, MusicService bound as Android binds it, and media info for what the
 * player plays (a stream whose server refuses it fails when it starts).
 */
public class Host {

    public static File musicDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    /** Fills the music folder with a copy of the given folder and scans it. */
    public static void setUp(File music) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        copy(music, musicDir());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        app.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", musicDir().getPath(), null);
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
    }

    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory())
                copy(f, new File(to, f.getName()));
            else
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        try {
            if (path.startsWith("http")) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(15000, 0);
                if (((HttpURLConnection) new URL(path).openConnection()).getResponseCode() != 200)
                    info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                return info;
            }
            if (path.startsWith("content:")) {
                try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(path),
                        new String[]{MediaStore.Audio.Media.DURATION}, null, null, null)) {
                    c.moveToFirst();
                    return new ShadowMediaPlayer.MediaInfo(c.getInt(0), 0);
                }
            }
            return new ShadowMediaPlayer.MediaInfo((int) (AudioFileIO.read(new File(path)).getAudioHeader().getPreciseTrackLength() * 1000), 0);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Points the app at the stand-in server, started once for the whole run on a free port,
     * serving sample/server.
     */
    public static String useServer() throws Exception {
        if (stubServer == null)
            stubServer = server.StubServer.start(0, new File("sample/server"));
        String base = "http://localhost:" + stubServer.getAddress().getPort();
        System.setProperty("musicplayer.configUrl", base + "/config.json");
        System.setProperty("musicplayer.trackApi", base);
        return base;
    }

    private static com.sun.net.httpserver.HttpServer stubServer;

    /** Starts HomeActivity and lets its config fetch, loaders and ads finish. */
    public static ActivityController<HomeActivity> start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        return controller;
    }

    /** Runs the main looper while background work (fetches, loaders, timers) finishes. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
