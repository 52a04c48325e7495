/*
 * Static fields shared across the app: the home activity other screens call into, plus settings
 * for the rating dialog.
 */
package com.talsatix.musicplayer.Activities;

public class AppState {
    public static HomeActivity homeActivity;
    public static int downloadRateAfter = 2;
    public static rating.feedback.dialog.RateDialog.Action rateAction = rating.feedback.dialog.RateDialog.Action.SEND_MAIL;
    public static int rateThreshold = 4;
    public static boolean downloadRateNever = false;
}
