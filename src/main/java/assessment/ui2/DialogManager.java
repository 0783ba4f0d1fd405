/*
 * Holds at most one alert dialog and one progress dialog for the whole app through a single shared
 * instance. Showing either kind first dismisses the one already held. The dismiss methods skip
 * dismissing when the owning activity is finishing or destroyed, but always drop the reference. An
 * alert dialog gets its theme and title layout from the mastering flag and its buttons from
 * DialogType. It cannot be cancelled, and its window is shrunk to wrap its content after it is
 * shown.
 */
package assessment.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.dratetia.assessment.R;

import java.util.List;

public class DialogManager {


    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    /**
     * Uses the holder idiom: the instance is created when InstanceHolder is first initialized, and
     * class initialization makes sure only one is ever built.
     */
    public static DialogManager getInstance() {
        return InstanceHolder.get();
    }

    private DialogManager() {
    }

    /**
     * Returns true, so showProgressDialog always builds the progress dialog with the
     * progress_bar_style theme and keeps its default indeterminate drawable.
     */
    public static boolean isModernStyle() {
        return true;
    }

    private boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Makes the dialog's window wrap its content
     */
    private void wrapDialogContent(Dialog dialog) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (dialog.getWindow() == null) {
            return;
        }
        // The current attributes are copied first so that only the width and height change;
        // nothing happens when the dialog has no window.
        params.copyFrom(dialog.getWindow().getAttributes());

        // Set width and height
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Apply changes
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Setup an accessible title that is read by talkback
     */
    private void setAccessibleTitle(final TextView title, final Context context) {
        // Each time an accessibility event is filled for the title, the alert-title prefix plus
        // the title's current text is added. Text changed later is therefore still announced, and
        // the view is also marked as a heading.
        ViewCompat.setAccessibilityDelegate(title, new AccessibilityDelegateCompat() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                List<CharSequence> textList = event.getText();
                StringBuilder title1 = new StringBuilder();
                title1.append(context.getResources().getString(R.string.a11y_alert_title))
                        .append(title.getText().toString());
                textList.add(title1.toString());
            }
        });
        ViewCompat.setAccessibilityHeading(title, true);
    }

    @SuppressLint("NewApi")
    public void dismissAlertDialog() {
        if (isAlertShowing()) {
            // The dialog's context is unwrapped down to its activity. When that activity is
            // finishing or destroyed, dismiss is skipped, and the field is cleared either way.
            Context context = alertDialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    alertDialog.dismiss();
                }
            } else {
                alertDialog.dismiss();
            }

        }
        alertDialog = null;
    }

    @SuppressLint("NewApi")
    public void dismissProgressDialog() {
        if (isProgressShowing()) {
            // Only one wrapper level is removed. The base context of the progress dialog's context
            // is normally the one passed to showProgressDialog, and only when that is an activity
            // is its state checked.
            Context context = ((ContextWrapper) progressDialog.getContext())
                    .getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {

                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }

        }
        // The reference is cleared even when the dialog was not showing or dismiss was skipped.
        progressDialog = null;
    }

    /**
     * Selects which buttons showAlertDialog adds and which of them call the handler.
     */
    public enum DialogType {
        DOWNLOAD,
        ASSESSMENT,
        TDX,
        FEEDBACK,
        SHOW_ANSWER,
        OTHERS
    }

    /**
     * Show a dialog whose buttons depend on the given type
     *
     * @param context               app context
     * @param title                 optional title
     * @param body                  optional message to show
     * @param positiveButtonHandler listener for the dialog's buttons
     * @param type                  dialog type, selects the buttons
     */
    public synchronized void showDialog(Context context, CharSequence title, CharSequence body,
            DialogInterface.OnClickListener positiveButtonHandler, DialogType type,
            boolean isMastering) {
        showAlertDialog(context, title, body, null, null, positiveButtonHandler, type, isMastering);
    }

    /**
     * Show a dialog whose buttons depend on the given type
     *
     * @param context               app context
     * @param title                 optional title
     * @param body                  optional message to show
     * @param positiveButtonHandler listener for the dialog's buttons
     * @param type                  dialog type, selects the buttons
     */
    public synchronized void showAlertDialog(Context context, CharSequence title, CharSequence body,
            CharSequence positiveButtonText, CharSequence negativeButtonText,
            DialogInterface.OnClickListener positiveButtonHandler, DialogType type,
            boolean isMastering) {
        AlertDialog.Builder builder = null;

        int style;
        int closeDialogTitle;


        // The mastering flag picks both the dialog theme and the custom title layout.
        if (isMastering) {
            style = R.style.AssessmentAppCompatAlertDialogStyle;
            closeDialogTitle = R.layout.assessment_close_dialog_title;
        } else {
            style = R.style.AppCompatAlertDialogStyle;
            closeDialogTitle = R.layout.assessment_close_dialog_title_ms;
        }


        builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, style));

        // The title layout's root must be a TextView. With no title, no title view is added, and
        // the accessibility delegate is added only if spoken feedback is on when the dialog is
        // shown.
        if (title != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View cutomTitle = inflater
                    .inflate(closeDialogTitle, null);
            ((TextView) cutomTitle).setText(title);
            builder.setCustomTitle(cutomTitle);

            if (ActivityUtils.isAccessibilityEnabled(context)) {
                setAccessibleTitle((TextView) cutomTitle, context);
            }
        }

        // Back presses and taps outside do not close the dialog; only its buttons do.
        builder.setCancelable(false);

        builder.setMessage(body);
        // DOWNLOAD adds delete and cancel only when a handler is given, and both call it.
        // ASSESSMENT and TDX send OK or submit to the handler, while cancel just closes. FEEDBACK
        // and SHOW_ANSWER send both buttons to the handler, which must tell them apart by the
        // which argument. Every other type adds a single OK button.
        if (type == DialogType.DOWNLOAD) {
            if (positiveButtonHandler != null) {
                builder.setPositiveButton(context.getString(R.string.media_share_delete_btn), positiveButtonHandler);
                builder.setNegativeButton(context.getString(android.R.string.cancel), positiveButtonHandler);
            }
        } else if (type == DialogType.ASSESSMENT) {
            builder.setPositiveButton(context.getString(android.R.string.ok), positiveButtonHandler);
            builder.setNegativeButton(context.getString(android.R.string.cancel), null);
        } else if (type == DialogType.TDX) {
            builder.setPositiveButton(context.getString(R.string.submit), positiveButtonHandler);
            builder.setNegativeButton(context.getString(android.R.string.cancel), null);
        } else if (type == DialogType.FEEDBACK) {
            builder.setPositiveButton(context.getString(android.R.string.yes), positiveButtonHandler);
            builder.setNegativeButton(context.getString(android.R.string.no), positiveButtonHandler);
        } else if (type == DialogType.SHOW_ANSWER) {
            builder.setPositiveButton(context.getString(R.string.show_answer), positiveButtonHandler);
            builder.setNegativeButton(context.getString(android.R.string.cancel), positiveButtonHandler);
        } else {
            builder.setPositiveButton(context.getString(android.R.string.ok), positiveButtonHandler);
        }

        // The previous dialog is dismissed before the field is overwritten, so a dialog that is
        // still showing does not lose its only reference.
        dismissAlertDialog();
        alertDialog = builder.create();

        alertDialog.show();

        // This runs after show, so the wrap-content size is applied to the window as it is shown.
        wrapDialogContent(alertDialog);
    }

    public void showDialogWithoutListener(Context context, CharSequence title, CharSequence body,
            DialogType type, boolean isMastering) {
        showDialog(context, title, body, null, type, isMastering);
    }

    /**
     * With a null title, no title view is added, and the buttons get no handler.
     */
    public void showMessageDialog(Context context, CharSequence message, DialogType type,
            boolean isMastering) {
        showDialog(context, null, message, null, type, isMastering);
    }

    public boolean isAlertShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * Any earlier progress dialog is dismissed first. The new one is shown only for an activity
     * that is not finishing, but it is stored either way, and isProgressShowing then reports
     * false.
     */
    public void showProgressDialog(Context context, String mesg, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = isModernStyle()
                ? new ProgressDialog(context, R.style.progress_bar_style)
                : new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        if (!isModernStyle()) {
            progressDialog.setIndeterminateDrawable(ContextCompat
                    .getDrawable(context, R.drawable.progressbar_spinner_style));
        }
        progressDialog.setProgressStyle(
                ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(cancelable);
        if (mesg != null) {
            progressDialog.setMessage(mesg);
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        wrapDialogContent(progressDialog);
    }

    private static final class InstanceHolder {

        private static final DialogManager INSTANCE = new DialogManager();

        static DialogManager get() {
            return INSTANCE;
        }
    }

}
