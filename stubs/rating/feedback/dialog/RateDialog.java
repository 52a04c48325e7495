package rating.feedback.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * Stand-in for the rating dialog library. It counts launches in preferences and asks for a rating
 * once the count is reached; a rating at or above the threshold opens the app's store page, a
 * lower one asks for feedback by e-mail, directly or through a comment dialog.
 */
public class RateDialog {

    public enum Action {
        SEND_MAIL,
        SHOW_COMMENT_DIALOG
    }

    private final Context context;
    private final String email;
    private final SharedPreferences preferences;
    private int threshold = 4;
    private String title = "";
    private String message = "";
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private String neverText = "Never";
    private String hint = "";
    private String thanksText = "";
    private String mailSubject = "";
    private Action action = Action.SEND_MAIL;
    private boolean neverEnabled = false;

    public RateDialog(Context context, String email) {
        this.context = context;
        this.email = email;
        preferences = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
    }

    public void setRatingThreshold(int threshold) { this.threshold = threshold; }

    public void setTitle(String title) { this.title = title; }

    public void setMessage(String message) { this.message = message; }

    public void setPositiveText(String positiveText) { this.positiveText = positiveText; }

    public void setNegativeText(String negativeText) { this.negativeText = negativeText; }

    public void setNeverText(String neverText) { this.neverText = neverText; }

    public void setHint(String hint) { this.hint = hint; }

    public void setThanksText(String thanksText) { this.thanksText = thanksText; }

    public void setMailSubject(String mailSubject) { this.mailSubject = mailSubject; }

    public void setAction(Action action) { this.action = action; }

    public void setNeverEnabled(boolean neverEnabled) { this.neverEnabled = neverEnabled; }

    /**
     * Counts this launch; on the count-th one since the last showing the dialog shows, unless the
     * user chose never.
     */
    public void showAfter(int count) {
        int launches = preferences.getInt("launches", 0) + 1;
        if (launches >= count) {
            launches = 0;
            show(false);
        }
        preferences.edit().putInt("launches", launches).apply();
    }

    /**
     * Shows the dialog; without force, not after the user chose never.
     */
    public void show(boolean force) {
        if (!force && preferences.getBoolean("never", false))
            return;
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(ratingBar)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rate((int) ratingBar.getRating());
                    }
                })
                .setNegativeButton(negativeText, null);
        if (neverEnabled)
            builder.setNeutralButton(neverText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    preferences.edit().putBoolean("never", true).apply();
                }
            });
        builder.show();
    }

    private void rate(int rating) {
        if (rating >= threshold) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } else if (action == Action.SEND_MAIL) {
            sendMail("");
        } else {
            final EditText comment = new EditText(context);
            comment.setHint(hint);
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(comment)
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendMail(comment.getText().toString());
                            Toast.makeText(context, thanksText, Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton(negativeText, null)
                    .show();
        }
    }

    private void sendMail(String text) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                .putExtra(Intent.EXTRA_SUBJECT, mailSubject)
                .putExtra(Intent.EXTRA_TEXT, text));
    }

    private void start(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
