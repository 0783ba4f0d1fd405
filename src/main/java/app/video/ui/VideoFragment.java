/*
 * Hosts one video in a VideoPlayerView and connects it to the host activity. onCreate reads the
 * arguments packed by newInstance. onViewCreated finds the player. onActivityCreated then wires
 * player callbacks to the host interfaces, trims the source to the requested clip and loads it, so
 * it relies on the player already being set. The settings menu opens a bottom sheet of options,
 * and each option opens a second sheet whose click listener stores an index field and reconfigures
 * the player. Only one sheet is tracked at a time, in optionsSheet. Picture-in-picture controls
 * are RemoteActions that broadcast the public action strings.
 */
package app.video.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.data.Answer;
import com.dratetia.aquila.common.data.Clip;
import com.dratetia.aquila.common.data.ConceptCheck;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.aquila.media.video.VideoOption;
import com.dratetia.aquila.media.video.VideoSource;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource;
import com.dratetia.aquila.media.video.widget.VideoPlayerListenerAdapter;
import com.dratetia.aquila.media.video.widget.VideoPlayerView;

import app.audio.TranscriptParser;
import app.content.ActionType;
import app.log.Logger;
import app.log.MediaHelper;
import app.log.UrlNormalizer;
import app.ui2.ViewExtensionsKt;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the dismiss listener of every options sheet so optionsSheet can be cleared. It is also
 * passed to the player as its toolbar listener, which calls setShown.
 */
public class VideoFragment extends Fragment implements DialogInterface.OnDismissListener, VisibilityListener
{
	/**
	 * Runs in two modes. With showIcons, every row shows its option icon and is tagged with its
	 * VideoOption, which onOptionSelected casts back. Without it, rows are tagged with their
	 * Integer position, which the per-sheet listeners read, and only the row at selectedIndex
	 * shows a checkmark.
	 */
	private class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder>
	{
		View.OnClickListener clickListener;
		
		List<VideoOption> options;
		
		boolean showIcons;
		
		/**
		 * Row that gets the checkmark in list mode; -1 marks none. It is ignored in icon mode.
		 */
		int selectedIndex;
		
		OptionAdapter(@NonNull final List<VideoOption> options, final View.OnClickListener clickListener, final int optionIndex, final boolean showIcons)
		{
			this.options = options;
			this.selectedIndex = optionIndex;
			this.clickListener = clickListener;
			this.showIcons = showIcons;
		}
		
		@Override
		public int getItemCount()
		{
			return options.size();
		}
		
		@Override
		public void onBindViewHolder(final OptionViewHolder optionViewHolder, final int position)
		{
			// The row text and its accessibility description are both built from the option title;
			// the description goes through a formatted string resource.
			optionViewHolder.getTextView().setText(options.get(position).getTitle());
			optionViewHolder.getContainerView()
					.setContentDescription(getString(R.string.video_option_item, options.get(position).getTitle()));
			// Icon mode, used by the settings sheet: the tag must be the VideoOption itself
			// because onOptionSelected casts the tag to that type.
			if(this.showIcons)
			{
				optionViewHolder.itemView.setTag(options.get(position));
				optionViewHolder.getIconView().setVisibility(View.VISIBLE);
				optionViewHolder.getIconView().setImageResource(options.get(position).getIcon());
			}
			else
			{
				// List mode: the Integer position is what the speed, repeat, caption, language,
				// description and transcript listeners read back from the clicked view.
				optionViewHolder.itemView.setTag(position);
				if(this.selectedIndex == position)
				{
					optionViewHolder.getIconView().setVisibility(View.VISIBLE);
					optionViewHolder.getIconView().setImageResource(R.drawable.ic_done_white_24dp);
					// The selected row's spoken description gets the selected string appended, so
					// screen readers announce which choice is active.
					optionViewHolder.getContainerView()
							.setContentDescription(getString(R.string.video_option_item, options.get(position).getTitle()) + getString(
									R.string.selected));
				}
				else
				{
					// INVISIBLE rather than GONE keeps the icon's space, so unselected titles stay
					// aligned with the checked one.
					optionViewHolder.getIconView().setVisibility(View.INVISIBLE);
				}
			}
			// Set on every bind, which replaces any listener left on a recycled row view.
			optionViewHolder.itemView
					.setOnFocusChangeListener((v, hasFocus) -> setFocusHighlight(optionViewHolder, v, hasFocus));
		}
		
		@Override
		public OptionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_option_item, parent, false);
			// The one shared listener is attached when the row is created; the tag set in
			// onBindViewHolder tells the listener which row was clicked.
			v.setOnClickListener(clickListener);
			return new OptionViewHolder(v);
		}
		
		private void setFocusHighlight(final OptionViewHolder optionViewHolder, final View v,
				final boolean hasFocus)
		{
			if(hasFocus)
			{
				optionViewHolder.itemView.setBackgroundResource(R.drawable.video_controller_button_background);
			}
			else
			{
				// Resource id 0 removes the focus background.
				optionViewHolder.itemView.setBackgroundResource(0);
			}
		}
		
	}
	
	/**
	 * Looks up the row's container, text and icon views once so binding does not search the view
	 * tree again.
	 */
	class OptionViewHolder extends RecyclerView.ViewHolder
	{
		private TextView textView;
		
		private ImageView iconView;
		
		private LinearLayout container;
		
		private OptionViewHolder(final View itemView)
		{
			super(itemView);
			container = itemView.findViewById(R.id.option_item);
			textView = itemView.findViewById(R.id.option_text);
			iconView = itemView.findViewById(R.id.option_icon);
		}
		
		public ImageView getIconView()
		{
			return iconView;
		}
		
		public LinearLayout getContainerView()
		{
			return container;
		}
		
		public TextView getTextView()
		{
			return textView;
		}
	}
	
	/**
	 * Action strings put on the picture-in-picture broadcast intents; receivers match on these
	 * exact values.
	 */
	public static String playPauseAction = "PIP_PLAY_PAUSE_ACTION";
	
	public static String forwardAction = "PIP_BROADCAST_FORWARD_ACTION";
	
	public static String backwardAction = "PIP_BROADCAST_BACKWARD_ACTION";
	
	public static String iconChangeAction = "PIP_BROADCAST_ICON_CHANGE_ACTION";
	
	/**
	 * Seek step of ten seconds, in milliseconds.
	 */
	public static int seekStepMillis = 10000;
	
	public static String closeAction = "PIP_CLOSE";
	
	protected String clipId;
	
	protected VideoChapter chapter;
	
	protected String thumbnailUrl;
	
	protected List<AudioDescription> audioDescriptions;
	
	protected List<Transcript> transcripts;
	
	protected VideoSource source;
	
	protected VideoPlayerView player;
	
	protected PlayerHost playbackListener;
	
	protected EndedListener activityCallback;
	
	protected BottomSheetDialog optionsSheet;
	
	/**
	 * Field defaults only hold when the fragment has no arguments. With arguments, onCreate
	 * overwrites this with Bundle.getBoolean, which yields false for a missing key.
	 */
	protected boolean previewThumbnail = true;
	
	private MenuItem settingsMenuItem;
	
	/**
	 * When true, onViewCreated installs an accept-all CookieManager as the process-wide default.
	 * The same argument rule as previewThumbnail applies.
	 */
	private boolean acceptAllCookies = true;
	
	/**
	 * 0 turns repeat off; 1 (any position above 0) turns it on. It is the checked row in the
	 * replay sheet.
	 */
	protected int repeatMode = 0;
	
	/**
	 * Indexes the speeds array in speedClickListener, so the default 2 selects 1.0f, normal speed.
	 */
	protected int speedIndex = 2;
	
	/**
	 * For captions, audio descriptions and transcripts, index 0 is the default row prepended to
	 * the sheet, and index i maps to list entry i-1. audioLanguageIndex has no prepended row.
	 */
	protected int captionIndex = 0;
	
	protected int audioDescriptionIndex = 0;
	
	protected int audioLanguageIndex = 0;
	
	protected int transcriptIndex = 0;
	
	/**
	 * Set after the first stopPlayback, so a player that is no longer active does not report
	 * VIDEO_CLOSE a second time.
	 */
	private boolean playbackClosed = false;
	
	/**
	 * Read by onPause to leave playback running while in picture-in-picture.
	 */
	private boolean inPipMode = false;
	
	/**
	 * Receives the Integer row tag from the speed sheet. Row order must match
	 * R.array.video_speed_options: tag 3 gives 0.75f. A missing, non-Integer or out-of-range tag
	 * becomes -1 and the click is ignored after the sheet closes.
	 */
	private View.OnClickListener speedClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A click can arrive after the fragment is detached or being removed; touching
			// resources or the player then is skipped.
			if(!isAdded() || isRemoving())
			{
				return;
			}
			
			if(optionsSheet != null)
			{
				optionsSheet.dismiss();
			}
			
			// handle speed
			final float[] speeds = {2.0f, 1.5f, 1.0f, 0.75f, 0.5f};
			Object tag = v != null ? v.getTag() : null;
			int position = tag != null && tag instanceof Integer ? (Integer) tag : -1;
			if(position < 0 || position >= speeds.length)
			{
				return;
			}
			speedIndex = position;
			player.setSpeed(speeds[position]);
			if(playbackListener != null)
			{
				playbackListener.onPlaybackRate(speeds[position]);
			}
		}
	};
	
	/**
	 * Only rows 0 and 1 of the replay sheet are accepted; any other tag leaves repeatMode
	 * unchanged.
	 */
	private View.OnClickListener repeatClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!isAdded() || isRemoving())
			{
				return;
			}
			
			if(optionsSheet != null)
			{
				optionsSheet.dismiss();
			}
			
			// handle repeat mode
			Object tag = v != null ? v.getTag() : null;
			int position = tag != null && tag instanceof Integer ? (Integer) tag : -1;
			if(position < 0 || position >= 2)
			{
				return;
			}
			repeatMode = position;
			if(position > 0)
			{
				player.setRepeatMode(true);
			}
			else
			{
				player.setRepeatMode(false);
			}
		}
	};
	
	/**
	 * Same test as isPlayerActive; used by the controls-visibility callback.
	 */
	private boolean isPlaybackReady()
	{
		return isPlayerActive();
	}
	
	private void sendPlayerEvent(@NonNull final ActionType actionType, final long timeStamp)
	{
		sendTimestampEvent(actionType, timeStamp);
	}
	
	/**
	 * The first flag is passed on as the playing flag of notifyPlaybackChanged.
	 */
	private void updatePlaybackState(final boolean isLoading, final boolean notify)
	{
		notifyPlaybackChanged(isLoading, notify);
	}
	
	/**
	 * Presents a list of options to the user with a {@link BottomSheetDialog}. When the user selects
	 * an option, the given click listener is called with the clicked view passed to
	 * {@link View.OnClickListener#onClick(View)}.
	 *
	 * @param options       the options to present to the user
	 * @param clickListener the click listener to call when the user selects an option
	 * @param selectedIndex index of the currently selected option, or -1 if none
	 * @param showIcons     pass true if all buttons should have icons (eg. Settings), or false to
	 *                      display only the selected menu option as a checkmark (eg. Playback
	 *                      speed) in a list
	 * @return the {@link BottomSheetDialog} that is configured to present the options
	 */
	private BottomSheetDialog showOptionsSheet(
			final List<VideoOption> options, final View.OnClickListener clickListener, final int selectedIndex,
			final boolean showIcons)
	{
		// Dismissing any open sheet first keeps only one on screen. Every caller stores the
		// returned dialog in optionsSheet.
		if(optionsSheet != null)
		{
			optionsSheet.dismiss();
		}
		final Context ctx = getContext();
		// Inflated without a parent because setContentView below places it inside the dialog's
		// sheet container.
		RecyclerView optionsView = (RecyclerView) LayoutInflater.from(ctx)
				.inflate(R.layout.view_video_option_list, null, false);
		optionsView.setAdapter(new OptionAdapter(options, clickListener, selectedIndex, showIcons));
		BottomSheetDialog optionsMenu = new BottomSheetDialog(ctx);
		optionsMenu.setContentView(optionsView);
		
		// Must follow setContentView: the behavior belongs to the sheet container that became the
		// list's parent.
		BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from((View) optionsView.getParent());
		
		// The list has a measured height only once the dialog is shown, so the peek height is set
		// then, letting the collapsed sheet show the whole list.
		optionsMenu.setOnShowListener(dialog -> expandSheet(sheetBehavior, optionsView, dialog));
		optionsMenu.setCancelable(true);
		optionsMenu.setCanceledOnTouchOutside(true);
		optionsMenu.setOnDismissListener(this);
		optionsMenu.show();
		return optionsMenu;
	}
	
	/**
	 * Builds the back, play/pause and forward actions for the picture-in-picture window. The
	 * middle action depends on player state: 4 or 5 use the replay action, 3 the play action and 2
	 * the pause action. Any other state gets no middle action. Each toggle uses request code 0 and
	 * the pause icon when the state equals its own number, otherwise that number and the play
	 * icon. For example, state 5 gives the replay action with request code 4 and the play icon.
	 */
	private ArrayList buildPipActions()
	{
		ArrayList<RemoteAction> actionsArrayList = new ArrayList<>();
		Intent backIntent = new Intent();
		
		backIntent.setAction(playPauseAction);
		PendingIntent replayPendingIntent = PendingIntent.getBroadcast(getContext(),
				player.getPlayerState() == 4 ? 0 : 4, backIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Icon replayImgIcon = Icon.createWithResource(getContext(),
				player.getPlayerState() == 4 ? R.drawable.ic_video_pause_white_24dp
						: R.drawable.ic_video_play_white_24dp);
		RemoteAction replayAction = new RemoteAction(replayImgIcon, "", "", replayPendingIntent);
		
		Intent nextIntent = new Intent();
		nextIntent.setAction(forwardAction);
		
		PendingIntent nextPendingIntent = PendingIntent.getBroadcast(getContext(), 1, nextIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Icon nextImgIcon = Icon.createWithResource(getContext(), R.drawable.ic_video_player_forward_24dp);
		RemoteAction nextAction = new RemoteAction(nextImgIcon, "", "", nextPendingIntent);
		
		Intent previousIntent = new Intent();
		previousIntent.setAction(backwardAction);
		
		PendingIntent previousPendingIntent = PendingIntent.getBroadcast(getContext(), 2, previousIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Icon previousImgIcon = Icon.createWithResource(getContext(), R.drawable.ic_video_player_backward_24dp);
		RemoteAction previousAction = new RemoteAction(previousImgIcon, "", "", previousPendingIntent);
		
		Intent pauseIntent = new Intent();
		pauseIntent.setAction(playPauseAction);
		PendingIntent pausePendingIntent = PendingIntent.getBroadcast(getContext(),
				player.getPlayerState() == 2 ? 0 : 2, pauseIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Icon pauseImgIcon = Icon.createWithResource(getContext(),
				player.getPlayerState() == 2 ? R.drawable.ic_video_pause_white_24dp
						: R.drawable.ic_video_play_white_24dp);
		RemoteAction pauseAction = new RemoteAction(pauseImgIcon, "", "", pausePendingIntent);
		
		Intent playIntent = new Intent();
		playIntent.setAction(playPauseAction);
		PendingIntent playPendingIntent = PendingIntent.getBroadcast(getContext(),
				player.getPlayerState() == 3 ? 0 : 3, playIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Icon playImgIcon = Icon.createWithResource(getContext(),
				player.getPlayerState() == 3 ? R.drawable.ic_video_pause_white_24dp
						: R.drawable.ic_video_play_white_24dp);
		RemoteAction playAction = new RemoteAction(playImgIcon, "", "", playPendingIntent);
		
		actionsArrayList.add(previousAction);
		if(player.getPlayerState() == 4)
		{
			actionsArrayList.add(replayAction);
		}
		else if(player.getPlayerState() == 3)
		{
			actionsArrayList.add(playAction);
		}
		else if(player.getPlayerState() == 2)
		{
			actionsArrayList.add(pauseAction);
		}
		else if(player.getPlayerState() == 5)
		{
			actionsArrayList.add(replayAction);
		}
		actionsArrayList.add(nextAction);
		return actionsArrayList;
	}
	
	/**
	 * Returns a new map with the same keys as the chapter's concept checks. A check is kept only
	 * when its start and end lie inside [startTime, endTime], and every answer that has both times
	 * also lies inside. Answers missing a time never exclude a check. For example, with range
	 * 60000..120000, a check at 70000..90000 with an answer at 130000..140000 is dropped. A key
	 * whose checks are all dropped maps to an empty list. Missing navigation or checks yields an
	 * empty map.
	 */
	private Map<Boolean, List<ConceptCheck>> collectConceptChecksInRange(VideoChapter videoChapter, long startTime,
			long endTime)
	{
		Map<Boolean, List<ConceptCheck>> endTimeConceptCheckMap = new HashMap<>();
		if(videoChapter.getNavigation() == null || videoChapter.getNavigation().getConceptChecks() == null)
		{
			return endTimeConceptCheckMap;
		}
		for(Boolean key : videoChapter.getNavigation().getConceptChecks().keySet())
		{
			List<ConceptCheck> startInsideList = new ArrayList<>();
			for(ConceptCheck conceptCheck : videoChapter.getNavigation().getConceptChecks().get(key))
			{
				if(!isWithinRange(conceptCheck.getStartTime(), conceptCheck.getEndTime(), startTime, endTime))
				{
					continue;
				}
				// skip checks that have an answer lying outside the range
				boolean startTimeNull = false;
				if(conceptCheck.getAnswers() != null)
				{
					for(Answer answer : conceptCheck.getAnswers())
					{
						if(answer != null && answer.getStartTime() != null && answer.getEndTime() != null)
						{
							if(!isWithinRange(answer.getStartTime(), answer.getEndTime(), startTime, endTime))
							{
								startTimeNull = true;
							}
						}
					}
				}
				if(startTimeNull)
				{
					continue;
				}
				startInsideList.add(conceptCheck);
			}
			endTimeConceptCheckMap.put(key, startInsideList);
		}
		return endTimeConceptCheckMap;
	}
	
	/**
	 * Options appear in a fixed order. Audio description shows only with descriptions and an
	 * active player. Audio language needs more than one audio track, and subtitles at least one
	 * subtitle track. Speed and replay are always present. Transcript needs an active player and a
	 * non-empty parsed first transcript. The titles also serve as dispatch keys in
	 * onOptionSelected.
	 */
	private ArrayList<VideoOption> buildVideoOptions()
	{
		ArrayList<VideoOption> options = new ArrayList<>();
		if(audioDescriptions != null && !audioDescriptions.isEmpty() && isPlayerActive())
		{
			options.add(new VideoOption(getResources().getString(R.string.video_option_audio_description),
					R.drawable.ic_video_player_settings_audio_white_20dp));
		}
		// track type 1: audio languages, track type 3: subtitles
		if(player.getTracks(1) != null && !player.getTracks(1).isEmpty() && player.getTracks(1)
				.size() > 1)
		{
			options.add(new VideoOption(getResources().getString(R.string.video_option_audio_language),
					R.drawable.ic_video_player_settings_audio_language_white));
		}
		if(player.getTracks(3) != null && !player.getTracks(3).isEmpty())
		{
			options.add(new VideoOption(getResources().getString(R.string.video_option_subtitle_cc),
					R.drawable.ic_video_player_settings_caption_white_18dp));
		}
		options.add(new VideoOption(getResources().getString(R.string.video_option_speed),
				R.drawable.ic_video_player_settings_speed_white_18dp));
		if(transcripts != null && !transcripts.isEmpty() && transcripts.get(0).transcriptItemList != null
				&& !transcripts.get(0).transcriptItemList.isEmpty() && isPlayerActive())
		{
			options.add(new VideoOption(getResources().getString(R.string.video_option_Transcript),
					R.drawable.ic_video_player_settings_transcript_white_24dp));
		}
		options.add(new VideoOption(getResources().getString(R.string.video_option_auto_reply),
				R.drawable.aquila_ic_video_player_startover_18dp));
		return options;
	}
	
	/**
	 * A null player counts as state 0. States 0, 6 and 7 are inactive; every other state is
	 * active.
	 */
	private boolean isPlayerActive()
	{
		final int playbackState =
				player != null ? player.getPlayerState() : 0;
		return !(playbackState == 0 || playbackState == 6 || playbackState == 7);
	}
	
	/**
	 * Inclusive containment: both parsed times must fall within the range, so a window that only
	 * overlaps it returns false.
	 */
	private boolean isWithinRange(String isTime, String outTime, long startTime, long endTime)
	{
		long startTimeLong = MediaHelper.parseTimeToMillis(isTime);
		long endTimeLong = MediaHelper.parseTimeToMillis(outTime);
		if(startTimeLong >= startTime && endTimeLong <= endTime)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the collapsed height to the list's measured height so the sheet opens fully without
	 * dragging.
	 */
	private static void expandSheet(final BottomSheetBehavior sheetBehavior, final RecyclerView optionsView,
			final DialogInterface dialog)
	{
		sheetBehavior.setPeekHeight(optionsView.getHeight());
	}
	
	/**
	 * Compares the tapped title case-insensitively against the same string resources used in
	 * buildVideoOptions. Any title that matches none of them, including the speed entry, opens the
	 * speed sheet. The tag cast only works for rows bound in icon mode.
	 */
	private void onOptionSelected(View item)
	{
		VideoOption option = (VideoOption) item.getTag();
		if(option.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_audio_description)))
		{
			showAudioDescriptionOptions();
		}
		else if(option.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_audio_language)))
		{
			showAudioLanguageOptions();
		}
		else if(option.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_subtitle_cc)))
		{
			showSubtitleOptions();
		}
		else if(option.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_Transcript)))
		{
			showTranscriptOptions();
		}
		else if(option.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_auto_reply)))
		{
			showReplayOptions();
		}
		else
		{
			showSpeedOptions();
		}
	}
	
	/**
	 * Packs everything into arguments under the keys onCreate reads back, so the values are
	 * restored when the fragment is recreated. The lists are cast to ArrayList, so a non-null list
	 * of another type throws ClassCastException; null passes. setHasOptionsMenu is needed for the
	 * menu callbacks below to run.
	 */
	public static VideoFragment newInstance(@NonNull final VideoSource mediaSource, final String clipId,
			final VideoChapter videoChapter, final String thumbnailUrl,
			final List<AudioDescription> audioDescriptions, final List<Transcript> transcripts,
			final boolean acceptAllCookies, final boolean previewThumbnail)
	{
		final VideoFragment playerFragment = new VideoFragment();
		final Bundle args = new Bundle();
		args.putParcelable("VideoFragment.VIDEO_SOURCE", mediaSource);
		args.putString("VideoFragment.VIDEO_CLIP_ID", clipId);
		args.putParcelable("VideoFragment.VIDEO_CHECK", videoChapter);
		args.putString("VideoFragment.THUMBNAIL_URL", thumbnailUrl);
		args.putParcelableArrayList("VideoFragment.AUDIO_DESCRIPTION", (ArrayList<? extends Parcelable>) audioDescriptions);
		args.putParcelableArrayList("VideoFragment.TRANSCRIPT", (ArrayList<? extends Parcelable>) transcripts);
		args.putBoolean("VideoFragment.ACCEPT_ALL_COOKIES", acceptAllCookies);
		args.putBoolean("VideoFragment.PREVIEW_THUMBNAIL", previewThumbnail);
		playerFragment.setArguments(args);
		playerFragment.setHasOptionsMenu(true);
		return playerFragment;
	}
	
	/**
	 * Send the video action
	 */
	private void sendTimestampEvent(@NonNull final ActionType playerAction, final long timestamp)
	{
		final Bundle eventData = new Bundle();
		if(playerAction == ActionType.PLAY || playerAction == ActionType.PAUSE)
		{
			eventData.putString("timestamp", String.valueOf(timestamp));
		}
		else
		{
			eventData.putString("destination timestamp", String.valueOf(timestamp));
		}
		if(player != null)
		{
			if(playbackListener != null)
			{
				playbackListener.sendPlayerAction(playerAction, eventData);
			}
		}
	}
	
	/**
	 * Row 0 restores the original source; row i selects audioDescriptions[i-1]. Tapping the
	 * already selected row does nothing.
	 */
	private void showAudioDescriptionOptions()
	{
		int count = audioDescriptions != null ? audioDescriptions.size() : 0;
		List<VideoOption> videoOptions = new ArrayList<>(count + 1);
		for(int index = 0; index < count; index++)
		{
			videoOptions.add(new VideoOption(audioDescriptions.get(index).getLabel(), 0));
		}
		videoOptions.add(0, new VideoOption(getString(R.string.video_player_caption_default), 0));
		optionsSheet = showOptionsSheet(videoOptions, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!isAdded() || isRemoving())
				{
					return;
				}
				
				if(optionsSheet != null)
				{
					optionsSheet.dismiss();
				}
				
				Object tag = v != null ? v.getTag() : null;
				int id = tag != null && tag instanceof Integer ? (Integer) tag : -1;
				if(audioDescriptionIndex == id)
				{
					return;
				}
				audioDescriptionIndex = id;

				// A description replaces the stream: a new source is built with the current
				// source's id, title, duration, start, end and seek position, then reloaded from 0
				// with the thumbnail.
				if(audioDescriptionIndex != 0)
				{
					// Create new audio description source and reload media
					String audioSrc = UrlNormalizer.Companion.normalize(audioDescriptions.get(audioDescriptionIndex - 1).getSrc());
					// Matches a whole string without whitespace that ends in .m4v or .mp4 in any
					// case. For example, a path ending in .MP4 is progressive, while a playlist
					// URL falls through to the HLS branch.
					Matcher matcher = Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)").matcher(audioSrc);
					boolean isProgressive = matcher.matches();
					Uri descriptionUri;

					// Pick the description URI depending on whether it shares the video's base URI
					if(isProgressive)
					{

						// When the description and the video share the same URI ignoring the
						// query, a description-specific URI is derived from it; otherwise the
						// description URI is used directly.
						descriptionUri =
								MediaHelper.stripQuery(source.getUri()).toString().equals(MediaHelper.stripQuery(
										MediaHelper.parseUri(audioSrc)).toString()) ? MediaHelper.buildDescriptionUri(
										MediaHelper.parseUri(audioSrc)) : MediaHelper.parseUri(audioSrc);

					}
					else
					{
						descriptionUri =
								MediaHelper.stripQuery(source.getUri()).toString().equals(MediaHelper.stripQuery(
										MediaHelper.parseUri(audioSrc)).toString()) ? MediaHelper.buildDescriptionM3uUriFromString(
										audioSrc) : MediaHelper.buildM3uUriFromString(audioSrc);

					}

					// If no URI could be built, the player is left as is, although
					// audioDescriptionIndex already holds the new row.
					if(descriptionUri != null)
					{
						VideoSource videoSource = !isProgressive ? new HlsSource(source.getId(),
								source.getTitle(), descriptionUri, source.getDuration(), source.getStart(),
								source.getEnd(), source.getSeekTo(), null)
								: new ProgressiveMediaSource(source.getId(), source.getTitle(),
										descriptionUri, null, source.getDuration(), source.getStart(),
										source.getEnd(), source.getSeekTo(), null);
						// Update the video loader to acknowledge source change
						player.stop();
						player.setSelectedAudioDescriptionPosition(audioDescriptionIndex);
						player.setVideoSource(videoSource, MediaHelper.parseUri(thumbnailUrl), true, 0L);
					}
				}
				else
				{
					player.stop();
					player.setSelectedAudioDescriptionPosition(audioDescriptionIndex);
					player.setVideoSource(source, MediaHelper.parseUri(thumbnailUrl), true, 0L);
				}
			}
		}, audioDescriptionIndex, false);
	}
	
	/**
	 * Rows map one-to-one to the audio tracks returned for track type 1, with no default row.
	 * Unlike the description sheet, picking the current row applies the track again.
	 */
	private void showAudioLanguageOptions()
	{
		final List<VideoPlayerView.VideoPlayerTrack> languages = player.getTracks(1);

		int count = languages != null ? languages.size() : 0;
		List<VideoOption> videoOptions = new ArrayList<>(count + 1);
		for(int index = 0; index < count; index++)
		{
			videoOptions.add(new VideoOption(languages.get(index).lang, 0));
		}
		optionsSheet = showOptionsSheet(videoOptions, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!isAdded() || isRemoving())
				{
					return;
				}
				
				if(optionsSheet != null)
				{
					optionsSheet.dismiss();
				}
				Activity activity = getActivity();
				
				if(activity != null)
				{
					// The menu is rebuilt so the settings item's visibility is recomputed from the
					// player state.
					activity.invalidateOptionsMenu();
				}
				
				Object tag = v != null ? v.getTag() : null;
				int id = tag != null && tag instanceof Integer ? (Integer) tag : -1;
				audioLanguageIndex = id;
				if(audioLanguageIndex - 1 < count)
				{
					VideoPlayerView.VideoPlayerTrack selectedTrack =
							languages != null ? languages.get(id) : null;
					player.setTrack(selectedTrack);
					player.setSelectedAudioLanguagePosition(audioLanguageIndex);
				}
			}
		}, audioLanguageIndex, false);
	}
	
	/**
	 * Row 0 turns captions off. Row i selects subtitle track i-1, enables captions and records i-1
	 * as the subtitle position. Either way the host is told the chosen language, or null, and
	 * whether a track is on (id > 0).
	 */
	private void showSubtitleOptions()
	{
		final List<VideoPlayerView.VideoPlayerTrack> subtitles = player.getTracks(3);
		int count = subtitles != null ? subtitles.size() : 0;
		List<VideoOption> videoOptions = new ArrayList<>(count + 1);
		for(int i = 0; i < count; i++)
		{
			videoOptions.add(new VideoOption(subtitles.get(i).lang, 0));
		}
		videoOptions.add(0, new VideoOption(getString(R.string.video_player_caption_default), 0));
		optionsSheet = showOptionsSheet(videoOptions, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!isAdded() || isRemoving())
				{
					return;
				}
				
				if(optionsSheet != null)
				{
					optionsSheet.dismiss();
				}
				Activity activity = getActivity();
				
				if(activity != null)
				{
					activity.invalidateOptionsMenu();
				}
				
				Object tag = v != null ? v.getTag() : null;
				int id = tag != null && tag instanceof Integer ? (Integer) tag : -1;
				captionIndex = id;
				String language = null;
				VideoPlayerView.VideoPlayerTrack selectedTrack = null;
				if(captionIndex == 0)
				{
					player.setEnableCaptions(false);
				}
				else if(captionIndex - 1 < count)
				{
					selectedTrack = subtitles != null ? subtitles.get(id - 1) : null;
					player.setTrack(selectedTrack);
					player.setEnableCaptions(true);
					player.setSelectedSubtitlePosition(captionIndex - 1);
				}
				if(playbackListener != null)
				{
					playbackListener.showVideoInfo(selectedTrack != null ? selectedTrack.lang : language,
							id > 0);
				}
			}
		}, captionIndex, false);
	}
	
	/**
	 * Rows come from R.array.video_replay_options; repeatClickListener accepts only the first two
	 * positions.
	 */
	private void showReplayOptions()
	{
		final List<VideoOption> autoplayOptions = new ArrayList<>();
		String[] autoReplayList = getResources().getStringArray(R.array.video_replay_options);
		for(String option : autoReplayList)
		{
			autoplayOptions.add(new VideoOption(option, 0));
		}
		optionsSheet = showOptionsSheet(autoplayOptions, repeatClickListener, repeatMode, false);
	}
	
	/**
	 * Rows come from R.array.video_speed_options, and their positions index the speeds array in
	 * speedClickListener.
	 */
	private void showSpeedOptions()
	{
		List<VideoOption> playbackSpeedOptions = new ArrayList<>();
		String[] speedList = getResources().getStringArray(R.array.video_speed_options);
		for(String speed : speedList)
		{
			playbackSpeedOptions.add(new VideoOption(speed, 0));
		}
		
		optionsSheet = showOptionsSheet(playbackSpeedOptions, speedClickListener, speedIndex, false);
	}
	
	/**
	 * Passes -1 and icon mode, so no row is checked and every row is tagged with its VideoOption
	 * for onOptionSelected.
	 */
	private void showSettings()
	{
		View.OnClickListener listener = (view) -> onOptionSelected(view);
		optionsSheet = showOptionsSheet(buildVideoOptions(), listener, -1, true);
	}
	
	/**
	 * A transcript without a label is shown as its language name in that language, so lang "fr"
	 * appears as "français". Row 0 hides the transcript; row i shows transcripts[i-1]'s parsed
	 * items. Tapping the current row does nothing.
	 */
	private void showTranscriptOptions()
	{
		int count = transcripts != null ? transcripts.size() : 0;
		List<VideoOption> transcriptsOptions = new ArrayList<>(count + 1);
		for(int i = 0; i < count; i++)
		{
			VideoOption option;
			if(transcripts.get(i).label != null)
			{
				option = new VideoOption(transcripts.get(i).label, 0);
			}
			else
			{
				Locale locale = new Locale(transcripts.get(i).lang);
				option = new VideoOption(locale.getDisplayLanguage(locale), 0);
			}
			transcriptsOptions.add(option);
		}
		transcriptsOptions.add(0, new VideoOption(getString(R.string.video_player_caption_default), 0));
		optionsSheet = showOptionsSheet(transcriptsOptions, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!isAdded() || isRemoving())
				{
					return;
				}
				
				if(optionsSheet != null)
				{
					optionsSheet.dismiss();
				}
				
				Object tag = v != null ? v.getTag() : null;
				int id = tag != null && tag instanceof Integer ? (Integer) tag : -1;
				
				if(transcriptIndex == id)
				{
					return;
				}
				
				transcriptIndex = id;
				
				if(transcriptIndex != 0)
				{
					player.setTranscript(transcripts.get(transcriptIndex - 1).transcriptItemList);
				}
				else
				{
					player.setTranscriptVisible(false);
				}
			}
		}, transcriptIndex, false);
	}
	
	/**
	 * An active player is stopped and VIDEO_CLOSE is sent every time. An inactive player sends
	 * VIDEO_CLOSE only if no earlier call has run. Both onStop and onDestroy call this, and
	 * playbackClosed keeps the second call silent when the player is inactive.
	 */
	private void stopPlayback(final boolean isExit)
	{
		Logger.debug("Video", "stopPlayback: " + isExit);
		if(player != null && isPlayerActive())
		{
			player.stop();
			if(playbackListener != null)
			{
				playbackListener.sendPlayerAction(ActionType.VIDEO_CLOSE, null);
			}
		}
		else if(!playbackClosed && !isPlayerActive())
		{
			if(playbackListener != null)
			{
				playbackListener.sendPlayerAction(ActionType.VIDEO_CLOSE, null);
			}
		}
		playbackClosed = true;
	}
	
	/**
	 * The host learns the playing flag on every call, but the menu is rebuilt only when
	 * invalidateMenu is true.
	 */
	private void notifyPlaybackChanged(final boolean isPlaying, final boolean invalidateMenu)
	{
		if(playbackListener != null)
		{
			playbackListener.setPlaying(isPlaying);
		}
		Activity activity = getActivity();
		if(activity != null && invalidateMenu)
		{
			activity.invalidateOptionsMenu();
		}
	}
	
	/**
	 * Always returns three actions: backward, a play/pause action chosen by state 4, 2 or 3 (any
	 * other state uses the state-4 builder), and forward. It also pushes them to the activity
	 * through updatePipParams.
	 */
	public ArrayList buildPipActionList()
	{
		ArrayList<RemoteAction> actions = new ArrayList<>();
		actions.add(createPipAction(backwardAction));
		if(player.getPlayerState() == 4)
		{
			actions.add(createPlayPauseActionForState4());
		}
		else if(player.getPlayerState() == 2)
		{
			actions.add(createPlayPauseActionForState2());
		}
		else if(player.getPlayerState() == 3)
		{
			actions.add(createPlayPauseActionForState3());
		}
		else
		{
			actions.add(createPlayPauseActionForState4());
		}
		actions.add(createPipAction(forwardAction));
		
		updatePipParams(actions);
		
		return actions;
	}
	
	/**
	 * Updates the 16:9 picture-in-picture parameters without entering the mode. requireNonNull
	 * throws if the fragment has no activity. inPipMode is set true here as well.
	 */
	public void updatePipParams(ArrayList actions)
	{
		Rational ratio = new Rational(16, 9);
		final PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(ratio)
				.setActions(actions).build();
		Objects.requireNonNull(getActivity()).setPictureInPictureParams(params);
		inPipMode = true;
	}
	
	public void updatePipActions()
	{
		Rational ratio = new Rational(16, 9);
		final PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(ratio)
				.setActions(buildPipActions()).build();
		Objects.requireNonNull(getActivity()).setPictureInPictureParams(params);
		inPipMode = true;
	}
	
	/**
	 * Enters picture-in-picture with a fresh action list; requires an attached activity.
	 */
	public void enterPipMode()
	{
		Rational ratio = new Rational(16, 9);
		final PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(ratio)
				.setActions(buildPipActions()).build();
		Objects.requireNonNull(getActivity()).enterPictureInPictureMode(params);
		inPipMode = true;
		
	}
	
	/**
	 * Falls back to 0 before onViewCreated has found the player.
	 */
	public long getCurrentPosition()
	{
		if(player != null)
		{
			return player.getCurrentPosition();
		}
		else
		{
			return 0;
		}
		
	}
	
	public long getDuration()
	{
		if(player != null)
		{
			return player.getDuration();
		}
		else
		{
			return 0;
		}
		
	}
	
	/**
	 * backwardAction, in any case, gets the backward icon; any other action gets the forward icon.
	 * Both use request code 2, and FLAG_UPDATE_CURRENT refreshes a matching pending intent instead
	 * of creating a new one.
	 */
	public RemoteAction createPipAction(String action)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		Icon imgIcon = action.equalsIgnoreCase(backwardAction) ? Icon.createWithResource(getContext(),
				R.drawable.ic_video_player_backward_24dp) : Icon.createWithResource(getContext(),
				R.drawable.ic_video_player_forward_24dp);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 2, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return new RemoteAction(imgIcon, "", "", pendingIntent);
	}
	
	/**
	 * Uses request code 0 and the pause icon when the player is in state 3, otherwise code 3 and
	 * the play icon. The other two builders follow the same rule with 2 and 4.
	 */
	public RemoteAction createPlayPauseActionForState3()
	{
		Intent playIntent = new Intent();
		playIntent.setAction(playPauseAction);
		PendingIntent playPendingIntent = PendingIntent.getBroadcast(getContext(),
				player.getPlayerState() == 3 ? 0 : 3, playIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Icon playImgIcon = Icon.createWithResource(getContext(),
				player.getPlayerState() == 3 ? R.drawable.ic_video_pause_white_24dp
						: R.drawable.ic_video_play_white_24dp);
		RemoteAction playAction = new RemoteAction(playImgIcon, "", "", playPendingIntent);
		return playAction;
	}
	
	public RemoteAction createPlayPauseActionForState2()
	{
		Intent pauseIntent = new Intent();
		pauseIntent.setAction(playPauseAction);
		PendingIntent pausePendingIntent = PendingIntent.getBroadcast(getContext(),
				player.getPlayerState() == 2 ? 0 : 2, pauseIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Icon pauseImgIcon = Icon.createWithResource(getContext(),
				player.getPlayerState() == 2 ? R.drawable.ic_video_pause_white_24dp
						: R.drawable.ic_video_play_white_24dp);
		RemoteAction pauseAction = new RemoteAction(pauseImgIcon, "", "", pausePendingIntent);
		return pauseAction;
	}
	
	/**
	 * Also used for every state other than 2, 3 or 4. In that case the state is not 4, so it
	 * yields request code 4 and the play icon.
	 */
	public RemoteAction createPlayPauseActionForState4()
	{
		Intent replayIntent = new Intent();
		replayIntent.setAction(playPauseAction);
		PendingIntent replayPendingIntent = PendingIntent.getBroadcast(getContext(),
				player.getPlayerState() == 4 ? 0 : 4, replayIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Icon replayImgIcon = Icon.createWithResource(getContext(),
				player.getPlayerState() == 4 ? R.drawable.ic_video_pause_white_24dp
						: R.drawable.ic_video_play_white_24dp);
		RemoteAction replayAction = new RemoteAction(replayImgIcon, "", "", replayPendingIntent);
		return replayAction;
	}
	
	/**
	 * True only in player state 4, the same state togglePlayPause pauses and onPause checks.
	 */
	public boolean isPlaying()
	{
		return player.getPlayerState() == 4;
	}
	
	/**
	 * Needs settingsMenuItem, which is only assigned in onPrepareOptionsMenu, so it must not run
	 * before the menu is prepared.
	 */
	public void setPipMode(boolean isPipEnabled)
	{
		if(isPipEnabled)
		{
			inPipMode = true;
			settingsMenuItem.setVisible(false);
			player.setControlsHidden(true);
		}
		else
		{
			inPipMode = false;
			settingsMenuItem.setVisible(true);
			player.setControlsHidden(false);
		}
	}
	
	/**
	 * Unlike setPipMode, tolerates a menu that has not been prepared yet.
	 */
	@Override
	public void setShown(boolean visible)
	{
		if(playbackListener != null)
		{
			playbackListener.setFullscreen(visible);
		}
		if(settingsMenuItem != null)
		{
			settingsMenuItem.setVisible(visible);
		}
	}
	
	/**
	 * Relative seek from the current position; pass a negative value to go back. No clamping is
	 * done here.
	 */
	public void seekBy(int timeMillis)
	{
		player.seekTo(player.getCurrentPosition() + timeMillis);
	}
	
	/**
	 * State 4 pauses; any other state plays. The picture-in-picture buttons are then rebuilt from
	 * the state the player reports afterwards.
	 */
	public void togglePlayPause()
	{
		if(player.getPlayerState() == 4)
		{
			player.pause();
		}
		else
		{
			player.play();
		}
		updatePipActions();
	}
	
	/**
	 * Depends on player having been found in onViewCreated. The host activity may implement either
	 * interface; each is null otherwise, and every use checks it.
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		if(activity != null)
		{
			playbackListener = activity instanceof PlayerHost ? (PlayerHost) activity : null;
			activityCallback = activity instanceof EndedListener ? (EndedListener) activity : null;
		}
		if(source != null)
		{
			// Most of these callbacks do nothing unless the fragment is resumed, so events
			// arriving in the background are not passed on.
			player.setCallback(new VideoPlayerListenerAdapter()
			{
				@Override
				public void onError(Throwable throwable)
				{
					if(!isResumed())
					{
						return;
					}
					updatePlaybackState(true, true);
				}
				
				@Override
				public void setControlsVisible(boolean controlsVisible)
				{
					if(!isResumed())
					{
						return;
					}
					// The flag is false only when the player is active and its controls are
					// hidden; in every other case true is passed, without rebuilding the menu.
					updatePlaybackState(!((isPlaybackReady() && !controlsVisible)), false);
				}
				
				@Override
				public void onFinished()
				{
					if(activityCallback != null)
					{
						activityCallback.onEnded();
					}
					// Resetting the index makes the next transcript sheet check the default row.
					transcriptIndex = 0;
				}
				
				@Override
				@SuppressLint("SwitchIntDef")
				public void onStateChanged(@NonNull int newState)
				{
					if(!isResumed())
					{
						return;
					}
					// State 5 reports PAUSE and state 4 reports PLAY with the current position.
					// State 4 also clears the player's content description. States 4 and 7 update
					// the host and the menu. Any resumed state change, listed or not, is then
					// reported through onVideoCued.
					switch(newState)
					{
						case 5:
							sendPlayerEvent(ActionType.PAUSE, player.getCurrentPosition());
							break;
						case 4:
							updatePlaybackState(false, true);
							sendPlayerEvent(ActionType.PLAY, player.getCurrentPosition());
							ViewExtensionsKt.clearContentDescription(player);
							break;
						case 7:
							updatePlaybackState(true, true);
					}
					if(playbackListener != null)
					{
						playbackListener.onVideoCued(source.getId(), player.getCurrentPosition(),
								player.getDuration());
					}
				}
				
				@Override
				public void setVolume(int orientation)
				{
					// The value given to this callback is applied as the requested screen
					// orientation. Sensor landscape is reported as playback started; any other
					// orientation as player dismissed.
					getActivity().setRequestedOrientation(orientation);
					if(playbackListener != null)
					{
						if(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
						{
							playbackListener.onPlaybackStarted();
						}
						else
						{
							playbackListener.onPlayerDismissed();
						}
					}
				}
				
				@Override
				public void showControls()
				{
					updatePlaybackState(true, true);
				}
				
				@Override
				public void onFullscreenToggle()
				{
					// The player's fullscreen toggle opens picture-in-picture rather than a
					// fullscreen layout.
					enterPipMode();
				}
				
				@Override
				public void setPosition(long seekPosition)
				{
					// The seek position is reported as a forward scrub, under the "destination
					// timestamp" key.
					sendPlayerEvent(ActionType.VIDEO_SCRUB_FORWARD, seekPosition);
				}
				
				@Override
				public void onClosed()
				{
					transcriptIndex = 0;
				}
				
				@Override
				public void setDuration(long duration)
				{
					sendPlayerEvent(ActionType.VIDEO_SCRUB_REWIND, duration);
				}
				
			});
			// Trims the source to the first clip whose id matches clipId. For example, in and out
			// times parsing to 60000 and 150000 give start 60000, end 150000 and duration 90000.
			// Sections are cleared, and concept checks are narrowed to those inside the clip.
			// Every clip id is compared with equals, so a clip with a null id throws.
			if(clipId != null && chapter != null && chapter.getNavigation() != null
					&& chapter.getNavigation().getClips() != null)
			{
				for(Clip clip : chapter.getNavigation().getClips())
				{
					if(clip.getId().equals(clipId))
					{
						
						final long startTime = MediaHelper.parseTimeToMillis(clip.getInTime());
						final long endTime = MediaHelper.parseTimeToMillis(clip.getOutTime());
						source.setStart(startTime);
						source.setEnd(endTime);
						source.setDuration(source.getEnd() - source.getStart());
						chapter.getNavigation().setSections(null);
						
						Map<Boolean, List<ConceptCheck>> endTimeConceptCheckMap =
								collectConceptChecksInRange(chapter, source.getStart(), source.getEnd());
						chapter.getNavigation().setConceptChecks(endTimeConceptCheckMap);
						break;
					}
				}
			}
			// The chapter, captions off, preview flag and description position are all set before
			// the source.
			player.setVideoChaptering(chapter);
			player.setEnableCaptions(false);
			player.setPreviewThumbnail(previewThumbnail);
			player.setSelectedAudioDescriptionPosition(audioDescriptionIndex);
			player.setVideoSource(source, MediaHelper.parseUri(thumbnailUrl), true, 0L);
			
			if(playbackListener != null)
			{
				// VIDEO_OPEN is reported once the source has been handed to the player.
				playbackListener.sendPlayerAction(ActionType.VIDEO_OPEN, null);
			}
			// The player is announced by the source title, or by an empty label when there is
			// none.
			String label = "";
			if(source.getTitle() != null && !source.getTitle().toString().isEmpty())
			{
				label = source.getTitle().toString();
			}
			
			player.setContentDescription(label);
		}
		else
		{
			// Without a source nothing is loaded, and the host is shown the unknown playback error
			// with false.
			if(playbackListener != null)
			{
				playbackListener.onVideoAction(getString(R.string.error_video_media_playback_unknown), false);
			}
		}
	}
	
	/**
	 * Only reads arguments and transcripts; the player does not exist until onViewCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			source = bundle.getParcelable("VideoFragment.VIDEO_SOURCE");
			clipId = bundle.getString("VideoFragment.VIDEO_CLIP_ID");
			chapter = bundle.getParcelable("VideoFragment.VIDEO_CHECK");
			thumbnailUrl = bundle.getString("VideoFragment.THUMBNAIL_URL");
			audioDescriptions = bundle.getParcelableArrayList("VideoFragment.AUDIO_DESCRIPTION");
			transcripts = bundle.getParcelableArrayList("VideoFragment.TRANSCRIPT");
			acceptAllCookies = bundle.getBoolean("VideoFragment.ACCEPT_ALL_COOKIES");
			previewThumbnail = bundle.getBoolean("VideoFragment.PREVIEW_THUMBNAIL");
		}
		// Each transcript's item list is replaced with the result of fetchTranscript on its
		// normalized src, once per transcript, during onCreate.
		if(transcripts != null && !transcripts.isEmpty())
		{
			for(int i = 0; i < transcripts.size(); i++)
			{
				transcripts.get(i).transcriptItemList = TranscriptParser.Helper.fetchTranscript(
						UrlNormalizer.Companion.normalize(transcripts.get(i).src), null);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_video_player, menu);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		// The layout must contain R.id.video, which onViewCreated casts to the player.
		return inflater.inflate(R.layout.fragment_video, container, false);
	}
	
	/**
	 * The sheet is dismissed before playback stops so it does not outlive the fragment.
	 */
	@Override
	public void onDestroy()
	{
		if(optionsSheet != null)
		{
			optionsSheet.dismiss();
		}
		stopPlayback(true);
		super.onDestroy();
	}
	
	/**
	 * The identity check means a late dismissal of a replaced sheet cannot clear the newer sheet
	 * that showOptionsSheet's caller has since assigned.
	 */
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		if(dialog == optionsSheet)
		{
			optionsSheet = null;
		}
	}
	
	/**
	 * The settings item and the home button are consumed here; home stops playback without the
	 * exit flag.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		if(id == R.id.action_settings)
		{
			showSettings();
		}
		else if(id == android.R.id.home)
		{
			stopPlayback(false);
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Pauses only in state 4 and only outside picture-in-picture, so playback is left running
	 * while the window is floating.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if(player != null && player.getPlayerState() == 4 && !inPipMode)
		{
			player.pause();
		}
	}
	
	/**
	 * Settings are offered only while the player is active. The item is cached for setPipMode and
	 * setShown.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		boolean enableOptions = isPlayerActive();
		settingsMenuItem = menu.findItem(R.id.action_settings);
		settingsMenuItem.setVisible(enableOptions);
	}
	
	/**
	 * Stops playback whenever the fragment is no longer visible, including while in
	 * picture-in-picture.
	 */
	@Override
	public void onStop()
	{
		stopPlayback(true);
		super.onStop();
	}
	
	/**
	 * Cookie handling must be in place before the player is found and any source is loaded in
	 * onActivityCreated. The new manager becomes the process-wide default handler, not just this
	 * player's.
	 */
	@SuppressWarnings("NullableProblems")
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		if(acceptAllCookies)
		{
			CookieHandler currentHandler = CookieHandler.getDefault();
			CookieManager manager = new CookieManager();
			manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
			if(currentHandler != manager)
			{
				CookieHandler.setDefault(manager);
			}
		}
		player = view.findViewById(R.id.video);
		player.setToolbarVisibilityListener(this);
	}
	
}
