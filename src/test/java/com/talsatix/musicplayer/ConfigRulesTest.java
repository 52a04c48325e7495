/*
 * Tests how the served config's flags depend on the install day. Keys ending in Today apply on the
 * install day and the base keys apply later. A resume on a later day whose flags differ asks for a
 * restart. value wraps a string under default, and dayPassed changes the stored install day so the
 * next start or resume no longer counts as the install day.
 */
package com.talsatix.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;

import com.talsatix.musicplayer.Activities.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URL;
import java.util.List;

/** The config's day rules. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    private static JSONObject value(String value) throws Exception {
        return new JSONObject().put("default", value);
    }

    private static void dayPassed(HomeActivity home) {
        // commit writes synchronously, so the value is stored before the next start or resume
        // reads it.
        home.getPreferences(Context.MODE_PRIVATE).edit().putString("installday", "20260101").commit();
    }

    @Test
    public void theInstallDayUsesTodaysFlagsAndLaterDaysTheBaseOnes() throws Exception {
        Host.useServer(new JSONObject().put("showSearch", value("false")).put("viewSearchToday", value("true")));
        Host.setUp(new File("sample/music"));
        HomeActivity first = Host.start().get();
        assertEquals(List.of("Search", "Albums", "Artists", "Folders", "Help"), HomeActivityTest.titles(first));
        dayPassed(first);
        assertEquals(List.of("Albums", "Artists", "Folders", "Help"), HomeActivityTest.titles(Host.start().get()));
    }

    @Test
    public void theMessageOfTheDayShowsOnTheInstallDayWhenSearchIsOff() throws Exception {
        // With search off on the install day, the message-of-the-day dialog shows.
        Host.useServer(new JSONObject().put("viewSearchToday", value("false"))
                .put("messageOfTheDayToday", value("New songs every Friday")));
        Host.setUp(new File("sample/music"));
        Host.start();
        assertEquals("New songs every Friday", Host.dialogMessage());
    }

    @Test
    public void aResumeOnALaterDayAfterTheFlagsChangedAsksToRestart() throws Exception {
        Host.useServer(new JSONObject().put("viewDownToday", value("false")));
        Host.setUp(new File("sample/music"));
        ActivityController<HomeActivity> controller = Host.start();
        dayPassed(controller.get());
        // viewDownToday is set only for the install day, so after the day changes a resume must
        // ask for a restart, and confirming must finish the activity.
        controller.pause().resume();
        assertEquals("Please restart the app to apply the new settings", Host.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aBlockingFetchReturnsTheConfigEvenWhenTheDownloadEndsFirst() throws Exception {
        Host.useServer();
        // AsyncTask work runs inline on the calling thread, so the download ends before the
        // blocking fetch starts waiting, which is the case under test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        URL url = new URL(System.getProperty("musicplayer.configUrl"));
        JsonFetchTask task = new JsonFetchTask();
        // The fetch runs on a daemon thread so a fetch that never returns cannot hang the test.
        // join waits at most 5 seconds, and isAlive checks that the fetch returned.
        Thread caller = new Thread(() -> task.fetch(url, null, true));
        caller.setDaemon(true);
        caller.start();
        caller.join(5000);
        assertFalse(caller.isAlive());
        assertEquals("Music Player", task.getJson().getJSONObject(0).getString("defaultName"));
    }
}
