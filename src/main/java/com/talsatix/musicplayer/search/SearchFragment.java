/*
 * Searches a remote track API, lists each result as a row with a play button and a download
 * checkbox, streams tracks through one shared static MediaPlayer, and saves tracks as tagged MP3
 * files in the public Music folder. A search runs in SearchTask, which fetches JSON, builds one
 * row per track with a TrackInfo as the row tag, and inserts native ad containers between rows.
 * Play buttons go through onPlayToggle to playStream, and checkboxes go through onResultAction to
 * a DownloadTask once the download cap and storage permission allow it. Search, streaming and
 * download all append the client ID at the static clientIndex, advance it on failure, and stop
 * when it wraps back to startClientIndex. Public setters store configuration that these paths read
 * later.
 */
package com.talsatix.musicplayer.search;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatix.musicplayer.Activities.AppState;
import com.talsatix.musicplayer.Activities.HomeActivity;
import com.talsatix.musicplayer.UiUtils;
import com.supaslia.free.mp3.music.player.R;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.valuepair.ImageFormats;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.reference.PictureTypes;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment that handles the search, streaming and downloading of MP3 files
 */
public class SearchFragment extends Fragment {

    /**
     * Set in onCreateView and again in onActivityCreated; used by callbacks that run after the
     * view exists to build toasts and dialogs.
     */
    private Context context;
    /**
     * Holds the last parsed search response; each call to parseResults replaces it.
     */
    JSONArray results;
    /**
     * Found in onCreateView; SearchTask empties it before a search and adds the new results layout
     * when the search returns.
     */
    private FrameLayout resultsContainer = null;
    private String searchSubdirectory = "";
    /**
     * The subdirectory is appended with no separator added, so a subdirectory of "/Songs" gives
     * ".../Music/Songs". setSearchSubdirectory recomputes this value, because it is built only
     * once at construction.
     */
    private String downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString()+searchSubdirectory;
    /**
     * Static, so every fragment instance shares the list; each request uses the entry at
     * clientIndex.
     */
    private static String[] clientIds={"","","","",""};
    /**
     * Static and shared; it is created by ensurePlayer and released and set to null in onDestroy.
     */
    private static MediaPlayer player;
    /**
     * Play button of the row whose track is loaded; its icon switches between play and pause, and
     * null means no row is active.
     */
    private ImageButton currentButton=null;
    private String errorMessage="";
    private String multiErrorMessage="";
    private String resultLimit="50";
    /**
     * Cap compared against activeDownloads in onResultAction; with 1, a second checkbox tap during
     * a download is refused.
     */
    private int maxSimultaneous=1;
    /**
     * Counted up when a DownloadTask starts and down in its onPostExecute.
     */
    private int activeDownloads=0;
    /**
     * Failures since the last successful save; onFileSaved sets it back to zero.
     */
    private int errorCount=0;
    private int errorThreshold=3;
    private boolean downloadsEnabled=false;
    private boolean titleStartsDownload=false;
    /**
     * Index of the client ID for the next request; the retry loops advance it and wrap it to 0 at
     * the end of the array.
     */
    private static int clientIndex=0;
    /**
     * Where the rotation began; when clientIndex comes back to this value, every ID has been
     * tried.
     */
    private static int startClientIndex=0;
    /**
     * Number of result rows between ad containers in parseResults.
     */
    private int adStep=8;
    private int resultAdSize =0;
    private int topAdSize=0;
    private boolean showTopAd=true;
    /**
     * Substring replaced in the artwork URL before the cover is fetched; with the defaults,
     * "...-large.jpg" becomes "...-t500x500.jpg".
     */
    private String artworkFrom="large";
    private String artworkTo="t500x500";
    private String defaultTitle="Free MP3 Music Player by Sample Studio";
    private View rootView=null;
    /**
     * Compared as substrings of the lowercased query in containsBlockedWord.
     */
    private String[] blockedWords={"uihsrjsdjfh"};

    /**
     * Built in onPlayToggle; dismissed when the stream is prepared or when every client ID has
     * failed.
     */
    private AlertDialog loadingDialog;

    /**
     * Cleared when the user cancels the loading dialog, so a prepare or error callback that
     * arrives later resets the player instead of starting or retrying.
     */
    private boolean keepPlaying=true;

    /**
     * Runs on the UI thread, so background tasks can call it. Each call shows errorMessage as a
     * toast; the errorThreshold-th call in a row also shows multiErrorMessage in a dialog and
     * resets the count. With a threshold of 3, the third failure in a row shows the dialog.
     */
    private void showErrorDialog(){

        if (getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    //count the errors and show the multi-error message once the threshold is reached
                    errorCount++;
                    if (errorCount>=errorThreshold){
                        errorCount=0;
                        new AlertDialog.Builder(context)
                                .setTitle("")
                                .setMessage(multiErrorMessage)
                                        // Set up the buttons
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }

                }
            });

    }

    /**
     * Resetting errorCount here means only failures with no save between them count toward the
     * threshold.
     */
    private void onFileSaved(){
        errorCount=0;
        if (getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, context.getResources().getString(R.string.file_ok), Toast.LENGTH_SHORT).show();
                    AppState.homeActivity.sendRateFeedback();

                }
            });

    }

    /**
     * Returns null before ensurePlayer has run and after onDestroy.
     */
    public static MediaPlayer getPlayer(){
        return player;
    }

    /**
     * holds the information about a single track
     */
    private class TrackInfo{
        private String title=null;
        private String streamUrl=null;
        private String user=null;
        private String description=null;
        private String releaseYear=null;
        private String artworkUrl=null;

        public TrackInfo(String title,String streamUrl,String user,String description,String releaseYear,String artworkUrl){
            setTitle(title);
            setStreamUrl(streamUrl);
            setUser(user);
            setDescription(description);
            setReleaseYear(releaseYear);
            setArtworkUrl(artworkUrl);
        }

        public String getUser(){
            return user;
        }

        public String getArtworkUrl(){
            return artworkUrl;
        }

        public String getDescription() {
            return description;
        }
        public String getStreamUrl() {
            return streamUrl;
        }
        public String getTitle() {
            return title;
        }
        public String getReleaseYear(){
            return releaseYear;
        }

        public void setUser(String user) {
            this.user=user;
        }

        public void setArtworkUrl(String artworkUrl) {
            this.artworkUrl=artworkUrl;
        }

        public void setDescription(String description) {
            this.description=description;
        }

        public void setStreamUrl(String streamUrl) {
            this.streamUrl=streamUrl;
        }

        public void setTitle(String title) {
            this.title=title;
        }

        public void setReleaseYear(String releaseYear){
            this.releaseYear=releaseYear;
        }


    }

    /**
     * make sure the media player is not null
     */
    private void ensurePlayer(){
        // A new player is set to the music stream before any data source is given to it.
        if (player==null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        stopPlayback();
        currentButton=null;
        if (player!=null) {
            player.release();
            player = null;
        }
    }

    public boolean isDownloadsEnabled(){
       return downloadsEnabled;
    }


    /**
     * Leaves the player reset to the idle state, so it can take a new data source; currentButton
     * is kept, and callers that need it cleared set it to null themselves.
     */
    public void stopPlayback(){
        if (currentButton!=null)
            currentButton.setBackgroundResource(android.R.drawable.ic_media_play);
        if (getPlayer()!=null) {
            player.stop();
            player.reset();
        }

    }


    /**
     * A blocked query shows the no-results toast and sends no request. Otherwise the previous
     * native ad is destroyed and the top ad is reloaded or hidden before SearchTask starts.
     */
    private void performSearch(String title){
        AppState.homeActivity.showInterOnFirstClickIfDue();
        stopPlayback();
        UiUtils.hideKeyboard();
        if (containsBlockedWord(title))
            Toast.makeText(getContext(), R.string.no_results, Toast.LENGTH_SHORT).show();
        else{
            //re-show the banner ad, but only if show_ads is true
            HomeActivity.getNativeAdManager().destroy();
            if (showTopAd) {
                rootView.findViewById(R.id.native_ad).setVisibility(View.VISIBLE);
                HomeActivity.getNativeAdManager().loadAd((ViewGroup) rootView.findViewById(R.id.native_ad), topAdSize);
            }
            else rootView.findViewById(R.id.native_ad).setVisibility(View.GONE);
            new SearchTask(getContext()).execute(title);
        }
    }

    /**
     * Captures the activity once and posts the dialog to the UI thread, so doInBackground code can
     * call it.
     */
    private void showMessageDialog(final String message){
        final Activity activity=getActivity();
        if (getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(activity).setMessage(message)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }});
    }

    //properties

    /**
     * set error threshold - number of errors before the multi-error message is displayed
     */
    public void setErrorThreshold(int i)
    {
        errorThreshold=i;
    }


    /**
     * set maximum simultaneous files for download
     */
    public void setMaxSimultaneous(int i)
    {
        maxSimultaneous=i;
    }

    /**
     * set the query result limit
     */
    public void setResultLimit(String s)
    {
        resultLimit=s;
    }

    /**
     * set the multi-error message
     */
    public void setMultiErrorMessage(String s)
    {
        multiErrorMessage=s;
    }

    /**
     * set the subdirectory of the music folder used for downloads
     */
    public void setSearchSubdirectory(String s)
    {
        searchSubdirectory=s;
        downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString()+searchSubdirectory;
    }

    /**
     * set if the ad should be shown
     */
    public void setShowTopAd(boolean b)
    {
        showTopAd=b;
    }

    /**
     * set whether downloads are enabled
     */
    public void setDownloadsEnabled(boolean b){
        downloadsEnabled=b;
    }

    /**
     * set whether clicking on the title also starts the download
     */
    public void setTitleStartsDownload(boolean b){
        titleStartsDownload=b;
    }

    /**
     * set the client IDs
     */
    public static void setClientIds(String[] ids){
        clientIds=ids;
        // Picks a random starting ID and records it as startClientIndex, which the retry loops use
        // to detect a full cycle. An empty array makes nextInt(0) throw IllegalArgumentException.
        clientIndex=new Random().nextInt(clientIds.length);
        startClientIndex=clientIndex;
    }

    /**
     * URL-encode the query, with the spaces as %20
     */
    public static String encodeQuery(String q){
        // URLEncoder writes spaces as '+' and real plus signs as %2B, so the replace below changes
        // only the spaces; "  hello world " becomes "hello%20world".
        try {
            q = URLEncoder.encode(q.trim(), "utf-8");
        } catch (Exception e){
            e.printStackTrace();
        }
        // If encoding threw, q is still the untrimmed input, and only its '+' characters are
        // replaced.
        return q.replace("+", "%20");
    }

    /**
     * check if the query contains a blocked word
     */
    private boolean containsBlockedWord(final String query){
        // Only the query is lowercased, so a blocked word with capital letters never matches.
        final String toCheck=query.toLowerCase();
        for (String s:blockedWords)
            if (toCheck.contains(s))
                return true;
        return false;
    }



    /**
     * start streaming the track
     */
    private void playStream(final String url){
        ensurePlayer();
        // setDataSource needs an idle player, so a track that is still playing is reset first.
        if (player.isPlaying())
            player.reset();
        try{
        player.setDataSource(getContext(), Uri.parse(url + "?client_id=" + clientIds[clientIndex]));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                //stop progress dialog
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex){}
                // The user cancelled while the stream was preparing, so the prepared stream is
                // dropped instead of played.
                if (!keepPlaying)
                    player.reset();
                else {
                    player.start();
                    Toast.makeText(getContext(), getResources().getString(R.string.playing), Toast.LENGTH_SHORT).show();
                }
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                      @Override
                                      public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                          // Reset puts the failed player back into idle, ready for
                                          // the next setDataSource.
                                          mediaPlayer.reset();
                                          if (!keepPlaying)
                                              return true;
                                          //try next ID
                                          clientIndex++;
                                          // Wraps past the last ID; with 5 IDs and a start of 2,
                                          // retries use 3, 4, 0 and 1, then stop at 2.
                                          if (clientIndex==clientIds.length)
                                              clientIndex=0;
                                          if (clientIndex!=startClientIndex) {
                                              mediaPlayer.reset();
                                              playStream(url);
                                              try {
                                                  Toast.makeText(getContext(), R.string.next_id, Toast.LENGTH_SHORT).show();
                                              } catch (Exception ex){
                                                  ex.printStackTrace();
                                              }
                                          }
                                          else{
                                              stopPlayback();
                                              currentButton=null;
                                              try {
                                                  loadingDialog.dismiss();
                                              } catch (Exception ex) {
                                              }
                                              // Restores the starting ID so the next request
                                              // begins where this rotation began.
                                              clientIndex=startClientIndex;
                                              Toast.makeText(context, context.getResources().getString(R.string.hasError), Toast.LENGTH_LONG).show();
                                              showMessageDialog(getString(R.string.service_overloaded));
                                          }
                                          // Returning true marks the error as handled, so
                                          // MediaPlayer does not go on to call the completion
                                          // listener.
                                          return true;
                                      }
                                  }
        );
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the reset the player has no stream, so the next tap on the button loads
                // the track again.
                mp.stop();
                mp.reset();
                // The reset player has no stream, so the next tap on the button loads it again.
                if (currentButton!=null)
                    currentButton.setBackgroundResource(android.R.drawable.ic_media_play);
                currentButton=null;
            }
        });
            player.prepareAsync();
        } catch (Exception ex){
            // Unlike the error listener, this path gives up on the track and only moves the ID on
            // for the next request.
            ex.printStackTrace();
            //stop playback
            stopPlayback();
            currentButton=null;
            Toast.makeText(getContext(), getString(R.string.hasError), Toast.LENGTH_SHORT).show();
            //move on to the next client ID
            clientIndex++;
            if (clientIndex==clientIds.length)
                clientIndex=0;
            // The overload message appears only when the advanced index has come back to the
            // starting ID.
            if (clientIndex==startClientIndex)
                //all ids used, report to user
                showMessageDialog(getString( R.string.service_overloaded));

        }
    }

    /**
     * set the part of the artwork URL to be replaced
     */
    public void setArtworkFrom(String s){
        artworkFrom=s;
    }

    /**
     * set what the replaced part of the artwork URL becomes
     */
    public void setArtworkTo(String s){
        artworkTo=s;
    }

    /**
     * set default title, also used where the user name is missing
     */
    public void setDefaultTitle(String d){
        defaultTitle=d;
    }

    /**
     * set the banner parameter used for the ads within the results
     */
    public void setResultAdSize(int i){
        resultAdSize =i;
    }

    /**
     * set the number of results between the ads
     */
    public void setAdStep(int i){
        adStep =i;
    }

    public void showToast(final String message){
        if (getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Messages supplied through the setters before this point are kept; only empty ones take
        // the default strings.
        context = getContext();
        // The config's messages, set before the page is created, stay; the defaults fill the rest.
        if (errorMessage.isEmpty())
            errorMessage=getResources().getString(R.string.hasError);
        if (multiErrorMessage.isEmpty())
            multiErrorMessage=getResources().getString(R.string.multiError);
    }



    /**
     * set the size of the ad above the results
     */
    public void setTopAdSize(int i){
        topAdSize=i;
    }

    /**
     * set the error message
     */
    public void setErrorMessage(String s){
        errorMessage=s;
    }

    /**
     * set the blocked words list
     */
    public void setBlockedWords(String[] words){
        blockedWords=words;
    }



    //task to handle downloading of the file
    private class DownloadTask extends AsyncTask<Void, Integer, Void> {

        private Context context=null;
        private TrackInfo t;
        private LinearLayout row=null;
        private ProgressBar bar=null;
        /**
         * Set in doInBackground and read in onPostExecute, which decides from them which outcome
         * to show.
         */
        private AtomicBoolean failed=new AtomicBoolean(false);
        private AtomicBoolean fileExists=new AtomicBoolean(false);

        public DownloadTask(Context ctx, LinearLayout res){
            //store context and row
            context=ctx;
            row=res;
            //create progress bar
            bar=new ProgressBar(ctx,null,android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(false);
            bar.setMax(100);
            bar.setProgress(0);

        }

        @Override
        protected void onProgressUpdate(Integer ... params ){
            bar.setProgress(params[0]);
        }

        /**
         * Copies the input to the end in 2048-byte chunks and then closes both streams; used to
         * read the cover image into memory.
         */
        private synchronized void copyStream(InputStream input, OutputStream output)
                throws Exception{
            byte[] buffer = new byte[2048];

            int size = input.read(buffer);
            while (size != -1) {
                output.write(buffer, 0, size);
                size = input.read(buffer);
            }
            input.close();
            output.close();
        }

        /**
         * Progress is bytes so far divided by the content length, times 100; 1,000,000 of
         * 4,000,000 bytes publishes 25. The length comes from a separate connection opened to the
         * same URL.
         */
        private synchronized void downloadTo(URL url, OutputStream os) throws Exception{
            // Both streams are closed also when the download throws.
            try (OutputStream out = os; InputStream is = url.openStream()) {
                byte[] b = new byte[2048];
                int length;
                int process=0;
                length = is.read(b);
                // -1 when the server sends no length; the copy then runs to the end of the stream.
                int contentLength=url.openConnection().getContentLength();
                while(length!=-1){
                    process+=length;
                    os.write(b,0,length);
                    length = is.read(b);
                    publishProgress((int) (((float)process/(float)contentLength)*100));
                }
                is.close();
                os.close();
            }
        }

        @Override
        protected Void doInBackground(Void ... p) {
            //download the track from SoundCloud
            String streamUrl=t.getStreamUrl();
            String title=t.getTitle();
            //save to SD card's Music folder
            File audioFileDir = new File(downloadDirectory,"");
            audioFileDir.mkdirs();
            //strip unwanted characters, keeping the letters and digits of every script
            File audioFile = new File(audioFileDir, title.replaceAll("[^\\p{L}\\p{M}\\p{N}_ ]", "")+".mp3");
            fileExists.set(audioFile.exists());
            if (fileExists.get())
                return null;
            boolean hasError;
            do {
            try {
                // Any exception from here on sets hasError, and the loop retries with the next
                // client ID.
                audioFile.createNewFile();
                if (streamUrl.length() > 0) {
                    System.out.println("Download url: " +streamUrl);
                    downloadTo(new URL(streamUrl + "?client_id=" + clientIds[clientIndex]), new FileOutputStream(audioFile));
                    // A file under 200000 bytes counts as failed and is deleted; no exception is
                    // thrown, so no other client ID is tried.
                    if (audioFile.length()<200000){
                        //file too small, probably error
                        failed.set(true);
                        audioFile.delete();
                    }
                    else {
                        //data saved, add tags
                        AudioFile f = null;
                        try {
                            f = AudioFileIO.read(audioFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (f != null) {
                            try {
                                Tag fileTag = f.getTagOrCreateAndSetDefault();
                                //title
                                if (t.getTitle() != null && !t.getTitle().isEmpty())
                                    fileTag.setField(FieldKey.TITLE, t.getTitle());
                                // The album is always set to defaultTitle, whatever the track data
                                // holds.
                                fileTag.setField(FieldKey.ALBUM, defaultTitle);
                                //artist name
                                if (t.getUser() != null && !t.getUser().isEmpty()) {
                                    fileTag.setField(FieldKey.ARTIST, t.getUser());
                                    fileTag.setField(FieldKey.ALBUM_ARTIST, t.getUser());
                                    fileTag.setField(FieldKey.ORIGINAL_ARTIST, t.getUser());
                                    fileTag.setField(FieldKey.ARTIST_SORT, t.getUser());
                                }
                                //comment
                                if (t.getDescription() != null && !t.getDescription().isEmpty()) {
                                    fileTag.setField(FieldKey.COMMENT, t.getDescription());
                                }
                                //year
                                if (t.getReleaseYear() != null && !t.getReleaseYear().isEmpty())
                                    fileTag.setField(FieldKey.YEAR, t.getReleaseYear());
                                //add artwork
                                if (t.getArtworkUrl() != null && !t.getArtworkUrl().isEmpty() && !t.getArtworkUrl().equals("null")) {
                                    try {
                                        ByteArrayOutputStream cover = new ByteArrayOutputStream();
                                        copyStream(new URL(t.getArtworkUrl().replace(artworkFrom, artworkTo)).openStream(), cover);
                                        byte[] coverData = cover.toByteArray();
                                        Artwork artwork = ArtworkFactory.getNew();
                                        artwork.setBinaryData(coverData);
                                        // The MIME type is taken from the image bytes, not from
                                        // the URL.
                                        artwork.setMimeType(ImageFormats.getMimeTypeForBinarySignature(coverData));
                                        artwork.setPictureType(PictureTypes.DEFAULT_ID);
                                        fileTag.setField(artwork);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                AudioFileIO.write(f);

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        //add file to media directory so it shows up immediately.
                        new MediaScanNotifier(context, audioFile);
                    }
                }
                hasError=false;
            } catch(Exception e){
                hasError=true;
                e.printStackTrace();
            }
            // Only failures advance the ID; a success keeps it for the next request.
            if (hasError){
                //get next client ID to try audiofile again
                clientIndex++;
            }
            if (clientIndex==clientIds.length)
                clientIndex=0;
            } while (hasError&& clientIndex!=startClientIndex);
            // Every ID failed: the partial file is removed, the starting ID restored, and the
            // failure shown by onPostExecute and the overload dialog.
            if (hasError){
                if (!audioFile.delete())
                    System.out.println("No delete");
                clientIndex=startClientIndex;
                failed.set(true);
                showMessageDialog(getString( R.string.service_overloaded));

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            //get post that was clicked on and add the progress bar
            t=(TrackInfo)(row.getTag());
            row.findViewWithTag("download").setVisibility(View.GONE);
            row.addView(bar);
        }

        @Override
        protected void onPostExecute(Void v) {
            //update the row to show if file was downloaded and hide progress bar, show checkbox again
            if (activeDownloads>0)
                activeDownloads--;
                // Only the decrement is governed by the if; the progress bar is removed on every
                // outcome.
                row.removeView(bar);
            row.findViewWithTag("download").setVisibility(View.VISIBLE);
            if (failed.get()){
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                row.setBackgroundColor(Color.RED);
                ((CheckBox)row.findViewWithTag("download")).setChecked(false);
                showErrorDialog();
            }
            else if (fileExists.get()){
                ((CheckBox)row.findViewWithTag("download")).setChecked(true);
                //disable checkbox and title
                row.findViewWithTag("download").setEnabled(false);
                if (titleStartsDownload)
                row.findViewById(R.id.song_title).setEnabled(false);
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage(getResources().getString(R.string.file_exists))
                        // Set up the buttons
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else {
                Toast.makeText(context, context.getResources().getString(R.string.file_ok), Toast.LENGTH_SHORT).show();
                row.setBackgroundColor(Color.GREEN);
                ((CheckBox)row.findViewWithTag("download")).setChecked(true);
                //disable checkbox and title
                row.findViewWithTag("download").setEnabled(false);
                if (titleStartsDownload)
                    row.findViewById(R.id.song_title).setEnabled(false);
                onFileSaved();
            }
        }
    }

    //triggers the android media scanner
    private class MediaScanNotifier implements
            MediaScannerConnection.MediaScannerConnectionClient{

        private MediaScannerConnection conn;
        private File file;
        public MediaScanNotifier(Context context, File f){
            file =f;
            //connect to the scanner
            conn=new MediaScannerConnection(context,this);
            conn.connect();

        }
        public void onMediaScannerConnected(){
            //scan the file
            conn.scanFile(file .getAbsolutePath(), null);
        }
        public void onScanCompleted(String path, Uri uri){
            AppState.homeActivity.reloadPages();
            //disconnect the scanner
            conn.disconnect();
        }
    }

    /**
     * Receives checkbox taps and, when titleStartsDownload is set, title taps. A slot is counted
     * before the permission check; if permission is not yet granted the count is undone, and the
     * callback calls this method again on grant, which counts the slot and starts the download.
     */
    public void onResultAction(View v){
        if (downloadsEnabled) {
            //do not allow more files to be selected
            if (activeDownloads>=maxSimultaneous){
                Toast.makeText(getContext(), getResources().getString(R.string.max_sim_reach), Toast.LENGTH_LONG).show();
                //uncheck the checkbox
                try {
                    // The exact class is compared because this listener also receives title clicks
                    // when titleStartsDownload is set. Only a plain CheckBox is unchecked, not a
                    // subclass.
                    if (v.getClass() == CheckBox.class)
                        ((CheckBox) v).setChecked(false);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                return;
            }
            //increase number of downloads
            activeDownloads++;
            // On API levels below 23 this always returns true, and the download starts at once.
            if (requestStoragePermission(new PermissionCallback() {
                @Override
                public void onGranted() {
                    onResultAction(v);
                }

                @Override
                public void onDenied(){}
                }))
                {
                //download the track
                new DownloadTask(getContext(), (LinearLayout) v.getParent()).execute();
                AppState.homeActivity.showInterOnShortCountIfDue();
            }
            else {
                //no download started yet, the callback counts it again once granted
                activeDownloads--;
            }
        }
        else{
            //uncheck the checkbox
            try {
                if (v.getClass() == CheckBox.class)
                    ((CheckBox) v).setChecked(false);
            } catch (Exception ex){
                ex.printStackTrace();
            }
            //show message that downloading is not possible
            String s=getString(R.string.no_streaming_list);
            System.out.println("showDown: "+downloadsEnabled);
            // The debug prints above do not change the flow; the message of the day replaces the
            // toast only when it is non-empty and the home activity says to show it.
            if (AppState.homeActivity.getMessageOfTheDay()!=null)
                System.out.println("showDown message: "+AppState.homeActivity.getMessageOfTheDay());
            System.out.println("showDown todayondown: "+ AppState.homeActivity.isShowTodayMessage());
            if (!downloadsEnabled && AppState.homeActivity.getMessageOfTheDay()!=null && !AppState.homeActivity.getMessageOfTheDay().isEmpty()&& AppState.homeActivity.isShowTodayMessage()){
                final String mOfTheDay= AppState.homeActivity.getMessageOfTheDay();
                new AlertDialog.Builder(getContext()).setMessage(mOfTheDay).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
            else Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A tap on the active button while keepPlaying is set pauses or resumes. Any other tap,
     * including one after a cancelled load, stops playback, marks the new button, shows the
     * loading dialog and streams the row's track.
     */
    private void onPlayToggle(View v){
        ensurePlayer();
        if (currentButton==v && keepPlaying) {
            //pause or resume playback
            if (getPlayer().isPlaying()) {
                getPlayer().pause();
                currentButton.setBackgroundResource(android.R.drawable.ic_media_play);
            } else{
                getPlayer().start();
                currentButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            }
        } else {
            //a different button was clicked
            stopPlayback();
            if (currentButton!=null) {
                if (currentButton == v && keepPlaying) return;
            }
            //start the track
            TrackInfo t=(TrackInfo)((ViewGroup)v.getParent()).getTag();
            currentButton=(ImageButton)v;
            currentButton.setBackgroundResource(android.R.drawable.ic_media_pause);
            loadingDialog=new SpotsDialog.Builder().setContext(getContext())
                    .setMessage(R.string.connecting)
                    .setCancelable(true)
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling resets the player and clears keepPlaying, so a prepare that
                    // finishes later does not start playback.
                    player.reset();
                    currentButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    keepPlaying=false;
                }
            }).build();
            try {
                loadingDialog.show();
            } catch (Exception ex){}
            // Set back to true before streaming, so a new track is not blocked by an earlier
            // cancel.
            keepPlaying=true;
            playStream(t.getStreamUrl());
        }
        AppState.homeActivity.showInterOnResumeIfDue();
    }

	// search task to search Soundcloud
    private class SearchTask extends AsyncTask<String , Void , String> {
        AlertDialog dialog;
        /**
         * Built before it is shown; onPostExecute adds it to resultsContainer only when the
         * request returned a result.
         */
        LinearLayout resultsLayout= new LinearLayout(getContext());
        Context con = null;
        AtomicBoolean failed=new AtomicBoolean(false);

        public SearchTask(Context ctx){
            //save the context
            con = ctx;
        }

        @Override
        protected String doInBackground(String ... params) {
            //get results - in JSON format
            String line=null;
            int errors;
            do {
            try {
                // The base URL can be overridden with the musicplayer.trackApi system property; a
                // query of "hello world" asks for
                // "<base>/tracks/?client_id=<id>&q=hello%20world&streamable=true&limit=50".
                line = readUrl(new URL(System.getProperty("musicplayer.trackApi", "https://api.soundcloud.com") + "/tracks/?client_id=" + clientIds[clientIndex] + "&q=" + encodeQuery(params[0]) + "&streamable=true&limit=" + resultLimit));
                if (line != null)
                    parseResults(line);
                errors=0;
            } catch (Exception ex) {
                errors=1;
                ex.printStackTrace();
            }
            // A failed request advances the ID and the loop tries again, until the index comes
            // back to startClientIndex.
            if (errors==1)
                clientIndex++;
            if (clientIndex == clientIds.length)
                clientIndex = 0;
            } while (errors==1 && clientIndex!=startClientIndex);
            // Every ID failed, so null is returned, which leaves the results area empty, and the
            // error toast and overload dialog are shown.
            if (errors==1) {
                clientIndex=startClientIndex;
                line = null;
                failed.set(true);
                showMessageDialog(getString( R.string.service_overloaded));
            }
            return line;
        }

        /**
         * Builds one row per track in resultsLayout; a track that throws while its row is being
         * built is skipped, and the rest are still added.
         */
        private void parseResults(String s){
            if (s==null) {
                System.out.println("Search: error");
                return;
            }
            //create JSON array with results
            try {
                results = new JSONArray(s);
            } catch (Exception ex){
                ex.printStackTrace();
                System.out.println("Search: JSON error");
                return;
            }
            // An empty array shows the toast, and the layout is still attached with no rows.
            if (results.length()==0)
                showToast(getContext().getResources().getString(R.string.no_results));
            LinearLayout result;
            //create view for each result
            View.OnClickListener listener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayToggle(v);
                }
            };
            View.OnClickListener checkboxListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResultAction(v);
                }
            };
            // An ad container is inserted after every adStep results. With 8 and 20 results, ads
            // follow results 8 and 16. If adStep is zero or less, adCount never goes above zero
            // and no ads are added.
            int adCount= adStep;
            for (int i = 0; i < results.length(); i++) {
                try {
                    JSONObject jResult = results.getJSONObject(i);
                    String title=null;
                    // The username falls back to defaultTitle when the user object or name is
                    // missing.
                    String user=defaultTitle;
                    String description=null;
                    String releaseYear=null;
                    String artworkUrl=null;
                    try {
                        title=jResult.getString("title");
                    }catch(Exception e){
                        title=defaultTitle;
                    }
                    try {
                        user=jResult.getJSONObject("user").getString("username");
                    }catch(Exception e){
                    }
                    try {
                        description=jResult.getString("description");
                    }catch(Exception e){
                    }
                    try {
                        // A missing or non-numeric year leaves releaseYear null, so no year tag is
                        // written.
                        releaseYear=""+jResult.getInt("release_year");
                    }catch(Exception e){
                    }
                    try{
                        if (jResult.has("artwork_url")) {
                            artworkUrl = jResult.getString("artwork_url");
                        }
                    } catch (Exception e){}

                    // stream_url is read without a fallback; if it is missing, the outer catch
                    // skips this track.
                    TrackInfo t=new TrackInfo(title,jResult.getString("stream_url")
                            ,user,description,releaseYear,artworkUrl);

                    //create result
                    result=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.result,resultsLayout, false);
                    result.findViewById(R.id.button_stream).setOnClickListener(listener);
                    result.findViewById(R.id.checkbox).setOnClickListener(checkboxListener);
                    if (titleStartsDownload)
                        result.findViewById(R.id.song_title).setOnClickListener(checkboxListener);
                    // The tag is read later by onPlayToggle and DownloadTask through the row.
                    result.setTag(t);
                    ((TextView) result.findViewWithTag("title")).setText(t.getTitle());
                    //add the result
                    resultsLayout.addView(result);
                    //create ad after requested ad count
                        if (adCount>0){
                            adCount--;
                            if (adCount==0){
                                adCount= adStep;
                                //create layout to hold ad
                                final FrameLayout adView = new FrameLayout(con);
                                FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                adView.setLayoutParams(l);
                                // The ad load is posted to the UI thread, because this code runs
                                // in doInBackground.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        HomeActivity.getNativeAdManager().loadAd(adView, resultAdSize);
                                    }
                                });
                                resultsLayout.addView(adView);
                            }
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
            }
        }

        @Override
        protected void onPreExecute() {
            //show progress dialog
            final SearchTask task = this;
            // Cancelling the dialog cancels the task; AsyncTask then skips onPostExecute, so the
            // results are never attached.
            dialog=new SpotsDialog.Builder().setContext(con)
                    .setMessage(R.string.searching)
                    .setCancelable(true)
                    .setCancelListener( new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    task.cancel(true);
                }
            }).build();
            try {
                dialog.show();
            } catch (Exception ex){}
            //show layout to view search results
            resultsContainer.removeAllViews();
            LinearLayout.LayoutParams lparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            resultsLayout.setLayoutParams(lparams);
            resultsLayout.setOrientation(LinearLayout.VERTICAL);
        }

        /**
         * Joins the lines without separators; JSON is unaffected, since line breaks between tokens
         * carry no meaning.
         */
        protected String readUrl(URL url) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String buffer = "";
            String read;

            while ((read = reader.readLine()) != null) {
                buffer += read;
            }
            reader.close();

            return buffer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //remove progress dialog
            try {
                // The dialog may already be closed or its window gone, so any failure to dismiss
                // is ignored.
                dialog.dismiss();
            } catch (Exception ex){}
            //show results
            if (result!= null)
            resultsContainer.addView(resultsLayout);
            // The failure flag is set only when every client ID failed.
            if (failed.get())
                Toast.makeText(con, errorMessage, Toast.LENGTH_LONG).show();

        }
    }


    /**
     * rootView is kept across calls, so the layout and its listeners are built once and the same
     * view is returned when the view is recreated. ensurePlayer runs each time and rebuilds the
     * shared player if it was released.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // if the view has not yet been loaded.
        if (rootView == null) {
            // inflate the view and set up the button listener
            rootView = inflater.inflate(R.layout.scfind, container, false);
            context=getActivity();
            resultsContainer = (FrameLayout)rootView.findViewById(R.id.results);
            final EditText searchEdit = (EditText)rootView.findViewById(R.id.edit);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the done and search actions trigger a search; empty text is ignored,
                    // but the action is still reported as handled.
                    if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEARCH) {
                        return false;
                    }
                    if (!v.getText().toString().isEmpty()) {
                        performSearch(v.getText().toString());
                    }
                    return true;
                }
            });
            rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the keyboard action, the button searches even when the text is empty.
                    performSearch(searchEdit.getText().toString());
                }
            });
        }
        ensurePlayer();
        return rootView;
    }


    //region permission area

    private interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    /**
     * Holds only one pending callback; a new request replaces one that has not been answered yet.
     */
    private PermissionCallback permissionCallback = null;

    /**
     * Returns true when both storage permissions are already held; false means a request was sent
     * and the stored callback will run when the result arrives.
     */
    private boolean requestStoragePermission(PermissionCallback callback) {
        // Only enforce on Android Marshmallow (API level 23) or higher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (getContext() != null && getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            permissionCallback = callback;
            // Request code 1 is the value onRequestPermissionsResult matches.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Both permissions must be granted; a request the user dismissed returns empty arrays
            // and takes the denial path.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onDenied();
                }
                Toast.makeText(getContext(), getString(R.string.permission), Toast.LENGTH_LONG).show();
            }
        }

    }



}
