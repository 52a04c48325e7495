package com.talsatix.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.supaslia.free.mp3.music.player.R;
import com.talsatix.musicplayer.Activities.HomeActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import media.MediaProvider;

/**
 * What a phone gives the app, in Robolectric: the storage permission, a media library holding the
 * music folder's audio, MusicService bound as Android binds it, and media info for what the
 * player plays (a stream whose server refuses it fails as soon as it plays).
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
                    info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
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

    /** Points the app at the stand-in server, serving sample/server. */
    public static void useServer() throws Exception {
        useServer(new JSONObject());
    }

    /**
     * Points the app at a stand-in server on a free port, serving a copy of sample/server whose
     * config has the given changes (a null value removes the key).
     */
    public static void useServer(JSONObject changes) throws Exception {
        File data = Files.createTempDirectory(new File("target").toPath(), "server").toFile();
        copy(new File("sample/server"), data);
        File config = new File(data, "config.json");
        JSONArray json = new JSONArray(new String(Files.readAllBytes(config.toPath())));
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.getJSONObject(0).put(key, changes.isNull(key) ? null : changes.get(key));
        }
        Files.write(config.toPath(), json.toString().getBytes());
        if (stubServer != null)
            stubServer.stop(0);
        stubServer = server.StubServer.start(0, data);
        String base = "http://localhost:" + stubServer.getAddress().getPort();
        System.setProperty("musicplayer.configUrl", base + "/config.json");
        System.setProperty("musicplayer.trackApi", base);
    }

    private static com.sun.net.httpserver.HttpServer stubServer;

    /** Shows the home screen's page at index and gives its view. */
    public static View page(HomeActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Taps a list's row as a user would. */
    public static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle();
    }

    /** The texts of a list's rows, each row's text views joined by " / ". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(text(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /** The message of the latest alert dialog. */
    public static String dialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.add(text(((ViewGroup) view).getChildAt(i)));
        texts.removeIf(String::isEmpty);
        return String.join(" / ", texts);
    }

    /** Starts HomeActivity and lets its config fetch, loaders and ads finish. */
    public static ActivityController<HomeActivity> start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper while background work (fetches, downloads, loaders, timers) goes on,
     * until the app's background tasks have been idle for a while (at most 6 seconds).
     */
    public static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0, quiet = 0; i < 100 && quiet < 8; i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }
}
