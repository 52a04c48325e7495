/*
 * Robolectric tests that start the home screen against a served config with the given changes.
 * They check the help page's text and native ad, the banner, when a full-screen ad dialog appears,
 * and where a rating sends the user. Host.settle runs the main looper after each action, so
 * dialogs and started intents exist before the asserts.
 */
package com.talsatix.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.supaslia.free.mp3.music.player.R;
import com.talsatix.musicplayer.Activities.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Help, the ads and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRatingTest {

    /**
     * The server and the scanned library must be ready before the activity starts, because
     * Host.start waits for the config fetch made during launch.
     */
    private static ActivityController<HomeActivity> start(JSONObject config) throws Exception {
        Host.useServer(config);
        Host.setUp(new File("sample/music"));
        return Host.start();
    }

    /**
     * Depth-first search that checks the view itself, then each child in order, and returns the
     * first view of the type, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void helpAndTheBannerShowTheirAds() throws Exception {
        HomeActivity home = start(new JSONObject()).get();
        // Index 4 is Help because the served config shows both search and help. The first text
        // view found on the page must hold the help string.
        View help = Host.page(home, 4);
        assertEquals(home.getString(R.string.help_text), find(help, TextView.class).getText().toString());
        View helpAd = help.findViewById(R.id.native_ad_help);
        assertTrue(find(helpAd, AdView.class) != null);
        // The first text view in the help ad's container and the one in the home screen's ads
        // container must both read Ad.
        assertEquals("Ad", find(helpAd, TextView.class).getText());
        assertEquals("Ad", find(home.findViewById(R.id.ads), TextView.class).getText());
    }

    @Test
    public void withoutANetworkNameTheHelpPageShowsNoNativeAd() throws Exception {
        // A JSON null makes Host.useServer drop natives, so the help page gets no ad view. The
        // banner reads banners instead, so it still shows.
        HomeActivity home = start(new JSONObject().put("natives", JSONObject.NULL)).get();
        View help = Host.page(home, 4);
        assertNull(find(help.findViewById(R.id.native_ad_help), AdView.class));
        assertEquals("Ad", find(home.findViewById(R.id.ads), TextView.class).getText());
    }

    @Test
    public void anInterstitialShowsOnTheFirstTapAndWhenTheResumeCountRunsOut() throws Exception {
        ActivityController<HomeActivity> controller = start(new JSONObject());
        HomeActivity home = controller.get();
        // Tapping the first album row must bring up the first full-screen ad dialog.
        Host.click((ListView) Host.page(home, 1).findViewById(android.R.id.list), 0);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertTrue(find(first.getWindow().getDecorView(), AdView.class) != null);
        first.dismiss();
        // The latest dialog must stay the same through three pause-resume cycles, so no new ad
        // appears. The fourth resume must show a new one.
        for (int resume = 1; resume <= 3; resume++) {
            controller.pause().resume();
            Host.settle();
            assertSame(first, ShadowDialog.getLatestDialog());
        }
        controller.pause().resume();
        Host.settle();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static AlertDialog rate(HomeActivity home, int stars) {
        ((ViewGroup) home.findViewById(R.id.playPauseButton).getParent()).getChildAt(3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle());
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        return dialog;
    }

    @Test
    public void aLowRatingMailsTheFeedbackAndAHighOneOpensTheStore() throws Exception {
        // With rate_action set to mail, two stars start a mailto intent, and five stars open the
        // app's store page.
        HomeActivity home = start(new JSONObject().put("rate_action", "mail")).get();
        rate(home, 2);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        rate(home, 5);
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void withTheCommentDialogTheCommentIsMailed() throws Exception {
        HomeActivity home = start(new JSONObject()).get();
        rate(home, 1);
        // Without rate_action, one star opens a second dialog with a comment field, and its text
        // becomes the mail's body.
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = find(comment.getWindow().getDecorView(), EditText.class);
        assertEquals("Tell us what we can do better", text.getHint().toString());
        text.setText("More songs please");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("More songs please", shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theRatingDialogShowsAfterRateAfterLaunches() throws Exception {
        // With rate_after at 2, the first launch shows no rating dialog and the second launch
        // does.
        start(new JSONObject().put("rate_after", 2)).get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Host.start();
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
