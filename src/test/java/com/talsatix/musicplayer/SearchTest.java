/*
 * Drives the Search page, pager page 0, under Robolectric. Each test first calls start with a JSON
 * config, which goes to Host.useServer before the activity starts, and then searches through the
 * page's text box and button. search returns the first child of the results container, whose
 * children are result rows and ad blocks in order, or null when the container stays empty. A row's
 * tag object holds its streamUrl and title, which two tests rewrite by reflection.
 * SearchFragment's client IDs, their indexes and its player are static, so tests set and read them
 * on the class.
 */
package com.talsatix.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.supaslia.free.mp3.music.player.R;
import com.talsatix.musicplayer.Activities.HomeActivity;
import com.talsatix.musicplayer.search.SearchFragment;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** The Search page: search, streaming and downloads. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HomeActivity home;
    private View page;

    private void start(JSONObject config) throws Exception {
        Host.useServer(config);
        Host.setUp(new File("sample/music"));
        home = Host.start().get();
        page = Host.page(home, 0);
    }

    /** The results' rows and ads. */
    private ViewGroup search(String query) {
        ((EditText) page.findViewById(R.id.edit)).setText(query);
        page.findViewById(R.id.search).performClick();
        Host.settle();
        ViewGroup results = (ViewGroup) page.findViewById(R.id.results);
        // An empty container means nothing was listed, as after a blocked word or when every
        // client ID failed.
        return results.getChildCount() == 0 ? null : (ViewGroup) results.getChildAt(0);
    }

    private static String title(View row) {
        // Rows mark their title view with the tag title rather than with an id.
        return ((TextView) row.findViewWithTag("title")).getText().toString();
    }

    @Test
    public void aQueryListsTheMatchingTracksWithAnAdEveryNativeStepResults() throws Exception {
        start(new JSONObject());
        // Three tracks match, and with the default config an ad block follows the second, so Ocean
        // Deep sits at index 3.
        ViewGroup results = search("ocean");
        assertEquals(4, results.getChildCount());
        assertEquals("Ocean Waves", title(results.getChildAt(0)));
        assertEquals("Ocean Breeze", title(results.getChildAt(1)));
        // The ad block's first child wraps a TextView whose text is Ad.
        assertEquals("Ad", ((TextView) ((ViewGroup) ((ViewGroup) results.getChildAt(2)).getChildAt(0)).getChildAt(0)).getText());
        assertEquals("Ocean Deep", title(results.getChildAt(3)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.native_ad).getVisibility());
    }

    @Test
    public void aBlockedWordSendsNoRequest() throws Exception {
        start(new JSONObject());
        assertEquals(null, search("Forbidden ocean"));
        // The blocked word yields no list at all, only a toast.
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedClientIdMovesOnToTheNextAndTheStreamPlays() throws Exception {
        start(new JSONObject());
        View row = search("waves").getChildAt(0);
        // These are set after the search, so only the stream uses the new IDs; both indexes are
        // reset to 0 so that the first try goes to refused.
        SearchFragment.setClientIds(new String[]{"refused", "goodclient"});
        ReflectionHelpers.setStaticField(SearchFragment.class, "clientIndex", 0);
        ReflectionHelpers.setStaticField(SearchFragment.class, "startClientIndex", 0);
        row.findViewById(R.id.button_stream).performClick();
        Host.settle();
        // Advances the main looper's clock by 5 ms before settling again; the retry is expected to
        // have run by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        Host.settle();
        assertTrue(ShadowToast.showedToast("Trying again…"));
        assertEquals(1, (int) ReflectionHelpers.getStaticField(SearchFragment.class, "clientIndex"));
        assertTrue(SearchFragment.getPlayer().isPlaying());
        // A second click on the same button stops the stream.
        row.findViewById(R.id.button_stream).performClick();
        assertFalse(SearchFragment.getPlayer().isPlaying());
    }

    @Test
    public void aDownloadIsSavedTaggedAndScannedAndASecondOneFindsTheFile() throws Exception {
        start(new JSONObject());
        ViewGroup row = (ViewGroup) search("waves").getChildAt(0);
        // Ticking the box starts the download; the file is checked after two settles.
        row.findViewById(R.id.checkbox).performClick();
        Host.settle();
        Host.settle();
        // Saved in the music folder under the track title plus .mp3.
        File file = new File(Host.musicDir(), "Ocean Waves.mp3");
        assertTrue(file.length() > 200000);
        Tag tag = AudioFileIO.read(file).getTag();
        assertEquals("Ocean Waves", tag.getFirst(FieldKey.TITLE));
        assertEquals("Sea Band", tag.getFirst(FieldKey.ARTIST));
        assertEquals("2019", tag.getFirst(FieldKey.YEAR));
        // The embedded cover must match cover-t500x500.png from the sample server files byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(new File("sample/server/files/cover-t500x500.png").toPath()),
                tag.getFirstArtwork().getBinaryData());
        // A green background marks a finished download; the failing case turns red.
        assertEquals(Color.GREEN, ((ColorDrawable) row.getBackground()).getColor());
        // Looks the file up by its path in the media library's _data column; one row means the
        // download was scanned.
        try (Cursor scanned = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            assertEquals(1, scanned.getCount());
        }
        // The first finished download is expected to open the rating dialog.
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // The same track again finds the saved file and shows a dialog instead of downloading.
        search("waves").getChildAt(0).findViewById(R.id.checkbox).performClick();
        Host.settle();
        assertEquals("This file has already been downloaded",
                Host.dialogMessage());
    }

    @Test
    public void aDownloadSentWithoutALengthAndDownloadsWithNonLatinTitlesAreSaved() throws Exception {
        start(new JSONObject());
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            // A response length of 0 makes com.sun.net.httpserver send the body chunked, with no
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(new File("sample/server/files/ocean-waves.mp3").toPath(), out);
            }
        });
        chunked.start();
        ViewGroup results = search("ocean");
        // Points row 0 at this server by rewriting streamUrl on the row's tag object.
        ReflectionHelpers.setField(results.getChildAt(0).getTag(), "streamUrl",
                "http://localhost:" + chunked.getAddress().getPort() + "/ocean");
        results.getChildAt(0).findViewById(R.id.checkbox).performClick();
        Host.settle();
        chunked.stop(0);
        assertTrue(new File(Host.musicDir(), "Ocean Waves.mp3").length() > 200000);
        // Uses rows 1 and 3, since index 2 is the ad; the files must be named after the Cyrillic
        // and CJK titles.
        for (int i : new int[]{1, 3}) {
            ReflectionHelpers.setField(results.getChildAt(i).getTag(), "title", i == 1 ? "Морской бриз" : "深海");
            results.getChildAt(i).findViewById(R.id.checkbox).performClick();
            Host.settle();
        }
        assertTrue(new File(Host.musicDir(), "Морской бриз.mp3").exists());
        assertTrue(new File(Host.musicDir(), "深海.mp3").exists());
    }

    @Test
    public void aTooShortDownloadFailsAndIsRemoved() throws Exception {
        start(new JSONObject());
        // The file for this row is expected to be too short, so it is deleted, the row turns red
        // and a toast reports the failure.
        ViewGroup row = (ViewGroup) search("storm").getChildAt(0);
        row.findViewById(R.id.checkbox).performClick();
        Host.settle();
        assertFalse(new File(Host.musicDir(), "Short Storm.mp3").exists());
        assertEquals(Color.RED, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals("The download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchThatEveryClientIdFailsSaysTheServiceIsBusy() throws Exception {
        start(new JSONObject());
        // With both IDs failing, no rows are listed and a busy dialog is shown.
        SearchFragment.setClientIds(new String[]{"refused", "unknown"});
        assertEquals(null, search("ocean"));
        assertEquals("The service is busy right now. Please try again later.",
                Host.dialogMessage());
    }

    @Test
    public void cancellingTheLoadingDialogDropsTheStream() throws Exception {
        start(new JSONObject());
        search("waves").getChildAt(0).findViewById(R.id.button_stream).performClick();
        // Cancels the loading dialog before anything settles, so the stream must not start.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Host.settle();
        assertFalse(SearchFragment.getPlayer().isPlaying());
    }

    @Test
    public void withDownloadsOffTheBoxShowsTheNoDownloadMessage() throws Exception {
        // Config values are objects keyed by locale; here the only key, default, holds the string
        // false.
        start(new JSONObject().put("viewDownToday", new JSONObject().put("default", "false")));
        CheckBox box = (CheckBox) search("waves").getChildAt(0).findViewById(R.id.checkbox);
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals("Downloads are not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withDownloadsOffAndTheMessageOnDownloadTheBoxShowsTheMessageOfTheDay() throws Exception {
        // With showTodayMessageOnDownload set, the message of the day appears in a dialog instead
        // of the toast.
        start(new JSONObject().put("viewDownToday", new JSONObject().put("default", "false"))
                .put("showTodayMessageOnDownload", true)
                .put("messageOfTheDayToday", new JSONObject().put("default", "Downloads are back tomorrow")));
        search("waves").getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals("Downloads are back tomorrow",
                Host.dialogMessage());
    }

    @Test
    public void moreThanMaxSimDownDownloadsAtOnceAreRefused() throws Exception {
        start(new JSONObject());
        ViewGroup results = search("ocean");
        // Two downloads at once are allowed with the default config; the third box, at index 3
        // past the ad, is refused and left unticked.
        results.getChildAt(0).findViewById(R.id.checkbox).performClick();
        results.getChildAt(1).findViewById(R.id.checkbox).performClick();
        CheckBox third = (CheckBox) results.getChildAt(3).findViewById(R.id.checkbox);
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals("Please wait until the current downloads finish", ShadowToast.getTextOfLatestToast());
        Host.settle();
    }
}
