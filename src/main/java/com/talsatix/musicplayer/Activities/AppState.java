package com.talsatix.musicplayer.Activities;

/**
 * Global static state shared across screens. homeActivity must be set before other screens call
 * into it.
 */
public class AppState {
    public static HomeActivity homeActivity;
    public static int defaultTab = 2;
    public static b.d.a.a_2.d shareMode = b.d.a.a_2.d.SEND_MAIL;
    public static int maxTabs = 4;
    public static boolean enabled = false;
}
