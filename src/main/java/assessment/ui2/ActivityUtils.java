/*
 * Static helpers for activities. They replace the fragment in a container, with optional slide
 * animations and a back-stack entry, check whether any spoken-feedback accessibility service is
 * on, and set up the action bar's home button and title. Each helper that takes an activity acts
 * only on an AppCompatActivity and does nothing for any other kind.
 */
package assessment.ui2;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;

import java.util.List;

public class ActivityUtils {
    public static final String TAG = "a";

    /**
     * Replaces the fragment without animation and adds a back-stack entry when a fragment is
     * already in the container. The animation style passed along is ignored because animation is
     * off.
     */
    public static void showFragment(Activity activity, Fragment fragment, int contentViewId) {
        showFragmentAnimated(activity, fragment, false, contentViewId);
    }

    public static void commitFragment(Activity activity, Fragment fragment, String tag,
            boolean allowAnimation, boolean addToBackStack, int animationStyle, int containerId) {
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity baseActivity = (AppCompatActivity) activity;

            FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Style 1 slides forward horizontally, 3 mirrors it, and 2 slides up and down with
            // fades. Any other value uses no custom animation even when animation is allowed. The
            // animations are set before replace so that they apply to that operation.
            if (allowAnimation) {
                // Set the custom animations
                if(animationStyle == 1) {
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right);
                } else if (animationStyle == 2) {
                    transaction.setCustomAnimations(R.anim.slide_up, R.anim.fade_out, R.anim.fade_in, R.anim.slide_down);
                }
                else if (animationStyle == 3) {
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim
                            .slide_out_right, R.anim.slide_in_right,
                        R.anim.slide_out_left);
                }
            }

            transaction.replace(
                    containerId,
                    fragment, tag);

            // The lookup runs after replace is queued but before commit, so it still sees the
            // fragment now in the container. The first fragment shown is therefore never put on
            // the back stack, and Back cannot pop to an empty container.
            boolean existingFragment = fragmentManager.findFragmentById(containerId) !=null;

            if (existingFragment && addToBackStack) {
                transaction.addToBackStack(null);
            }

            // commit only schedules the transaction; the fragment is not swapped in by the time
            // this method returns.
            transaction.commit();
        }
    }

    public static void showFragmentAnimated(Activity activity, Fragment fragment,
            boolean allowAnimation, int containerId) {
        // Always commits with no tag, allows a back-stack entry and uses horizontal slide style 1.
        commitFragment(activity, fragment, null, allowAnimation, true, 1, containerId);
    }


    /**
     * Checks whether a spoken-feedback accessibility service is enabled.
     *
     * @param context The context.
     * @return {@code true} if enabled.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // A null context gives false. Any exception from the lookup is logged through AddLogger
        // and also reported as false.
        try {
            if (context != null) {
                AccessibilityManager accessibilityManager =
                        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    List<AccessibilityServiceInfo> enabledAccessibilityServices =
                            accessibilityManager.getEnabledAccessibilityServiceList(
                                    AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                    // Returns true only when accessibility is on and at least one service giving
                    // spoken feedback is enabled.
                    return !enabledAccessibilityServices.isEmpty();
                }
            }
        } catch (Exception e) {
            AddLogger.logError(TAG,e.getMessage());
        }
        return false;
    }

    public static void setActionBarHomeEnabled(Activity activity, boolean enabled) {
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity baseActivity = (AppCompatActivity) activity;
            ActionBar actionBar = baseActivity.getSupportActionBar();
            if (actionBar != null) {
                // The options menu is invalidated so it is rebuilt along with the home button
                // change.
                activity.invalidateOptionsMenu();
                actionBar.setHomeButtonEnabled(enabled);
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }
    }

    /**
     * Sets action bar heading
     *
     * @param activity to use for getting action bar
     * @param heading  to set
     */
    public static void setActionBarTitle(Activity activity, String heading) {
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity baseActivity = (AppCompatActivity) activity;
            ActionBar actionBar = baseActivity.getSupportActionBar();
            if (null != actionBar) {
                if (!actionBar.isShowing()) {
                    actionBar.show();
                }

                // The action bar is shown if it was hidden, and a null heading is set as an empty
                // title.
                if (null == heading) {
                    heading = "";
                }

                actionBar.setTitle(heading);
            }
        }

    }
}
