/*
 * Shows the results of a quiz round in a RecyclerView and lets missed terms be starred as
 * favorites. onCreate rebuilds the title, interactive mode and a term-to-Feedback map from
 * arguments written earlier by setFeedbacks and setSummaryTitle, and restores view mode and
 * save-button state. onViewCreated takes the inflated root as the list. onActivityCreated then
 * scores the round, picks a summary message and attaches a SummaryAdapter. The adapter reaches
 * back through the callbacks object, which reads the shared bucket, host and feedback map and
 * updates hideSaveButton.
 */
package app.lannoza;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.ui.widget.layout.ScrollLinearLayoutManager;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;

import app.belvivio.LegacyBaseFragment;

import app.ui2.RecyclerViewKt;

import solmetia.TermDefView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;

@Deprecated
public class LannoZaSummaryFragment extends LegacyBaseFragment {

	/**
	 * Given to SummaryAdapter in createAdapter; the implementation in the callbacks field reads
	 * and writes this fragment's state.
	 */
	public static interface SummaryCallbacks {
		public abstract void onSelectionChanged();
		public boolean shouldShowList();
		public ArrayList<TermDef> getTerms();
		public void notifyChanged();
		public int takeMissedCount();
		public TermDefView.Listener getHost();
		public Map<String, Feedback> getFeedbacks();
		public boolean isAllLearned();
	}
	/**
	 * Ignored when bucket, element or host is null, or when the term is not in the list. The
	 * instance stored in the list is starred rather than the one passed in, and it is reported
	 * under the fixed flow "LannoZa_Summary". In mode 1 only the last row is refreshed. In mode
	 * 0, hideSaveButton is recomputed only when the toggled term was missed, and becomes true once
	 * every missed term is a favorite.
	 */
	@Override public void onFavoriteToggled(final String flow, final TermDef element, final boolean starred) {
		if (this.bucket != null && element != null && this.host != null) {
			final ArrayList<TermDef> terms = this.bucket.getItems();
			// indexOf matches by equals and takes the first match, so the passed element may be a
			// different but equal instance.
			final int index = terms != null ? terms.indexOf(element) : -1;
			if (index >= 0) {
				final TermDef internalDef = terms.get(index);
				internalDef.setStarred(starred);
				super.onFavoriteToggled("LannoZa_Summary", internalDef, starred);
				if (this.interactiveMode == 1) {
					if(adapter != null)
						adapter.notifyItemChanged(adapter.getItemCount()-1);
				} else {
					if (this.interactiveMode == 0 && this.feedbacks != null) {
						// Feedback entries are keyed by the term's string form, the same keys
						// setFeedbacks stores.
						final Feedback feedback = this.feedbacks.get(element.getTerm().toString());
						if (feedback != null && !feedback.isSuccessful()) {
							final ArrayList<TermDef> favorites = this.getFavoriteTerms();
							int count = 0;
							// Counts missed terms not yet in the favorites, skipping null items
							// and terms without feedback. Example: bucket A missed, B correct, C
							// missed, favorites holding only A gives count 1, so hideSaveButton
							// stays false.
							for (final TermDef internalDef2 : this.bucket.getItems()) {
								final Feedback _feedback = internalDef2 != null ? this.feedbacks.get(internalDef2.getTerm().toString()): null;
								if (_feedback != null && !_feedback.isSuccessful() && !favorites.contains(internalDef2)) {
									++count;
								}
							}
							this.hideSaveButton = count == 0;
							if(adapter != null)
								adapter.notifyItemChanged(adapter.getItemCount()-1);
						}
					}
				}
			}
		}
	}
	protected ScrollLinearLayoutManager layoutManager;
	protected RecyclerView recyclerView;
	protected String title;
	protected Map<String, Feedback> feedbacks;
	/**
	 * Normalized to 0 or 1 in onCreate; any nonzero argument becomes 1.
	 */
	protected int interactiveMode = 0;
	protected int viewMode2 = 0;
	/**
	 * correctCount, totalCount and summaryMessageId are computed in onActivityCreated before the
	 * adapter is built. summaryMessageId stays -1 when there is no feedback.
	 */
	protected int correctCount = 0;
	protected int totalCount = 0;
	protected int summaryMessageId = -1;
	/**
	 * Kept across recreation through the saved state and updated by onFavoriteToggled,
	 * takeMissedCount and isAllLearned.
	 */
	protected boolean hideSaveButton = false;
	protected SummaryAdapter adapter;
	protected SummaryCallbacks callbacks = new SummaryCallbacks() {
		@Override public void onSelectionChanged() {
			if (LannoZaSummaryFragment.this.host != null) {
				// Hands the whole current item list of the bucket to the host.
				LannoZaSummaryFragment.this.host.onTermsUpdated(LannoZaSummaryFragment.this.bucket.getItems());
			}
		}

		@Override public boolean shouldShowList() {
			// In mode 1 the list is hidden only when the favorites list exists and is empty; a
			// null favorites list still shows it.
			if (LannoZaSummaryFragment.this.interactiveMode == 1) {
				ArrayList<TermDef> terms = LannoZaSummaryFragment.this.getFavoriteTerms();
				return terms != null ? terms.size() != 0 : true;
			}
			return true;
		}

		@Override public ArrayList<TermDef> getTerms() {
			return LannoZaSummaryFragment.this.bucket != null ? LannoZaSummaryFragment.this.bucket.getItems() : null;
		}

		@Override public void notifyChanged() {
			if(LannoZaSummaryFragment.this.adapter != null)
				LannoZaSummaryFragment.this.adapter.notifyDataSetChanged();
		}

		@Override public int takeMissedCount() {
			// countMissedTerms also stars every term it counts, so afterwards no missed term is
			// left to save and the button is hidden without a check.
			int count = countMissed(LannoZaSummaryFragment.this);
			LannoZaSummaryFragment.this.hideSaveButton = true;
			return count;
		}

		@Override public TermDefView.Listener getHost() {
			return LannoZaSummaryFragment.this;
		}

		@Override public Map<String, Feedback> getFeedbacks() {
			return LannoZaSummaryFragment.this.feedbacks;
		}

		@Override public boolean isAllLearned() {
			// true when a missed term is not yet among the favorites
			boolean hasMissed = false;
			ArrayList favorites = LannoZaSummaryFragment.this.getFavoriteTerms();
			if (LannoZaSummaryFragment.this.feedbacks != null) {
				for (TermDef internalDef : LannoZaSummaryFragment.this.bucket.getItems()) {
					Feedback _feedback = internalDef != null ?
							LannoZaSummaryFragment.this.feedbacks.get(internalDef.getTerm().toString()) : null;
					if (_feedback == null || _feedback.isSuccessful() || favorites.contains(internalDef)) continue;
					hasMissed = true;
					break;
				}
			}
			// The save button is hidden exactly when no unsaved missed term was found.
			LannoZaSummaryFragment.this.hideSaveButton = !hasMissed;
			return hasMissed;
		}
	};

	/**
	 * Static bridge through which the anonymous callbacks reach the private counter.
	 */
	static int countMissed(LannoZaSummaryFragment lannoZaSummaryFragment) {
		return lannoZaSummaryFragment.countMissedTerms();
	}

	/**
	 * Returns 0 when bucket, feedbacks or host is null. Each missed, non-favorite term is counted
	 * and starred through onFavoriteToggled. Example: two such terms give 2, and both end up
	 * starred.
	 */
	private int countMissedTerms() {
		int numberOfMissedTerms = 0;
		if (this.bucket != null && this.feedbacks != null && this.host != null) {
			ArrayList<TermDef> favorites = this.getFavoriteTerms();
			for (TermDef internalDef : this.bucket.getItems()) {
				Feedback feedback = internalDef != null ? this.feedbacks.get(internalDef.getTerm().toString()) : null;
				if (!(feedback == null || feedback.isSuccessful() || favorites.contains(internalDef))) {
					++numberOfMissedTerms;
					this.onFavoriteToggled("LannoZa_Summary", internalDef, true);
				}
			}
		}
		return numberOfMissedTerms;
	}

	private void reloadSummary() {
		// Run through post in attachAdapter, so the toolbar title is set on a later pass of the UI
		// loop, after the adapter is attached.
		showToolbarTitle(this.title);
	}

	@Override public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.feedbacks != null) {
			int _scoreNumber = 0;
			// The score counts successful entries across all feedback values, not across the
			// bucket's items.
			for (String k : this.feedbacks.keySet()) {
				Feedback _feedback = this.feedbacks.get(k);
				_scoreNumber += _feedback != null && _feedback.isSuccessful() ? 1 : 0;
			}
			this.totalCount = this.bucket != null ? this.bucket.getCount() : 0;
			this.correctCount = _scoreNumber;
			// Integer percent clamped to 0 to 100, or 0 when there are no items. Example: 9 of 10
			// gives 90 and the second message set; 8 of 9 gives 800 / 9 = 88 and the first.
			final int _scorePercent = this.totalCount > 0 ? Math.min(Math.max(0, _scoreNumber * 100 / this.totalCount), 100) : 0;
			if (_scorePercent < 90) {
				int[] ids = new int[]{R.string.belvivio_summary_message_0, R.string.belvivio_summary_message_1, R.string.belvivio_summary_message_2};
				// Picks a random index from 0 to 2, then replaces it with the string resource id
				// at that index.
				summaryMessageId = (int)(Math.random() * ids.length);
				summaryMessageId = ids[summaryMessageId];
			} else {
				int[] ids = new int[]{R.string.belvivio_summary_message_3, R.string.belvivio_summary_message_4, R.string.belvivio_summary_message_5};
				summaryMessageId = (int)(Math.random() * ids.length);
				summaryMessageId = ids[summaryMessageId];
			}
		}
		// recyclerView is assigned in onViewCreated, which the fragment lifecycle runs before this
		// method.
		recyclerView.setHasFixedSize(true);
		layoutManager = new ScrollLinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
		// Zero durations make row updates such as notifyItemChanged on the last row appear without
		// animation.
		animator.setChangeDuration(0L);
		animator.setMoveDuration(0L);
		attachAdapter();
	}


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Any nonzero saved view mode is restored as 1.
			this.viewMode2 = savedInstanceState.getInt("LannoZaSummaryFragment.VIEW_MODE") == 0 ? 0 : 1;
			this.hideSaveButton = savedInstanceState.getBoolean("LannoZaSummaryFragment.HIDE_SAVE_BUTTON");
		}
		Bundle args = this.getArguments();
		if (args != null) {
			this.title = args.getString("LannoZaSummaryFragment.Title");
			// A missing key reads as 0 and selects mode 0.
			this.interactiveMode = args.getInt("LannoZaSummaryFragment.InteractiveViewMode") == 0 ? 0 : 1;
			String[] softFeedbackKeys = args.getStringArray("LannoZaSummaryFragment.FeedbackKeys");
			Parcelable[] parcelables = args.getParcelableArray("LannoZaSummaryFragment.Feedback");
			// Copies the Parcelable array into a Feedback array so the entries are typed.
			Feedback[] feedbacks = parcelables != null ? Arrays.copyOf(parcelables, parcelables.length, Feedback[].class) : null;
			if (softFeedbackKeys != null && feedbacks != null) {
				this.feedbacks = new HashMap<>(softFeedbackKeys.length);
				// Keys and values are paired by position, matching the order setFeedbacks wrote
				// them in.
				for (int i = 0; i < softFeedbackKeys.length; ++i) {
					this.feedbacks.put(softFeedbackKeys[i], feedbacks[i]);
				}
			}
		}
	}

	@Override public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.fragment_belvivio_summary, container, false);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("LannoZaSummaryFragment.VIEW_MODE", this.viewMode2);
		outState.putBoolean("LannoZaSummaryFragment.HIDE_SAVE_BUTTON", this.hideSaveButton);
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// The inflated layout root is the RecyclerView itself.
		recyclerView = (RecyclerView) view;
		// The listener's result must be a Kotlin Unit, so the lambda returns null.
		RecyclerViewKt.addScrollActionListener(recyclerView, (recyclerView, childIndex, scrollOffset, direction) -> {
			LannoZaSummaryFragment.this.onRowClicked(recyclerView, childIndex, scrollOffset, direction);

			return null;
		});
	}

	private Unit onRowClicked(RecyclerView recyclerView, Integer childIndex, Integer scrollOffset, Integer direction) {
		if (LannoZaSummaryFragment.this.host != null) {
			// Forwards the child index and scroll offset to the host; the direction is not passed
			// on.
			LannoZaSummaryFragment.this.host.onScrolled2(childIndex, scrollOffset);
		}

		return null;
	}

	/**
	 * The counts and message id are passed as ints, so the adapter keeps the values it was created
	 * with.
	 */
	protected SummaryAdapter createAdapter() {
		return new SummaryAdapter(this.correctCount, this.totalCount, this.summaryMessageId, this.callbacks);
	}

	public void attachAdapter() {
		adapter = createAdapter();
		recyclerView.setAdapter(adapter);
		// Sets the toolbar title after the adapter is in place.
		recyclerView.post(this::reloadSummary);
	}
	/**
	 * Arguments are read in onCreate, so they must be set before it runs. A null or empty map
	 * stores neither the feedback nor the mode.
	 */
	public void setFeedbacks(final Map<String, Feedback> feedbacks, final int interactiveMode) {
		final Bundle args = this.getArguments() == null ? new Bundle() : this.getArguments();
		final int count = (feedbacks != null) ? feedbacks.size() : 0;
		if (count > 0) {
			int i = 0;
			String[] keys = new String[count];
			Feedback[] _feedbacks = new Feedback[count];
			final Iterator<String> iterator = feedbacks.keySet().iterator();
			while (iterator.hasNext()) {
				final String key = iterator.next();
				// Each key and its value are written at the same index so onCreate can rebuild the
				// map.
				keys[i] = key;
				_feedbacks[i] = feedbacks.get(keys[i]);
				i++;
			}
			args.putSerializable("LannoZaSummaryFragment.InteractiveViewMode", interactiveMode);
			args.putStringArray("LannoZaSummaryFragment.FeedbackKeys", keys);
			args.putParcelableArray("LannoZaSummaryFragment.Feedback", _feedbacks);
		}
		this.setArguments(args);
	}
	/**
	 * The title is read in onCreate and shown in the toolbar by reloadSummary.
	 */
	public void setSummaryTitle(String title) {
		final Bundle args = this.getArguments() == null ? new Bundle() : this.getArguments();
		args.putString("LannoZaSummaryFragment.Title", title);
		this.setArguments(args);
	}
}
