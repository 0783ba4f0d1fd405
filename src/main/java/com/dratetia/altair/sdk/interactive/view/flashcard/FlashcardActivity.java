/*
 * Hosts a flashcard deck screen and reports what the user does on it to the app's analytics.
 * onCreate takes the deck from the launching intent, first stripping HTML tags from each card's
 * first term entry. When no deck was passed, a retained headless FlashcardFragment fetches it
 * through FlashcardWorker, which calls back into showTermDefSet. The loaded set is kept in
 * termDefSet2, saved with the deck id across recreation and reloaded in onRestoreInstanceState.
 * Listener callbacks, registered with setListener(this), feed trackEvent, which tags each event
 * with the set's title and id, the card at the current position and the book page the deck came
 * from.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.mmi.sdk.interactives.FlashcardActivity2;
import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.common.data.CustomTermDefSet;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;

import analytics2.AnalyticsEvent;
import app.base.BaseFragment;
import app.flashcard.Flashcard2;
import app.flashcard.FlashcardTheme;
import app.orientation.JsonUtils;
import app.listeners.ElementListener;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;
import app.di.AppSession;
import app.content.ActionType;
import app.content.ComponentVersion;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;

import java.util.ArrayList;
import java.util.Map;

public class FlashcardActivity extends FlashcardActivity2
        implements FlashcardView2, ElementListener {

    /**
     * Headless retained fragment that runs the network load; after recreation it is found again by
     * the FLASHCARD_FRAGMENT tag.
     */
    private FlashcardFragment fragment;
    private String flashcardId;
    private AnalyticsEvent trackingContext;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private BookNavigator tracker;
    /**
     * Starts as LIGHT and is replaced by the theme from the intent extra when one is given.
     */
    private FlashcardTheme theme2 = FlashcardTheme.LIGHT;
    private boolean themeApplied = false;
    /**
     * Last position reported to onTermRemoved; it starts at 0 and is compared with each new
     * position to pick the move direction.
     */
    private int currentPosition;
    /**
     * The set currently shown. It is saved across recreation and read by trackEvent for the title,
     * id and current card, so it must be set before any tracking call.
     */
    private TermDefSet termDefSet2;

    /**
     * Builds the launch intent; each extra key here must match the key onCreate reads. A null
     * termDefSet makes the screen fetch the set by flashcardId instead.
     */
    public static Intent createIntent(@NonNull Context context,
                                      String flashcardId,
                                      String bookId,
                                      String bookTitle,
                                      String pageUrn,
                                      String pageTitle,
                                      TermDefSet termDefSet,
                                      boolean isMojo, boolean isAppGlobal, FlashcardTheme theme) {
        Intent intent = new Intent(context, FlashcardActivity.class);
        intent.putExtra("FLASHCARD_ID", flashcardId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("FLASHCARD_DATASET", termDefSet);
        intent.putExtra("isMojo", isMojo);
        intent.putExtra("isGlobalApp", isAppGlobal);
        intent.putExtra("KEY_FLASHCARD_THEME", theme);
        return intent;
    }

    /**
     * Removes every run from '<' to the next '>', but only when the text contains an HTML comment
     * opener. For example "<!--a--><b>Cell</b>" becomes "Cell", while "<b>Cell</b>" is returned
     * unchanged.
     */
    private static String stripHtmlTags(String htmlString) {
        if (htmlString.contains("<!--")) {
            String result = htmlString.replaceAll("\\<[^>]*>","");
            return result;
        } else {
            return htmlString;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            boolean isMojo = intent.getBooleanExtra("isMojo", false);
            boolean isGlobalApp = intent.getBooleanExtra("isGlobalApp", false);
            // A global-app launch forces mojo mode on: isGlobalApp true with isMojo false still
            // calls setMojo(true).
            if (isGlobalApp && !isMojo) {
                isMojo = true;
            }
            setMojo(isMojo);
            setGlobalAppEnabled(isGlobalApp);
        }
        FlashcardTheme appTheme = (FlashcardTheme) intent.getSerializableExtra("KEY_FLASHCARD_THEME");
        if (appTheme != null) {
            theme2 = appTheme;
            setTheme2(appTheme);
        }
        // Runs after the mode flags and theme are set above, so those values are already in place
        // while the base class is created.
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        tracker = AppSession.getInstance().getAnalytics();
        // Registers this activity for the card callbacks below, and each of them reports an
        // analytics event.
        setListener(this);
        setShuffled(false);
        FragmentManager fm = getSupportFragmentManager();
        // First creation: add the headless fragment, then take the deck from the intent or start a
        // fetch.
        if (savedInstanceState == null) {
            fragment = FlashcardFragment.newInstance();
            fm.beginTransaction()
                    .add(fragment, "FLASHCARD_FRAGMENT")
                    .commit();
            // Cleans each card's first term entry in place with stripHtmlTags before the set is
            // shown; items whose content is null or empty are left as they are.
            TermDefSet termDef = intent.getParcelableExtra("FLASHCARD_DATASET");
            if (termDef != null) {
                try {
                    int size = termDef.getItems().size();
                    if (size > 0) {
                        for (int i = 0; i < termDef.getItems().size(); i++) {
                            if (termDef.getItems().get(i).getTerm().content != null) {
                                if (termDef.getItems().get(i).getTerm().content.size() > 0) {
                                    termDef.getItems().get(i).getTerm().content.get(0).text =
                                            stripHtmlTags(termDef.getItems().get(i).getTerm().content.get(0).text);
                                }
                            }
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // Fall back to the first content entry of every item
                    if (termDef.getItems().size() > 0) {
                        for (int i = 0; i < termDef.getItems().size(); i++) {
                            if (termDef.getItems().get(i).getTerm().content != null) {
                                termDef.getItems().get(i).getTerm().content.get(0).text =
                                        stripHtmlTags(termDef.getItems().get(i).getTerm().content.get(0).text);
                            }
                        }
                    }
                }
            }
            bookId = intent.getStringExtra("bookId");
            bookTitle = intent.getStringExtra("bookTitle");
            pageUrn = intent.getStringExtra("pageUrn");
            pageTitle = intent.getStringExtra("pageTitle");
            // With a deck in the intent it is shown at once, the analytics context is built from
            // its id and title, and OPEN is reported with the term at the current position.
            if (termDef != null) {
                flashcardId = intent.getStringExtra("FLASHCARD_ID");
                termDefSet2 = termDef;
                loadTermDefSet(
                        getResources().getString(R.string.assessment_tdx_review_btn),
                        termDef);
                trackingContext = AnalyticsEvent.create(termDef.getId(),
                        termDef.getTitle());
                TermDef def = getTermDefAt(termDef.getItems(), normalizePosition(getCurrentPosition()));
                String term = def != null ? def.getTerm().toString() : "";
                trackEvent(ActionType.OPEN, term, null);
            } else {
                flashcardId = intent.getStringExtra("FLASHCARD_ID");
                fragment.loadFlashcards(flashcardId, this);
                showProgress();
            }
        } else {
            // Recreation reuses the retained fragment and the saved id and set;
            // onRestoreInstanceState, which runs after this, reloads the cards. The book fields
            // still come from the intent, which Android keeps across recreation.
            fragment = (FlashcardFragment) fm.findFragmentByTag("FLASHCARD_FRAGMENT");
            flashcardId = savedInstanceState.getString("FLASHCARD_ID");
            termDefSet2 = savedInstanceState.getParcelable("FLASHCARD_ITEM");
            bookId = intent.getStringExtra("bookId");
            bookTitle = intent.getStringExtra("bookTitle");
            pageUrn = intent.getStringExtra("pageUrn");
            pageTitle = intent.getStringExtra("pageTitle");
        }
    }

    @Override
    protected void onDestroy() {
        // CLOSE is reported only when a set was loaded, because trackEvent reads termDefSet2.
        if (termDefSet2 != null) {
            TermDef def = getTermDefAt(termDefSet2.getItems(), normalizePosition(getCurrentPosition()));
            String term = (def != null) ? def.getTerm().toString() : "";
            trackEvent(ActionType.CLOSE, term, null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // Both values are read back in onCreate's recreation branch; a null set there means the
        // fetch is started again.
        outState.putString("FLASHCARD_ID", flashcardId);
        outState.putParcelable("FLASHCARD_ITEM", termDefSet2);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads from the saved set when there is one; otherwise it fetches again by flashcardId.
        if (termDefSet2 != null)
            loadTermDefSet(
                    getResources().getString(R.string.assessment_tdx_review_btn),
                    termDefSet2);
        else
            fragment.loadFlashcards(flashcardId, this);
    }

    @Override
    public void showTermDefSet(@NonNull final String termDefSetJson) {
        // Parses the fetched JSON as a CustomTermDefSet. The untransformed set is kept in
        // termDefSet2 for saving and tracking, while the result of transform() is what gets
        // displayed.
        termDefSet2 = (TermDefSet) JsonUtils.fromJson(termDefSetJson, CustomTermDefSet.class);
        if (termDefSet2 != null) {
            loadTermDefSet(
                    getResources().getString(R.string.assessment_tdx_review_btn),
                    termDefSet2.transform());
        }
    }

    @Override
    public void onPageChanged(final int position, final int totalTerms) {

    }

    @Override
    public boolean canFlipTerm(Flashcard2 flashcard2, TermDef termDef) {
        return false;
    }

    @Override
    public void onTermStarred(Flashcard2 flashcard2, TermDef termDef, boolean isStarred) {

    }

    @Override
    public void onTermFlipped(Flashcard2 flashcard2, TermDef termDef, boolean isEnglish) {

    }

    @Override
    public void onTermAnswered(
            Flashcard2 flashcard2,
            TermDef termDef,
            Map<String, Boolean> term, int si) {

        // Reported as FLIP with the answered card's term.
        trackEvent(ActionType.FLIP, termDef.getTerm().toString(), null);
    }

    @Override
    public void onTermRemoved(int position, TermDef termDef) {
        // Picks the direction by comparing with the last position. Going from 2 to 3 reports
        // MOVE_NEXT and going from 3 to 1 reports MOVE_PREVIOUS; an unchanged position reports
        // nothing but is still stored.
        if (currentPosition < position) {
            trackEvent(ActionType.MOVE_NEXT, termDef.getTerm().toString(), null);
        } else if (currentPosition > position) {
            trackEvent(ActionType.MOVE_PREVIOUS, termDef.getTerm().toString(), null);
        }
        currentPosition = position;
    }

    @Override
    public void onTermUpdated(
            Flashcard2 flashcard2,
            String nativeEnglish,
            String termDef, boolean isEnglish) {
        // Reports AUDIO with the term at the base class's current position rather than the
        // nativeEnglish or termDef arguments.
        TermDef def = getTermDefAt(termDefSet2.getItems(), normalizePosition(getCurrentPosition()));
        String term = (def != null) ? def.getTerm().toString() : "";
        trackEvent(ActionType.AUDIO, term, null);
    }

    @Override
    public void onLoadingChanged(boolean isShuffled) {
        // FLIP_ALL carries no term, so the Current Term extra is left out.
        trackEvent(ActionType.FLIP_ALL, null, null);
    }


    /**
     * Builds two bundles. asset_bundle holds the set's title and id (an empty string when null or
     * empty), the id of the card at the current position, the component version and any extra
     * args; extras holds only the current term. extras becomes the event JSON through
     * trackingContext, and nothing is sent while tracker is null.
     */
    private void trackEvent(ActionType actionType, String mCurrentTerm, Bundle bundle) {
        Bundle extras = new Bundle();
        Bundle asset_bundle = new Bundle();
        String name = TextUtils.isEmpty(termDefSet2.getTitle()) ? "" : termDefSet2.getTitle();
        String id = TextUtils.isEmpty(termDefSet2.getId()) ? "" : termDefSet2.getId();
        asset_bundle.putString("content_title", name);
        asset_bundle.putString("content_id", id);
        TermDef def = getTermDefAt(termDefSet2.getItems(), normalizePosition(getCurrentPosition()));
        String details = def != null ? def.getId() : "";
        asset_bundle.putString("FLASH_CARD_ID", details);
        asset_bundle.putString(ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
        if (bundle != null) {
            asset_bundle.putAll(bundle);
        }
        if (mCurrentTerm != null) {
            extras.putString("Current Term", mCurrentTerm);
        }
        String event = trackingContext != null ? trackingContext.toJson(extras) : null;
        if (tracker != null) {
            tracker.openReader(ContentType2.FLASHCARD, actionType, event, asset_bundle,
                    new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    /**
     * Headless fragment retained across configuration changes, so the activity finds the same
     * instance by tag after recreation.
     */
    public static class FlashcardFragment extends BaseFragment {
        public static FlashcardFragment newInstance() {
            FlashcardFragment fragment = new FlashcardFragment();
            fragment.setRetainInstance(true);
            return fragment;
        }

        public void loadFlashcards(String id, FlashcardView2 view) {
            // Each call creates a new worker that reports back to the given view.
            new FlashcardWorker(view).load(id);
        }
    }

    /**
     * Returns the item at position when the list is non-null and longer than position, else null;
     * for a list of 3 items, position 3 gives null.
     */
    public TermDef getTermDefAt(ArrayList<TermDef> items, int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
