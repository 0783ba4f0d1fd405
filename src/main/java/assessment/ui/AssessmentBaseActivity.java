/*
 * Base activity for assessment screens that sets up the shared toolbar and sends analytics events.
 * setupToolbar makes the layout's toolbar the action bar with an empty title, and the
 * setToolbarTitle methods then show a custom title view inside that toolbar. Each log method fills
 * a Bundle of string parameters, putting "Value Not Available" or "User-Id Not Available" in place
 * of missing values. It then passes the bundle, a course id and an event name to
 * AssessmentSdk.getInstance().onPushMessage. Any exception from the push is caught and written to
 * the debug log. courseId, stored by setCourseId, is the push key for screen_view and tdx_submit
 * events, while the other two events use the asset's own course id.
 */
package assessment.ui;

import com.dratetia.assessment.R;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.citeassessment.model.AssessmentStatus;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.assessment.display.QuestionContentHelper;
import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ContentKind;
import app.di2.AssessmentSdk;
import assessment.ui2.AddLogger;

public abstract class AssessmentBaseActivity extends AppCompatActivity {
    /**
     * Tag passed to AddLogger.logDebug when a push throws.
     */
    private static final String logTag = "a";
    /**
     * Course id used as the push key by logScreenView and logTdxSubmit; null until setCourseId
     * runs, and in that case those pushes receive null.
     */
    @Nullable
    private String courseId;
    /**
     * Becomes true in onDestroy, after the framework's onDestroy has run; isDestroyed reports it.
     */
    private boolean destroyed;

    public boolean isDestroyed() {
        return this.destroyed;
    }

    /**
     * Call after setContentView, because the toolbar is looked up in the inflated layout. The
     * empty title keeps the action bar from drawing its own title, so the custom title set by
     * setToolbarTitleColor is the only one shown. If the layout has no such toolbar, any existing
     * action bar still gets up-navigation enabled.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.assessment_toolbar_layout);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }

        final ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("");
        }
    }

    /**
     * super.onDestroy runs before the flag is set, so the flag reads false for the whole of the
     * framework teardown.
     */
    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    /**
     * Returns whatever setCourseId last stored; call setCourseId first, because the field starts
     * out null.
     */
    @NonNull
    public final String getCourseId2() {
        return this.courseId;
    }

    /**
     * Pushes an "assessment_activity" event keyed by the asset's course id, not by this activity's
     * courseId. screenName fills screen_name, view_title and screen_id, and section_title appends "
     * view", so "Quiz" becomes "Quiz view". actionType and assessmentType must be non-null.
     */
    public void logAssessmentActivity(final String screenName, final AssignmentAsset assignmentAsset, final ActionType actionType, final AssessmentType assessmentType) {
        String assetCourseId;
        final Bundle bundle = new Bundle();
        String loggedInUserId = AssessmentSdk.getInstance().getLoggedInUserId();
        // The push key falls back to the placeholder when the asset or its course id is missing,
        // so an event is still sent.
        if (assignmentAsset == null || assignmentAsset.getCourseId() == null) {
            assetCourseId = "Value Not Available";
        } else {
            assetCourseId = assignmentAsset.getCourseId();
        }
        if (loggedInUserId == null) {
            loggedInUserId = "User-Id Not Available";
        }
        bundle.putString("account_id", loggedInUserId);
        bundle.putString("assessment_type", assessmentType.getValue());
        bundle.putString("section_title", screenName + " view");
        bundle.putString("view_title", screenName);
        bundle.putString("screen_name", screenName);
        bundle.putString("action_type", actionType.getValue());
        bundle.putString("screen_id", screenName);
        bundle.putString("institution", "Value Not Available");
        // Adds chapter_title, section_id, author_name, learning_resource_id, context_id and
        // assignment_title, using placeholders when the asset is null.
        this.putAssetParams(bundle, assignmentAsset);
        try {
            AssessmentSdk.getInstance().onPushMessage(bundle, assetCourseId, "assessment_activity");
        } catch (Exception e2) {
            AddLogger.logDebug(AssessmentBaseActivity.logTag, e2.getMessage());
        }
    }

    /**
     * Sends nothing when the asset is null. Otherwise it pushes "assessmentevent" keyed by the
     * asset's course id. actionType and assessmentType are dereferenced, so both must be non-null;
     * citeGAEventData may be null.
     */
    public void logAssessmentEvent(final AssignmentAsset assignmentAsset, final ActionType actionType, final AssessmentType assessmentType, final CiteGAEventData citeGAEventData) {
        if (assignmentAsset != null) {
            String courseId;
            final Bundle bundle = new Bundle();
            if (assignmentAsset.getCourseId() == null) {
                courseId = "Value Not Available";
            } else {
                courseId = assignmentAsset.getCourseId();
            }
            bundle.putString("chapter_title", (assignmentAsset.getChapterTitle() == null) ? "Value Not Available" : assignmentAsset.getChapterTitle());
            bundle.putString("assessment_id", (assignmentAsset.getAssessmentId() == null) ? "Value Not Available" : assignmentAsset.getAssessmentId());
            bundle.putString("assessment_title", (assignmentAsset.getTitle() == null) ? "Value Not Available" : assignmentAsset.getTitle());
            // Without citeGAEventData, the keys screen_name, assessment_item_id, delivery_mode and
            // play_mode are left out. screen_name has no fallback, so a null screen title is
            // stored as null.
            if (citeGAEventData != null) {
                bundle.putString("screen_name", citeGAEventData.getScreenTitle());
                bundle.putString("assessment_item_id", (citeGAEventData.getAssessmentItemId() == null) ? "Value Not Available" : citeGAEventData.getAssessmentItemId());
                bundle.putString("delivery_mode", (citeGAEventData.getDeliveryMode() == null) ? "Value Not Available" : citeGAEventData.getDeliveryMode());
                // "do" only for the play modes "NOT_STARTED", "IN_PROGRESS", "notstarted" and
                // "inprogress"; every other value, null included, gives "review". For example,
                // "IN_PROGRESS" gives "do" and "COMPLETED" gives "review".
                bundle.putString("play_mode", (!AssessmentStatus.NOT_STARTED.name().equals(citeGAEventData.getPlayMode()) && !AssessmentStatus.IN_PROGRESS.name().equals(citeGAEventData.getPlayMode()) && !"notstarted".equals(citeGAEventData.getPlayMode()) && !"inprogress".equals(citeGAEventData.getPlayMode())) ? "review" : "do");
            }
            bundle.putBoolean("assessment_is_embedded", false);
            bundle.putString("action_type", actionType.getValue());
            // assessment_type comes from the asset's own type string, and the assessmentType
            // argument goes under assessment_event_category.
            bundle.putString("assessment_type", (assignmentAsset.getAssessmentType() == null) ? "Value Not Available" : assignmentAsset.getAssessmentType());
            bundle.putString("assessment_event_category", assessmentType.getValue());
            bundle.putString("product_title", "Value Not Available");
            bundle.putString("product_id", "Value Not Available");
            try {
                AssessmentSdk.getInstance().onPushMessage(bundle, courseId, "assessmentevent");
            } catch (Exception e) {
                AddLogger.logDebug(AssessmentBaseActivity.logTag, e.getMessage());
            }
        }
    }

    public final void setCourseId(@NonNull final String courseId) {
        this.courseId = courseId;
    }

    /**
     * Uses the text color that QuestionContentHelper reports as primary for the current theme.
     */
    public void setToolbarTitle(final String s) {
        this.setToolbarTitleColor(s, QuestionContentHelper.getPrimaryTextColorRes());
    }

    /**
     * Does nothing when the toolbar is absent or s is null. Otherwise it shows the title holder,
     * hides the custom options, and sets the text and color. n is a color resource id, resolved
     * through ContextCompat, not a color value.
     */
    public void setToolbarTitleColor(final String s, @ColorRes final int n) {
        final View viewById = this.findViewById(R.id.assessment_toolbar_layout);
        if (viewById != null && s != null) {
            viewById.findViewById(R.id.assessment_toolbar_title_holder).setVisibility(View.VISIBLE);
            viewById.findViewById(R.id.assessment_custom_options).setVisibility(View.GONE);
            final TextView textView = viewById.findViewById(R.id.assessment_toolbar_title);
            textView.setText(s);
            textView.setTextColor(ContextCompat.getColor(this, n));
        }
    }

    /**
     * Same as setToolbarTitleColor, except the title color is always the platform's black.
     */
    public void setToolbarTitleDefault(final String s) {
        final View viewById = this.findViewById(R.id.assessment_toolbar_layout);
        if (viewById != null && s != null) {
            viewById.findViewById(R.id.assessment_toolbar_title_holder).setVisibility(View.VISIBLE);
            viewById.findViewById(R.id.assessment_custom_options).setVisibility(View.GONE);
            final TextView textView = viewById.findViewById(R.id.assessment_toolbar_title);
            textView.setText(s);
            textView.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        }
    }

    /**
     * Pushes "screen_view" keyed by this activity's courseId, not by the asset's. chapter_title
     * comes from buildAssetBundle, so it is cut to 36 characters, and the user id is cut the same
     * way. page_load_data is always "0".
     */
    public void logScreenView(final String screenName, final AssignmentAsset assignmentAsset) {
        final AssessmentSdk instance = AssessmentSdk.getInstance();
        final Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("section_title", screenName + " view");
        bundle.putString("view_title", screenName);
        // buildAssetBundle also fills learning_resource_id, but only chapter_title is read here. A
        // null asset yields the placeholder.
        bundle.putString("chapter_title", this.buildAssetBundle(assignmentAsset).getString("chapter_title"));
        bundle.putString("screen_id", screenName);
        String loggedInUserId = AssessmentSdk.getInstance().getLoggedInUserId();
        if (loggedInUserId != null) {
            // For example, a 40-character user id keeps only its first 36 characters.
            loggedInUserId = this.truncate(loggedInUserId);
        }
        bundle.putString("account_id", (loggedInUserId == null) ? "User-Id Not Available" : loggedInUserId);
        bundle.putString("institution", "Value Not Available");
        bundle.putString("page_load_data", "0");
        try {
            instance.onPushMessage(bundle, this.courseId, "screen_view");
        } catch (Exception ex) {
            AddLogger.logDebug(AssessmentBaseActivity.logTag, ex.getMessage());
        }
    }

    /**
     * Pushes "tdx_submit" keyed by this activity's courseId. Screen and question fields are copied
     * from the caller's bundle, with placeholders for missing keys, and defValue replaces the
     * placeholder only for graph_tool. contentKind must be non-null.
     */
    public void logTdxSubmit(final ContentKind contentKind, final Bundle bundle, final String defValue) {
        final AssessmentSdk instance = AssessmentSdk.getInstance();
        final Bundle eventBundle = new Bundle();
        String loggedInUserId = AssessmentSdk.getInstance().getLoggedInUserId();
        if (loggedInUserId == null) {
            loggedInUserId = "User-Id Not Available";
        }
        eventBundle.putString("account_id", loggedInUserId);
        String graphType = "Value Not Available";
        String screenName;
        String graphTool;
        String mcqType;
        String freeResponseType;
        if (bundle != null) {
            screenName = bundle.getString("screen_name", "Value Not Available");
            graphType = bundle.getString("graph_type", "Value Not Available");
            String graphToolFallback;
            if (defValue != null) {
                graphToolFallback = defValue;
            } else {
                graphToolFallback = "Value Not Available";
            }
            // Bundle.getString(key, default) returns the default both when the key is absent and
            // when it maps to null.
            graphTool = bundle.getString("graph_tool", graphToolFallback);
            mcqType = bundle.getString("mcq_type", "Value Not Available");
            freeResponseType = bundle.getString("free_response_type", "Value Not Available");
        }
        else {
            // With no bundle, the chained assignments give all five fields the placeholder.
            screenName = "Value Not Available";
            graphTool = screenName;
            mcqType = graphTool;
            freeResponseType = mcqType;
            graphType = freeResponseType;
        }
        eventBundle.putString("section_title", screenName + " view");
        eventBundle.putString("view_title", screenName);
        eventBundle.putString("screen_name", screenName);
        eventBundle.putString("chapter_title", "Value Not Available");
        eventBundle.putString("assessment_type", "Value Not Available");
        eventBundle.putString("screen_id", screenName);
        eventBundle.putString("institution", "Value Not Available");
        eventBundle.putString("graph_type", graphType);
        eventBundle.putString("graph_tool", graphTool);
        eventBundle.putString("mcq_type", mcqType);
        eventBundle.putString("free_response_type", freeResponseType);
        eventBundle.putString("attempt_count", "0");
        eventBundle.putString("content_type", contentKind.getValue());
        try {
            instance.onPushMessage(eventBundle, this.courseId, "tdx_submit");
        } catch (Exception ex) {
            AddLogger.logDebug(AssessmentBaseActivity.logTag, ex.getMessage());
        }
    }

    /**
     * Both branches write the same six keys, so the bundle has the same shape whether or not an
     * asset exists. Values here are not truncated.
     */
    private void putAssetParams(final Bundle bundle, final AssignmentAsset assignmentAsset) {
        if (assignmentAsset != null) {
            final String chapter_title = "chapter_title";
            String chapterTitle;
            if (assignmentAsset.getChapterTitle() != null) {
                chapterTitle = assignmentAsset.getChapterTitle();
            }
            else {
                chapterTitle = "Value Not Available";
            }
            bundle.putString(chapter_title, chapterTitle);
            bundle.putString("section_id", "Value Not Available");
            bundle.putString("author_name", "Value Not Available");
            final String learning_resource_id = "learning_resource_id";
            String itemHref;
            if (assignmentAsset.getItemHref() != null) {
                itemHref = assignmentAsset.getItemHref();
            }
            else {
                itemHref = "Value Not Available";
            }
            bundle.putString(learning_resource_id, itemHref);
            final String context_id = "context_id";
            String courseId;
            if (assignmentAsset.getCourseId() != null) {
                courseId = assignmentAsset.getCourseId();
            }
            else {
                courseId = "Value Not Available";
            }
            bundle.putString(context_id, courseId);
            String title;
            if (assignmentAsset.getTitle() != null) {
                title = assignmentAsset.getTitle();
            }
            else {
                title = "Value Not Available";
            }
            bundle.putString("assignment_title", title);
            bundle.putString("author_name", "Value Not Available");
        }
        else {
            this.putDefaultParams(bundle);
            bundle.putString("assignment_title", "Value Not Available");
        }
    }

    /**
     * Builds a separate bundle holding chapter_title and learning_resource_id, each truncated to
     * 36 characters, with placeholders when the asset or a field is null.
     */
    private Bundle buildAssetBundle(final AssignmentAsset assignmentAsset) {
        final Bundle bundle = new Bundle();
        if (assignmentAsset != null) {
            String chapterTitle;
            if (assignmentAsset.getChapterTitle() != null) {
                chapterTitle = this.truncate(assignmentAsset.getChapterTitle());
            }
            else {
                chapterTitle = "Value Not Available";
            }
            bundle.putString("chapter_title", chapterTitle);
            String truncate;
            if (assignmentAsset.getItemHref() != null) {
                truncate = this.truncate(assignmentAsset.getItemHref());
            }
            else {
                truncate = "Value Not Available";
            }
            bundle.putString("learning_resource_id", truncate);
        }
        else {
            bundle.putString("chapter_title", "Value Not Available");
            bundle.putString("learning_resource_id", "Value Not Available");
        }
        return bundle;
    }

    /**
     * Placeholder values for the five asset keys that putAssetParams writes, apart from
     * assignment_title.
     */
    private void putDefaultParams(final Bundle bundle) {
        bundle.putString("chapter_title", "Value Not Available");
        bundle.putString("section_id", "Value Not Available");
        bundle.putString("author_name", "Value Not Available");
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("context_id", "Value Not Available");
    }

    /**
     * Null passes through unchanged. Strings of up to 36 characters are returned as they are, and
     * longer ones are cut to their first 36, so a 50-character value becomes 36.
     */
    private String truncate(final String s) {
        String substring = s;
        if (s != null) {
            substring = s;
            if (s.length() > 36) {
                substring = s.substring(0, 36);
            }
        }
        return substring;
    }
}
