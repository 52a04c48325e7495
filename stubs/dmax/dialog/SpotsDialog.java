package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Stand-in for the SpotsDialog library: a progress dialog showing a message and a spinning
 * progress indicator.
 */
public class SpotsDialog {

    public static class Builder {
        private Context context;
        private int message;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Shows a plain ProgressBar, where the real library animates a row of spots.
         */
        public AlertDialog build() {
            return new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setView(new ProgressBar(context))
                    .setCancelable(cancelable)
                    .setOnCancelListener(cancelListener)
                    .create();
        }
    }
}
