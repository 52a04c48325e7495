/*
 * Runs the player's main screen: it binds to and starts MusicService, wires the seek bar,
 * play/pause toggle and tab pager to it, and polls the playback position once a second while music
 * plays. On create it fetches a remote JSON config, and applyConfig turns that config into ad
 * setup, search-fragment settings, rate-dialog settings and display flags, then builds the pager
 * once storage read permission is granted. The display flags come in two sets, one for the install
 * day and one for later days, with a weekend override, and refreshDisplayFlags picks between them
 * on each resume that follows a pause. Interstitials are shown from countdown counters that the
 * public ...IfDue methods decrement.
 */
package com.talsatix.musicplayer.Activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talsatix.musicplayer.AdLoader;
import com.talsatix.musicplayer.BannerAds;
import com.talsatix.musicplayer.InterstitialAds;
import com.talsatix.musicplayer.MusicService;
import com.talsatix.musicplayer.NativeAdManager;
import com.talsatix.musicplayer.AesCipher;
import com.talsatix.musicplayer.search.AlbumsFragment;
import com.talsatix.musicplayer.search.ArtistsFragment;
import com.talsatix.musicplayer.search.FolderBrowserFragment;
import com.talsatix.musicplayer.search.HelpFragment;
import com.talsatix.musicplayer.search.SearchFragment;
import com.talsatix.musicplayer.JsonFetchTask;
import com.talsatix.musicplayer.HomePagerAdapter;
import com.talsatix.musicplayer.Song;
import com.supaslia.free.mp3.music.player.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import rating.feedback.dialog.RateDialog;

public class HomeActivity extends FragmentActivity implements MediaController.MediaPlayerControl {

    /**
     * Created once in onStart. Because it is non-null afterwards, later onStart calls do not bind
     * or start the service again. onDestroy and quit pass it to stopService.
     */
    private Intent serviceIntent;
    /**
     * Set in onServiceConnected and set to null in onDestroy and quit; the playback methods check
     * it together with serviceBound before each call.
     */
    private MusicService musicService;
    /**
     * Fetched in onCreate. applyConfig reads the first element of the array it returns.
     */
    private JsonFetchTask jsonHelper = new JsonFetchTask();
    /**
     * applyConfig replaces this with element 0 of the fetched array. If that read fails it stays
     * an empty object, so every later key lookup throws and the matching default or earlier value
     * is kept.
     */
    private JSONObject configJson = new JSONObject();
    private ViewPager pager;
    private HomePagerAdapter pagerAdapter;
    private BannerAds bannerAds = null;
    private InterstitialAds interstitialAds = null;
    /**
     * Decrypts the five built-in client IDs in onCreate, and also encryptedUrl when no config URL
     * property is set.
     */
    private AesCipher stringCipher = new AesCipher("YOUR_CIPHER_KEY_");
    /**
     * Decrypted in onCreate into the config URL; it is used only when the musicplayer.configUrl
     * system property is absent.
     */
    private String encryptedUrl = "WYQdSxgAZyLgTxTgRsMxHAwVUVGJv7eRH6iiKsvaTa0C4ZKYM4Gm/2BhCvcS0E6kpeix13TrLFJY\n" +
            "nST1UdbRlQ==";
    /**
     * Set true only in onServiceConnected and false in onServiceDisconnected; playTracks checks
     * nothing else before using musicService.
     */
    private boolean serviceBound = false;
    /**
     * Static so getNativeAdManager can return it without an activity reference; each applyConfig
     * run replaces it with a new manager.
     */
    private static NativeAdManager nativeAdManager;
    private TextView songNameView;
    private SeekBar seekBar;
    private ToggleButton playPauseToggle;
    private TextView durationView;
    /**
     * Non-null exactly while a polling thread is running. pause and onPause stop it and set it to
     * null, and updatePlayState or PlayStateTask create a new one when playback is found running.
     */
    private ProgressTracker progressTracker = null;
    /**
     * Set in onPause and cleared in onResume. It is still false on the first onResume after
     * onCreate, so only a resume that follows a pause refreshes the display flags.
     */
    public boolean paused = false;
    /**
     * Set by pause and cleared by playNext and playPrevious.
     */
    public boolean pausedByUser = false;
    private SearchFragment searchFragment = null;
    private AlbumsFragment albumsFragment = null;
    private ArtistsFragment artistsFragment = null;
    private FolderBrowserFragment folderBrowserFragment = null;
    private HelpFragment helpFragment = null;
    /**
     * Reset value for shortCountdown; applyConfig overwrites it from "numShort".
     */
    protected int defaultShortCount = 2;
    /**
     * Reset value for longCountdown; applyConfig overwrites it from "numLong".
     */
    protected int defaultLongCount = 6;
    /**
     * Decremented by showInterOnShortCountIfDue. An interstitial shows when it drops below zero,
     * that is, on every (defaultShortCount + 1)th call.
     */
    public int shortCountdown = 2;
    /**
     * Decremented by showInterOnResumeIfDue with the same rule. With the default of 6, the seventh
     * call shows the ad.
     */
    public int longCountdown = 6;
    private boolean showSearch = false;
    /**
     * One-shot flag from config; showInterOnFirstClickIfDue clears it the first time it fires.
     */
    private boolean showInterOnFirstClick = false;
    boolean showInterOnResume = false;
    /**
     * When true, isWeekend forces downloads and search on and cancels the install-day treatment.
     */
    private boolean autoWeek = false;
    /**
     * Read from "rate_never" and passed to the rating dialogs built in applyConfig and rateApp.
     */
    boolean rateNever = true;
    private boolean showHelp = false;
    /**
     * True on the install day, computed in onCreate and in refreshDisplayFlags; the weekend
     * override clears it.
     */
    private boolean firstDay = false;
    /**
     * downClassic and searchClassic hold the values for days after install, while downToday and
     * searchToday hold the install-day values. applyConfig starts each pair equal and overwrites
     * only the Today side when firstDay is set.
     */
    private boolean downClassic = false;
    private boolean downToday = false;
    private boolean searchClassic = false;
    private boolean searchToday = false;
    private boolean showTodayMessageOnDownload = false;
    private String messageOfTheDay = "";
    private String rateMessage = "";

    /**
     * Receives the bound service; the binder is cast to MusicService.MusicBinder to get the
     * service instance.
     */
    private ServiceConnection serviceConnection = new ServiceConnection(){
            public void onServiceConnected(ComponentName name, IBinder service) {
                //get service
                MusicService.MusicBinder binder = (MusicService.MusicBinder)service;
                musicService = binder.getService();
                serviceBound = true;
            }

            public void onServiceDisconnected(ComponentName name) {
                serviceBound = false;
            }
    };

    /**
     * Lets requestStoragePermission defer work until the result of the system permission prompt
     * arrives.
     */
    private interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
    /**
     * Stored by requestStoragePermission and called from onRequestPermissionsResult for request
     * code 2.
     */
    private PermissionCallback permissionCallback = null;

    /**
     * Creates the album, artist, folder and help fragments and attaches the pager to the tab
     * strip. The fragment getters return null until this has run, which happens only after storage
     * permission is granted.
     */
    private void initViews(){
        albumsFragment = new AlbumsFragment();
        artistsFragment = new ArtistsFragment();
        folderBrowserFragment = new FolderBrowserFragment();
        helpFragment = new HelpFragment();

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Uses the device's default calendar and time zone, so the result follows the local clock.
     */
    private boolean isWeekend() {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    /**
     * After skipping it clears pausedByUser and calls updatePlayState to resync the toggle and
     * title; nothing happens while the service is unbound.
     */
    private void playNext(){
        if (musicService != null && serviceBound) {
            musicService.playNext();
            if (pausedByUser) pausedByUser = false;
            updatePlayState();
        }
    }

    /**
     * Mirror of playNext for the previous track.
     */
    private void playPrevious(){
        if (musicService != null && serviceBound) {
            musicService.playPrev();
            if (pausedByUser) pausedByUser = false;
            updatePlayState();
        }
    }
    /**
     * Runs from the fetch callback, or directly if building the URL or starting the fetch throws.
     * Each key is read in its own try block, so a missing or mistyped key keeps the current value
     * without stopping later keys. The order matters: base flags first, then the weekend override,
     * then the install-day override, so later steps win.
     */
    private void applyConfig(){
        configJson = new JSONObject();
        try {
            // The config is expected as a JSON array whose first object holds all settings.
            configJson = jsonHelper.getJson().getJSONObject(0);
        } catch (Exception exc){
            exc.printStackTrace();
        }
        // A final local copy for the anonymous callback below; at this point it is the same object
        // as configJson.
        final JSONObject cfg = configJson;
        bannerAds = new BannerAds(this,
                (ViewGroup)findViewById(R.id.ads),
                (ViewGroup)findViewById(R.id.ads_cross));
        interstitialAds = new InterstitialAds(this);
        nativeAdManager = new NativeAdManager(this);
        bannerAds.configure(configJson);
        nativeAdManager.parseConfig(configJson);
        // When init returns true, the interstitial is loaded and the banner shown right away; the
        // callback performs the same two steps when AdLoader calls it.
        if(AdLoader.init(this, configJson, new AdLoader.InitCallback() {
            @Override
            public void onInitialized() {
                interstitialAds.load(cfg, findViewById(R.id.loading));
                bannerAds.show();
            }
        })) {
            interstitialAds.load(configJson, findViewById(R.id.loading));
            bannerAds.show();
        }
        // Separator for the "cidListNew" string, a space unless "split" is present.
        String split = " ";
        try {
            split = configJson.getString("split");
        } catch (Exception exc){
            exc.printStackTrace();
        }
        try{
            // On success these IDs replace the five decrypted in onCreate; on failure those stay
            // in effect.
            String cidsString = JsonFetchTask.getLocalizedStringForContext(configJson.getJSONObject("cidListNew"), this);
            String[] cids = cidsString.split(split);
            SearchFragment.setClientIds(cids);
        } catch (Exception exc){
            exc.printStackTrace();
            System.out.println("No cids");
        }
        try {
            String filtersString = configJson.getString("filters");
            // Blocked words are separated by ";"; a missing "filters" key leaves the search
            // fragment's own list unchanged.
            String[] filters = filtersString.split(";");
            searchFragment.setBlockedWords(filters);
        } catch (Exception exc){
        }
        try {
            String limit = configJson.getString("limit");
            searchFragment.setResultLimit(limit);
        } catch (Exception exc){
        }
        try {
            int maxDown = configJson.getInt("maxSimDown");
            searchFragment.setMaxSimultaneous(maxDown);
        } catch (Exception exc){
        }
        try {
            int show = configJson.getInt("failureShowDialog");
            searchFragment.setErrorThreshold(show);
        } catch (Exception exc){
        }
        try {
            String dialogMessage = JsonFetchTask.getLocalizedString(configJson.getJSONObject("errorMessage"));
            searchFragment.setErrorMessage(dialogMessage);
        } catch (Exception exc){
        }
        try {
            String errMsg = JsonFetchTask.getLocalizedString(configJson.getJSONObject("multiError"));
            searchFragment.setMultiErrorMessage(errMsg);
        } catch (Exception exc){
        }
        try {
            int size = configJson.getInt("nativeSize");
            searchFragment.setResultAdSize(size);
        } catch (Exception exc){
        }
        try {
            int size = configJson.getInt("nativeSizeTop");
            searchFragment.setTopAdSize(size);
        } catch (Exception exc){
        }
        try {
            int size = configJson.getInt("nativeStep");
            searchFragment.setAdStep(size);
        } catch (Exception exc){
        }
        try {
            boolean atTop = configJson.getBoolean("nativeAtTop");
            searchFragment.setShowTopAd(atTop);
        } catch (Exception exc){
        }
        try {
            showInterOnResume = configJson.getBoolean("showInterOnResume");
        } catch (Exception exc){
        }
        try {
            // The localized value must be exactly the string "true"; any other string turns
            // downloads off. Both downClassic and downToday start from it.
            boolean down = JsonFetchTask.getLocalizedStringForContext(configJson.getJSONObject("showDown"), this).equals("true");
            searchFragment.setDownloadsEnabled(down);
            downClassic = down;
            downToday = down;
        } catch (Exception exc){
        }
        try {
            // Same rule for search visibility, applied to showSearch and both search flags.
            boolean stream = JsonFetchTask.getLocalizedStringForContext(configJson.getJSONObject("showSearch"), this).equals("true");
            showSearch = stream;
            searchClassic = stream;
            searchToday = stream;
        } catch (Exception exc){
        }
        try {
            boolean shw = configJson.getBoolean("messageDown");
            searchFragment.setTitleStartsDownload(shw);
        } catch (Exception exc){
        }
        try {
            autoWeek = configJson.getBoolean("autoWeek");
        } catch (Exception exc){
        }
        try {
            showInterOnFirstClick = configJson.getBoolean("showInterOnFirstClick");
        } catch (Exception exc){
        }
        try {
            String value = configJson.getString("artworkLarge");
            searchFragment.setArtworkFrom(value);
        } catch (Exception exc){
        }
        try {
            String value = configJson.getString("artworkLargeReplace");
            searchFragment.setArtworkTo(value);
        } catch (Exception exc){
        }
        try {
            String value = configJson.getString("defaultName");
            searchFragment.setDefaultTitle(value);
        } catch (Exception exc){
        }
        try {
            String value = configJson.getString("musicFolder");
            searchFragment.setSearchSubdirectory(value);
        } catch (Exception exc){
        }
        try {
            showHelp = configJson.getBoolean("showHelp");
        } catch (Exception exc){
        }

        // On weekends with autoWeek, everything is first forced on and firstDay is cleared, so the
        // install-day block below is skipped. A "wend" object can then switch downloads or search
        // back off.
        if (autoWeek && isWeekend()){
            firstDay = false;
            searchFragment.setDownloadsEnabled(true);
            downClassic = true;
            downToday = true;
            showSearch = true;
            searchClassic = true;
            searchToday = true;
            // Without "wend", or if it isn't an object, the forced values stand.
            if (configJson.has("wend")){
                JSONObject wend = null;
                try {
                    wend = configJson.getJSONObject("wend");
                } catch(Exception exc){
                }
                if (wend != null){
                    try {
                        boolean down = JsonFetchTask.getLocalizedStringForContext(wend.getJSONObject("showDown"), this).equals("true");
                        searchFragment.setDownloadsEnabled(down);
                        downClassic = down;
                        downToday = down;
                    } catch (Exception exc){
                    }
                    try {
                        boolean stream = JsonFetchTask.getLocalizedStringForContext(wend.getJSONObject("showSearch"), this).equals("true");
                        showSearch = stream;
                        searchClassic = stream;
                        searchToday = stream;
                    } catch (Exception exc){
                    }
                }
            }
        }

        // Only the Today side and showSearch are overwritten here; the Classic values keep the
        // base config. onResume later compares the two sides.
        if (firstDay) {
            try {
                String down = JsonFetchTask.getLocalizedStringForContext(configJson.getJSONObject("viewDownToday"), this);
                searchFragment.setDownloadsEnabled(down.equals("true"));
                // Read back from the fragment so downToday matches whatever the fragment accepted.
                downToday = searchFragment.isDownloadsEnabled();
            } catch (Exception exc){
                exc.printStackTrace();
            }
            try {
                String stream = JsonFetchTask.getLocalizedStringForContext(configJson.getJSONObject("viewSearchToday"), this);
                showSearch = stream.equals("true");
                searchToday = showSearch;
            } catch (Exception exc){
                exc.printStackTrace();
            }
            try {
                boolean shw = configJson.getBoolean("showTodayMessageOnDownload");
                showTodayMessageOnDownload = shw;
            } catch (Exception exc){
            }
            try {
                messageOfTheDay = JsonFetchTask.getLocalizedStringForContext(configJson.getJSONObject("messageOfTheDayToday"), this);
                System.out.println("showSearch: " + showSearch);
                // The message-of-the-day dialog appears only when search is hidden and the message
                // is non-empty.
                if (!showSearch && messageOfTheDay != null && !messageOfTheDay.isEmpty()) {
                    new AlertDialog.Builder(HomeActivity.this)
                            .setMessage(messageOfTheDay)
                            .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            } catch (Exception exc){
                exc.printStackTrace();
            }
        }

        // Both the default and the live countdown are reset, so a config load restarts the
        // interstitial cycle.
        try {
            defaultLongCount = configJson.getInt("numLong");
            longCountdown = defaultLongCount;
        } catch (Exception exc){
        }
        try {
            defaultShortCount = configJson.getInt("numShort");
            shortCountdown = defaultShortCount;
        } catch (Exception exc){
        }
        try{
            rateMessage = JsonFetchTask.getLocalizedString(configJson.getJSONObject("rateMessage"));
        } catch (Exception exc){

        }
        // Falls back to 5 when "rate_after" is missing.
        int rate_after;
        try {
            rate_after = configJson.getInt("rate_after");
        } catch(Exception exc){
            rate_after = 5;
        }
        // Default threshold is 4; it is stored in AppState so rateApp and sendRateFeedback use the
        // same value.
        int rate_top = 4;
        try {
            rate_top = configJson.getInt("rate_top");
        } catch(Exception exc){
        }
        // rateThreshold is read later by rateApp and sendRateFeedback.
        AppState.rateThreshold = rate_top;
        try {
            rateNever = configJson.getBoolean("rate_never");
        } catch(Exception exc){
        }
        // The default is "dialog", so a missing key gives SHOW_COMMENT_DIALOG; any other string
        // falls through the switch to SEND_MAIL.
        String rate_action = "dialog";
        try {
            rate_action = configJson.getString("rate_action");
        } catch(Exception exc){
        }
        RateDialog.Action dlgAction = RateDialog.Action.SEND_MAIL;
        switch (rate_action){
            case "dialog":
                dlgAction = RateDialog.Action.SHOW_COMMENT_DIALOG;
                break;
        }
        AppState.rateAction = dlgAction;
        // Unlike rateApp, which calls show(true), this path passes the configured count to
        // showAfter; a failure only prints the trace.
        try {
            RateDialog dialog = new RateDialog(HomeActivity.this, "feedback@mail.example");
            dialog.setRatingThreshold(rate_top);
            dialog.setTitle(getResources().getString(R.string.rate_title));
            dialog.setMessage(rateMessage);
            dialog.setPositiveText(getResources().getString(R.string.rate_positive));
            dialog.setNegativeText(getResources().getString(R.string.rate_negative));
            dialog.setNeverText(getResources().getString(R.string.rate_never));
            dialog.setHint(getResources().getString(R.string.rate_hint));
            dialog.setThanksText(getResources().getString(R.string.rate_thanks));
            dialog.setMailSubject(getResources().getString(R.string.app_name) + " feedback");
            dialog.setAction(dlgAction);
            dialog.setNeverEnabled(rateNever);
            dialog.showAfter(rate_after);
        } catch(Exception exc) {
            exc.printStackTrace();
        }

        // Defaults used when the keys are missing: a count of 2 and a never flag of false.
        int rtDownload = 2;
        try{
            rtDownload = configJson.getInt("rtDw");
        } catch(Exception exc) {
        }
        // downloadRateAfter and downloadRateNever carry the rtDw count and the rtNevDw flag used by
        // sendRateFeedback. The defaults are 2 and false.
        AppState.downloadRateAfter = rtDownload;
        boolean rtEnabled = false;
        try{
            rtEnabled = configJson.getBoolean("rtNevDw");
        } catch(Exception exc) {
        }
        AppState.downloadRateNever = rtEnabled;

        // If permission is already held, the views are built on this thread right away. Otherwise
        // they are built later on the UI thread through runOnUiThread, and a denial closes the
        // activity.
        if (requestStoragePermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });
            }

            @Override
            public void onDenied() {
                finish(); // close activity
            }
        })) {
            // Permission already granted
            initViews();
        }
    }

    /**
     * Recomputes firstDay from the stored install key and applies the matching flag set. For
     * example, if the app was installed one day and is resumed the next, the keys differ, firstDay
     * becomes false and the Classic values apply.
     */
    private void refreshDisplayFlags() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        String firstDate = preferences.getString("installday", "");
        String current = getTodayKey();
        firstDay = firstDate.isEmpty() || firstDate.equals(current);
        if (autoWeek && isWeekend()) {
            firstDay = false;
        }
        if (firstDay){
            showSearch = searchToday;
            searchFragment.setDownloadsEnabled(downToday);
        } else {
            showSearch = searchClassic;
            searchFragment.setDownloadsEnabled(downClassic);
        }
    }

    private void closeActivity() {
        finish();
    }

    public static NativeAdManager getNativeAdManager(){
        return nativeAdManager;
    }

    /**
     * Returns 0 whenever the player isn't playing, not only when unbound, so the tracker reads 0
     * in that state.
     */
    public int getCurrentPosition() {
        if (musicService != null && serviceBound && musicService.isPlaying()) {
            return musicService.getPosition();
        } else {
            return 0;
        }
    }

    /**
     * Same rule as getCurrentPosition: 0 unless the player is playing.
     */
    public int getDuration() {
        if (musicService != null && serviceBound && musicService.isPlaying()) {
            return musicService.getDuration();
        } else {
            return 0;
        }
    }

    public boolean isPlaying() {
        if (musicService != null && serviceBound) {
            return musicService.isPlaying();
        } else {
            return false;
        }
    }

    public String getMessageOfTheDay() {
        return messageOfTheDay;
    }

    public MusicService getMusicService() {
        return musicService;
    }

    public SearchFragment getSearchFragment() {
        return searchFragment;
    }

    public void nextTrack(View v) {
        playNext();
    }

    public boolean isHelpShown() {
        return showHelp;
    }

    /**
     * searchFragment is created before the config fetch so that applyConfig can call its setters.
     * On the very first launch no "installday" is stored, so firstDay is true and today's key is
     * saved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        AppState.homeActivity = this;

        searchFragment = new SearchFragment();

        rateMessage = getString(R.string.rate_text);

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        String firstDate = preferences.getString("installday", "");
        String current = getTodayKey();
        firstDay = firstDate.isEmpty() || firstDate.equals(current);
        if (firstDate.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("installday", current);
            editor.apply();
        }

        // Initial client IDs for the search fragment; applyConfig replaces them if "cidListNew"
        // can be read.
        String[] cids = {"", "", "", "", ""};
        cids[0] = stringCipher.decrypt("VC2SYmiAKJpSb0eFpjFjSNof8PRkHDP7ZN/nbmPAq/x27lGIFYStXu3qHqyYVLGO");
        cids[1] = stringCipher.decrypt("I/ZHemvY1ro7Km2u2tWJPHDyS2YMy9y70ahK38bZWK927lGIFYStXu3qHqyYVLGO");
        cids[2] = stringCipher.decrypt("Vc6SidKlpkishAxR/OmVChm1ulxf0ap7Pmp1zmc4wXp27lGIFYStXu3qHqyYVLGO");
        cids[3] = stringCipher.decrypt("4k1XSxiXQ5XYfX5XHo3MW+bDCFsum9BhqOFXgCYBwD927lGIFYStXu3qHqyYVLGO");
        cids[4] = stringCipher.decrypt("GqgwmmQuUOqPvEs82wMBl1s274+AavPVXfTqO79+lWB27lGIFYStXu3qHqyYVLGO");
        SearchFragment.setClientIds(cids);

        //Seek when the user drags the bar.
        seekBar = (SeekBar) findViewById(R.id.musicSeekBar);
        // Only drags by the user seek, because the tracker's own setProgress calls also reach
        // onProgressChanged, with fromUser false.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            }
        );

        //initialize views
        songNameView = (TextView) findViewById(R.id.songName);
        durationView = (TextView) findViewById(R.id.musicDuration);
        playPauseToggle = (ToggleButton)findViewById(R.id.playPauseButton);

        try {
            // The "musicplayer.configUrl" setting points the app at another config server.
            String configSetting = System.getProperty("musicplayer.configUrl");
            // If the URL is malformed or the fetch call throws, the catch below still runs
            // applyConfig, which then works from defaults.
            URL configUrl = new URL(configSetting != null ? configSetting : stringCipher.decrypt(encryptedUrl));
            jsonHelper.fetch(
                configUrl,
                new JsonFetchTask.FetchCallback() {
                    @Override
                    public void onFetched() {
                        applyConfig();
                    }
                },
                false);
        } catch (Exception exc) {
            exc.printStackTrace();
            applyConfig();
        }
    }

    /**
     * Stops and unbinds the service, clears the reference and releases all three ad objects
     * through AdLoader.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        stopService(serviceIntent);
        unbindService(serviceConnection);
        musicService = null;		
        AdLoader.destroy(bannerAds, interstitialAds, nativeAdManager);
    }

    /**
     * Stopping the tracker joins its thread, which can block for up to about one sleep interval of
     * one second.
     */
    @Override
    protected void onPause(){
        super.onPause();
        paused = true;
        if (progressTracker != null) {
            progressTracker.stop();
            progressTracker = null;
        }
        AdLoader.pause(bannerAds);
    }


    /**
     * Code 2 is the one requestStoragePermission uses. A cancelled prompt delivers empty arrays
     * and is handled as a denial, which shows a toast and, through the stored callback, finishes
     * the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                        String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionCallback != null) {
                        permissionCallback.onGranted();
                    }
                } else {
                    if (permissionCallback != null) {
                        permissionCallback.onDenied();
                    }
                    Toast.makeText(this, getString(R.string.permission), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Only a resume that follows a pause re-reads the flags. On a later day, if the two flag sets
     * differ, a dialog asks for a restart and closes the activity; otherwise the fragment lists
     * are reloaded. Because the flag sets change only in applyConfig, this check gives the same
     * result on every such resume until the next config load.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if (paused) {
            paused = false;
            refreshDisplayFlags();
            if (!firstDay && ((downClassic != downToday || searchClassic != searchToday))) {
                new AlertDialog.Builder(HomeActivity.this)
                        .setMessage(getString(R.string.need_restart))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                closeActivity();
                            }
                        }).show();
            } else {
                reloadPages();
            }
        }
        try {
            // Wrapped so that a failure here doesn't skip the ad resume and interstitial check
            // below.
            updatePlayState();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        AdLoader.resume(bannerAds);
        // Each qualifying resume counts down longCountdown and may show an interstitial.
        if (showInterOnResume)
            showInterOnResumeIfDue();
    }

    /**
     * Binds with BIND_AUTO_CREATE and also starts the service, so it keeps running as a started
     * service apart from the binding.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(serviceIntent==null){
            serviceIntent = new Intent(this, MusicService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(serviceIntent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public boolean isSearchShown(){
        return showSearch;
    }

    /**
     * The MediaPlayerControl capability methods return fixed values: pause and both seek
     * directions are always allowed, and the session ID and buffer percentage are 0.
     */
    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Marks the pause as user-initiated and stops the progress thread, so the seek bar and time
     * label freeze at their last values.
     */
    @Override
    public void pause() {
        if (musicService != null && serviceBound) {
            pausedByUser = true;
            musicService.pausePlayer();
            if (progressTracker != null) {
                progressTracker.stop();
                progressTracker = null;
            }
        }
    }

    /**
     * The toggle has already flipped its checked state by the time this click handler runs, so
     * checked means the user asked to play.
     */
    public void playPause(View v) {
        if (playPauseToggle.isChecked()) {
            start();
        } else {
            pause();
        }
        updatePlayState();
    }

    public void prevTrack(View v) {
        playPrevious();
    }

    public boolean isShowTodayMessage() {
        return showTodayMessageOnDownload;
    }

    /**
     * Stops the service and ends the process with System.exit, so onDestroy's unbinding and ad
     * cleanup do not run.
     */
    public void quit(View v) {
        stopService(serviceIntent);
        musicService = null;		
        System.exit(0);
    }

    /**
     * Builds the key from year, zero-based month and day of month, separated by "-" so that no two
     * days share a key. It is stored as "installday" and only compared for equality.
     */
    public String getTodayKey(){
        return "" + Calendar.getInstance().get(Calendar.YEAR) + "-" + Calendar.getInstance().get(Calendar.MONTH) + "-" +
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Shows the rating dialog immediately with show(true), using the threshold and action
     * applyConfig stored in AppState. This one sets no thanks text.
     */
    public void rateApp(View v){
        try {
            RateDialog dialog = new RateDialog(HomeActivity.this, "feedback@mail.example");
            dialog.setRatingThreshold(AppState.rateThreshold);
            dialog.setTitle(getResources().getString(R.string.rate_title));
            dialog.setMessage(rateMessage);
            dialog.setPositiveText(getResources().getString(R.string.rate_positive));
            dialog.setNegativeText(getResources().getString(R.string.rate_negative));
            dialog.setNeverText(getResources().getString(R.string.rate_never));
            dialog.setHint(getResources().getString(R.string.rate_hint));
            dialog.setMailSubject(getResources().getString(R.string.app_name) + " feedback");
            dialog.setAction(AppState.rateAction);
            dialog.setNeverEnabled(rateNever);
            dialog.show(true);
        } catch(Exception exc) {
            exc.printStackTrace();
        }

    }

    public void showInterstitial() {
        if (interstitialAds != null) {
            interstitialAds.show();
        }
    }

    public void seekTo(int pos){
        if (musicService != null && serviceBound) {
            musicService.seek(pos);
        }
    }

    public void start() {
        if (musicService != null && serviceBound) {
            musicService.startPlayer();
        }
    }

    /**
     * Same dialog as rateApp, but its "never" option and display count come from the
     * download-specific settings rtNevDw and rtDw.
     */
    public void sendRateFeedback(){
        try {
            RateDialog dialog = new RateDialog(HomeActivity.this, "feedback@mail.example");
            dialog.setRatingThreshold(AppState.rateThreshold);
            dialog.setTitle(getResources().getString(R.string.rate_title));
            dialog.setMessage(rateMessage);
            dialog.setPositiveText(getResources().getString(R.string.rate_positive));
            dialog.setNegativeText(getResources().getString(R.string.rate_negative));
            dialog.setNeverText(getResources().getString(R.string.rate_never));
            dialog.setHint(getResources().getString(R.string.rate_hint));
            dialog.setThanksText(getResources().getString(R.string.rate_thanks));
            dialog.setMailSubject(getResources().getString(R.string.app_name) + " feedback");
            dialog.setAction(AppState.rateAction);
            dialog.setNeverEnabled(AppState.downloadRateNever);
            dialog.showAfter(AppState.downloadRateAfter);
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * All three fragments come from initViews, so before permission is granted the getters return
     * null and the try block catches the resulting exception.
     */
    public void reloadPages() {
        try {
            getAlbumsFragment().reloadAlbums();
            getArtistsFragment().reloadArtists();
            getFolderBrowserFragment().reloadFolder();
        } catch (Exception exc){
            exc.printStackTrace();
        }
    }

    /**
     * Fires at most once per activity instance, since the flag is cleared before the ad is shown.
     */
    public void showInterOnFirstClickIfDue() {
        if (showInterOnFirstClick){
            showInterOnFirstClick = false;
            showInterstitial();
        }
    }

    /**
     * Decrements before testing. With defaultLongCount 6, calls one to six take the counter from 6
     * to 0, and the seventh reaches -1, shows the ad and resets it to 6.
     */
    public void showInterOnResumeIfDue() {
        longCountdown--;
        if (longCountdown < 0) {
            longCountdown = defaultLongCount;
            showInterstitial();
        }
    }

    /**
     * Same countdown rule using the short counter.
     */
    public void showInterOnShortCountIfDue() {
        shortCountdown--;
        if (shortCountdown < 0) {
            shortCountdown = defaultShortCount;
            showInterstitial();
        }
    }

    /**
     * When playing, it checks the toggle, shows the song title and starts the tracker if none
     * runs. Otherwise it re-checks after half a second through PlayStateTask and only then
     * unchecks the toggle.
     */
    public void updatePlayState(){
        if (isPlaying()){
            playPauseToggle.setChecked(true);
            if (musicService != null && serviceBound && musicService.getCurrentSong()!=null) {
                songNameView.setText(musicService.getCurrentSong().getTitle());
            }
            if (progressTracker == null)
                progressTracker = new ProgressTracker();
        } else {
            new PlayStateTask().execute();            
        }
    }

        /**
         * Sleeps 500 ms off the main thread, then repeats the playing check in onPostExecute on
         * the UI thread.
         */
        class PlayStateTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... unused) {
                try {
                    Thread.sleep(500);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void unused) {
                if (isPlaying()) {
                    playPauseToggle.setChecked(true);
                        if (musicService != null && serviceBound && musicService.getCurrentSong()!=null) {
                            songNameView.setText(musicService.getCurrentSong().getTitle());
                    }
                    if (progressTracker == null)
                        progressTracker = new ProgressTracker();
                } else {
                    playPauseToggle.setChecked(false);
                }
            }
        }

        /**
         * Starts a polling thread in its constructor that runs until stop clears the running flag.
         */
        class ProgressTracker {

        	private Thread thread = null;
	        private final AtomicBoolean running = new AtomicBoolean(true);

        	public ProgressTracker() {
                    thread = new Thread(new Runnable() {
                        public void run() {
                            // Each pass sleeps one second, reads the position and duration,
                            // updates the seek bar, and posts the time label update to the UI
                            // thread.
                            while (running.get()) {
                                final int currentPosition;
                                try {
                                    Thread.sleep(1000);
                                    // An interrupted sleep or any other exception here ends the
                                    // thread for good; updatePlayState then starts a new tracker
                                    // only if progressTracker is null.
                                    currentPosition = getCurrentPosition();
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                    return;
                                }
                                int totalDuration = getDuration();
                                seekBar.setMax(totalDuration);
                                seekBar.setProgress(currentPosition);

                                //update the elapsed time label
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Milliseconds become minutes and seconds, with seconds
                                        // padded to two digits; for example, 125000 ms gives 2
                                        // minutes and 5 seconds, shown as "2:05".
                                        final int minutes = currentPosition / (1000 * 60);
                                        final int seconds = currentPosition / 1000 % 60;
                                        durationView.setText(minutes + ":" + (seconds<10?"0":"") + seconds);
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
    	        }

        	/**
        	 * Clears the flag and then waits for the thread to finish its current pass, which can
        	 * take up to about a second of sleep on the calling thread.
        	 */
        	public void stop(){
	            running.set(false);
                    try {
        	        thread.join();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    thread = null;
        	    }
        }

    public AlbumsFragment getAlbumsFragment() {
        return albumsFragment;
    }

    public ArtistsFragment getArtistsFragment() {
        return artistsFragment;
    }

    public FolderBrowserFragment getFolderBrowserFragment() {
        return folderBrowserFragment;
    }

    public HelpFragment getHelpFragment() {
        return helpFragment;
    }

    /**
     * While the service is unbound the track list is silently dropped.
     */
    public void playTracks(ArrayList<Song> tracks) {
        if (serviceBound) {
            musicService.setList(tracks);
        }
    }

    /**
     * Requests READ_EXTERNAL_STORAGE permission if not granted.
     *
     * @return true if already granted, false if request has been fired
     */
    private boolean requestStoragePermission(PermissionCallback callback) {
        // A denied or missing permission triggers the system prompt with request code 2; the
        // caller must not build the views until the stored callback runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Permission is automatically granted on install before API 23.
            return true;
        } else if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            permissionCallback = callback;
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            return false;
        }
    }
}
