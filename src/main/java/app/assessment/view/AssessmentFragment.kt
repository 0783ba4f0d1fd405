/*
 * Drives the navigation chrome of an assessment screen: the toolbar's previous, next, help and
 * theme buttons, a title and optional progress bar, plus extra previous/next buttons on tablet and
 * split-screen layouts, all of which are looked up in the host activity's layout. onViewCreated
 * binds these views through setupToolbar and the bind helpers, with this fragment as their click
 * listener. Each onPrepareOptionsMenu pass then repaints them from the nextEnabled, prevEnabled
 * and helpEnabled flags, either as tinted menu items or as custom toolbar buttons, depending on
 * optionsMenuHidden. In multi-window mode, applyTabletLayout also picks a narrow or wider split
 * layout. Rotation and multi-window changes rerun setupToolbar and reset paddings; embedded or
 * standalone mode skips the custom toolbar and button binding.
 */
package app.assessment.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment

import com.dratetia.assessment.R
import com.dratetia.assessment.common.widget.ChoiceListBottomSheetView
import com.dratetia.assessment.models.Assessment

import app.assessment.display.QuestionContentHelper

import app.choice2.KeyboardVisibilityDetector

import assessment.ui.AssessmentScreen

import assessment.ui2.ActivityUtils
import assessment.ui2.DeviceDisplayState
import assessment.ui2.DisplayUtils
import assessment.ui2.ThemeState
import assessment.ui2.ViewUtils2

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

open class AssessmentFragment : Fragment(), AssessmentScreen, View.OnClickListener {
  /**
   * Read only by onPrepareOptionsMenu and applyTabletLayout, so a change shows on screen only once
   * one of them runs again.
   */
  var nextEnabled: Boolean = true
  /**
   * Starts false, so the previous control is painted disabled until a caller sets it.
   */
  var prevEnabled: Boolean = false
  /**
   * On the custom toolbar path this flag also sets visibility: the help button becomes GONE while
   * it is false.
   */
  var helpEnabled: Boolean = false
  /**
   * When true, applyTabletLayout leaves the split buttons' visibility alone, and
   * updateSplitButtonVisibility hides both of them.
   */
  var splitHidden: Boolean = false
  private var closeListener: DialogInterface.OnClickListener? = null
  /**
   * When true, no menu is inflated, and onPrepareOptionsMenu updates the custom toolbar buttons
   * instead of menu items.
   */
  var optionsMenuHidden: Boolean = false
  /**
   * embedded or standalone being true skips all custom toolbar setup, tablet and split button
   * binding, and both refresh branches of onPrepareOptionsMenu.
   */
  var embedded: Boolean = false
  var standalone: Boolean = false
  /**
   * When set, setupToolbar hides the title and media bar in favour of a progress bar and hides the
   * help button.
   */
  var ixnoRia: Boolean = false

  /**
   * The view fields below are found in the activity's layout. They stay null until setupToolbar or
   * onViewCreated binds them, or for good in embedded or standalone mode, which is why every use
   * goes through ?. or an explicit null check.
   */
  private var prevPageButton: ImageView? = null
  private var nextPageButton: ImageView? = null
  private var helpButton: ImageView? = null
  private var titleView: TextView? = null
  private var lightDarkButton: ImageView? = null
  private var progressBar: ProgressBar? = null
  private var tabletNextButton: ImageView? = null
  private var tabletPrevButton: ImageView? = null
  private var splitCenterPrevButton: ImageView? = null
  private var splitCenterNextButton: ImageView? = null
  /**
   * Mirrored into DeviceDisplayState. onPrepareOptionsMenu accepts either source, so multi-window
   * state set elsewhere also triggers applyTabletLayout.
   */
  private var inMultiWindowMode: Boolean = false
  private var parentView: FrameLayout? = null
  /**
   * Looked up in onViewCreated; protected so subclasses can drive the matching/sorting choice
   * sheet.
   */
  protected var bottomSheet: ChoiceListBottomSheetView? = null
  private var splitPrevButton: ImageView? = null
  private var splitNextButton: ImageView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Keep this fragment instance across configuration changes
    retainInstance = true
    // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never invoked, and the
    // button states below would never be refreshed.
    setHasOptionsMenu(true)
  }

  /**
   * Runs from onViewCreated, onConfigurationChanged and onMultiWindowModeChanged, each time
   * re-finding views and reattaching listeners. The cast throws if the fragment is detached or the
   * host is not an AppCompatActivity.
   */
  open fun setupToolbar(toolbar: Toolbar) {
    val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar

    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true)
      actionBar.setDisplayShowHomeEnabled(true)
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
      actionBar.setHomeActionContentDescription(getString(R.string.close_new))

      // Show custom title only
      actionBar.setDisplayShowTitleEnabled(false)
    }


    // Views are bound only in this mode; otherwise the button fields keep whatever they held
    // before, usually null.
    if (!embedded && !standalone) {
      prevPageButton = toolbar.findViewById(R.id.prev_page)
      nextPageButton = toolbar.findViewById(R.id.next_page)
      helpButton = toolbar.findViewById(R.id.help_me_solve_this)
      lightDarkButton = toolbar.findViewById(R.id.light_dark_mode)
      titleView = toolbar.findViewById(R.id.text_assessment_toolbar_title)

      // These are declared non-null, so the toolbar layout must contain assessment_custom_options
      // and title_holder, or assignment throws.
      val toolbarCustomOptions: RelativeLayout = toolbar.findViewById(R.id.assessment_custom_options)
      val toolbarTitleHolder: LinearLayout = toolbar.findViewById(R.id.title_holder)
      toolbarCustomOptions.visibility = View.VISIBLE
      nextPageButton?.setOnClickListener(this)
      prevPageButton?.setOnClickListener(this)
      helpButton?.setOnClickListener(this)
      lightDarkButton?.setOnClickListener(this)

      if (ixnoRia) {
        val toolbarPlayOptions: RelativeLayout = toolbar.findViewById(R.id.media_audio_toolbar)

        progressBar = toolbar.findViewById(R.id.ixnoRiaQuestionProgressBar)

        toolbarTitleHolder.visibility = View.GONE
        toolbarPlayOptions.visibility = View.GONE
        // The drawable is chosen for the orientation at call time; because onConfigurationChanged
        // reruns this method, the bar follows rotation.
        if (resources.configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
          val progressDrawable = context?.let { QuestionContentHelper.getThemeDrawable(it, R.attr.ixnoRiaQuestionProgressBarBg) }
          progressBar?.progressDrawable = progressDrawable
        } else {
          val progressDrawable = context?.let { QuestionContentHelper.getThemeDrawable(it, R.attr.ixnoRiaQuestionProgressBarLandscapeBg) }
          progressBar?.progressDrawable = progressDrawable
        }
        progressBar?.visibility = View.VISIBLE
        helpButton?.visibility = View.GONE
      } else {
        val screenWidth = DisplayUtils.getScreenWidth(context)
        val leftPadding = resources.getDimensionPixelSize(R.dimen.assessment_toolbar_home_padding_start)
        // The title holder is centred by offsetting it from the screen middle. For example, width
        // 1080, nav width 200 and start padding 16 give 540 - 100 - 16 = 424 px of left margin.
        val leftMargin: Int = (screenWidth / 2).toInt() - resources.getDimensionPixelSize(R.dimen.assessment_toolbar_header_nav_width)/2 - leftPadding

        val params = RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.MATCH_PARENT
        )
        params.leftMargin = leftMargin
        toolbarTitleHolder.layoutParams = params
      }

      // Only the exact strings LIGHT and DARK set a description; any other theme value leaves the
      // previous one in place.
      val screenTheme = ThemeState.primaryTheme
      if ("LIGHT" == screenTheme) {
        lightDarkButton?.contentDescription =
          context?.resources?.getString(R.string.light_mode_button)
      } else if ("DARK" == screenTheme) {
        lightDarkButton?.contentDescription =
          context?.resources?.getString(R.string.dark_mode_button)
      }
    }
  }

  fun hideSplitTabletLayout() {
    val splitTabletLayout = activity?.findViewById<LinearLayout>(R.id.assessment_split_tablet_layout)
    ViewUtils2.hide(splitTabletLayout)
  }

  /**
   * Returning false leaves back handling to the caller of AssessmentScreen.
   */
  override fun isBackHandled(): Boolean {
    return false
  }

  /**
   * Does nothing when accessibility is off or the theme button was never bound by setupToolbar.
   */
  fun initLightDarkButton() {
    if (ActivityUtils.isAccessibilityEnabled(context)) {
      val pageButton = lightDarkButton
      if (pageButton != null) {
        // Move accessibility focus to the theme button after a short delay
        pageButton.postDelayed({ requestAccessibilityFocus(pageButton) }, 150)
      }
    }
  }

  /**
   * Does nothing until setupToolbar has bound titleView.
   */
  fun setTitle(title: String) {
    // get the title view
    val titleTextView: TextView? = titleView
    if (titleTextView != null) {
      // set the title text
      titleTextView.text = title
      // The spoken form swaps each slash for "of" without adding spaces; for example, "3/10" is
      // described as "3of10".
      titleTextView.contentDescription = title.replace("/", "of")
    }
  }

  /** Whether the screen offers to close the assessment (the close icon's dialog). */
  private var closeable: Boolean = false

  fun setCloseable(closeable: Boolean) {
    this.closeable = closeable
  }

  protected fun setCloseListenerValue(closeListener: DialogInterface.OnClickListener) {
    this.closeListener = closeListener
  }

  fun announceFocus() {
    titleView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
  }

  /**
   * Works on the activity's own action bar, unlike setupToolbar. Colours and the close icon are
   * resolved through a wrapper styled for ThemeState.primaryTheme. Nothing happens for a null or
   * non-AppCompat activity, or when there is no support action bar.
   */
  fun configureActionBar(context: Activity?, title: String, displayToolbar: Boolean) {
    val globalE = ThemeState
    val appContext: ContextThemeWrapper = ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(globalE.primaryTheme))
    if (context != null && context is AppCompatActivity) {
      val appActivity: AppCompatActivity = context as AppCompatActivity
      // Get current app bar
      val appBar: ActionBar? = appActivity.supportActionBar

      if (appBar != null) {
        // re-init options menu
        appActivity.invalidateOptionsMenu()

        appBar.setDisplayHomeAsUpEnabled(displayToolbar)
        appBar.setDisplayShowHomeEnabled(displayToolbar)
        appBar.setHomeAsUpIndicator(ContextCompat.getDrawable(appContext, R.drawable.ic_close_24dp))
        appBar.setTitle(title)

        val theme = globalE.primaryTheme
        // Unlike setupToolbar, this comparison ignores case; every non-DARK theme gets the light
        // background.
        if ("DARK".equals(theme, ignoreCase = true)) {
          appBar.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(appContext, R.color.mojo_assessment_summary_bg_start_color_dark))
          )
        } else {
          appBar.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(appContext, R.color.mojo_assessment_summary_bg_start_color))
          )
        }
      }
    }
  }

  fun applyTitleStyle() {
    QuestionContentHelper.scheduleAccessibilityFocus(titleView)
  }

  private fun requestAccessibilityFocus(view: View) {
    view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
  }

  open fun onAssessmentReady(assessment: Assessment) {
    // Hook for subclasses
  }

  /**
   * Has an effect only once the ixnoRia branch of setupToolbar has bound progressBar.
   */
  fun setQuestionProgress(current: Int, total: Int) {
    progressBar?.let { progressBar ->
      progressBar.max = total
      // Max is set first because ProgressBar clamps progress to the current max. Moving from max 5
      // to (7, 10) in the other order would store 5, not 7.
      progressBar.progress = current
    }
  }

  /**
   * Every bound button routes its clicks here, and this body does nothing, so subclasses must
   * override it to navigate.
   */
  override fun onClick(v: View?) {
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Rerunning setupToolbar re-centres the title for the new screen width and swaps the progress
    // drawable for the new orientation.
    val toolbar: Toolbar? = activity?.findViewById(R.id.assessment_toolbar_layout)
    if (toolbar != null) {
      setupToolbar(toolbar)
    }

    // Tablet-only adjustments. Orientations other than landscape and portrait leave paddings and
    // margins as they were.
    if (resources.getBoolean(R.bool.isTabletType)) {
      val assessmentTabLayout: RelativeLayout? = activity?.findViewById(R.id.assessment_tablet_layout)
      val prevButton = assessmentTabLayout?.findViewById<ImageView>(R.id.tabletPrevButton)
      val nextButton = assessmentTabLayout?.findViewById<ImageView>(R.id.tabletNextButton)
      // The cast throws if the tablet buttons are not direct children of a RelativeLayout.
      val prevButtonLpam = prevButton?.let { it.layoutParams as RelativeLayout.LayoutParams }
      val nextButtonLpam = nextButton?.let { it.layoutParams as RelativeLayout.LayoutParams }
      val assessmentPannelLayout: RelativeLayout? =  activity
                                                     ?.findViewById(R.id.tabletEmbeddedMatchingSortingLayout)
      val newToolbar: Toolbar? = activity?.findViewById(R.id.assessment_toolbar_layout)
      if (newToolbar != null) {
        setupToolbar(newToolbar)
      }
      when (newConfig.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
          assessmentTabLayout?.setPadding(
            resources.getDimensionPixelSize(R.dimen.landscape_assessment_padding),
            0,
            resources.getDimensionPixelSize(R.dimen.landscape_assessment_padding),
            0)
          prevButtonLpam?.setMargins(resources.getDimensionPixelSize(R.dimen.landscape_prev_next_button_margin), 0, 0, 0)
          prevButtonLpam?.let {
            // The mutated params object is assigned back so the button picks up its new margins;
            // the invalidate and requestLayout calls below then lay the container out again.
            prevButton?.layoutParams = it
          }
          nextButtonLpam?.setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.landscape_prev_next_button_margin), 0)
          nextButtonLpam?.let {
            nextButton?.layoutParams = it
          }

          assessmentTabLayout?.invalidate()
          assessmentTabLayout?.requestLayout()

          if (assessmentPannelLayout != null) {
            assessmentPannelLayout.setPadding(
              resources.getDimensionPixelSize(R.dimen.embedded_matching_sorting_assessment_card_padding),
              0,
              resources.getDimensionPixelSize(R.dimen.embedded_matching_sorting_assessment_card_padding),
              0)
            assessmentPannelLayout.invalidate()
            assessmentPannelLayout.requestLayout()
          }
        }
        Configuration.ORIENTATION_PORTRAIT -> {
          // Portrait removes all side padding and button margins added by the landscape branch or
          // by applyTabletLayout.
          assessmentTabLayout?.setPadding(0, 0, 0, 0)
          prevButtonLpam?.setMargins(0, 0, 0, 0)
          prevButton?.layoutParams = prevButtonLpam
          nextButtonLpam?.setMargins(0, 0, 0, 0)
          nextButton?.layoutParams = nextButtonLpam
          assessmentTabLayout?.invalidate()
          assessmentTabLayout?.requestLayout()

          if (assessmentPannelLayout != null) {
            assessmentPannelLayout.setPadding(0, 0, 0, 0)
            assessmentPannelLayout.invalidate()
            assessmentPannelLayout.requestLayout()
          }
        }
      }
    }
  }

  override fun onMultiWindowModeChanged(inMultiWindowMode: Boolean) {
    super.onMultiWindowModeChanged(inMultiWindowMode)
    this.inMultiWindowMode = inMultiWindowMode
    // Published globally so onPrepareOptionsMenu can read it even through a fresh fragment
    // instance.
    DeviceDisplayState.setMultiWindowMode(this.inMultiWindowMode)
    // Leaving multi-window on a tablet restores the landscape paddings whatever the current
    // orientation. Entering it changes nothing here; applyTabletLayout takes over at the next menu
    // preparation.
    if (!this.inMultiWindowMode && resources.getBoolean(R.bool.isTabletType)) {
      val toolbar: Toolbar? = activity?.findViewById(R.id.assessment_toolbar_layout)
      if (toolbar != null) {
        setupToolbar(toolbar)
      }

      val assessmentTabLayout: RelativeLayout? = activity?.findViewById(R.id.assessment_tablet_layout)
      val assessmentPannelLayout: RelativeLayout? =  activity
                                                     ?.findViewById(R.id.tabletEmbeddedMatchingSortingLayout)

      assessmentTabLayout?.setPadding(
        resources.getDimensionPixelSize(R.dimen.landscape_assessment_padding),
        0,
        resources.getDimensionPixelSize(R.dimen.landscape_assessment_padding),
        0)
      if (assessmentPannelLayout != null) {
        assessmentPannelLayout.setPadding(
          resources.getDimensionPixelSize(R.dimen.embedded_matching_sorting_assessment_card_padding),
          0,
          resources.getDimensionPixelSize(R.dimen.embedded_matching_sorting_assessment_card_padding),
          0)
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    if (!optionsMenuHidden) {
      inflater.inflate(R.menu.menu_assessments, menu)
    }
  }

  /**
   * Home is reported as consumed but triggers nothing here; every other item returns false so
   * other handlers can take it.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Handle item selection
    return when (item.itemId) {
      android.R.id.home -> {
        true
      }
      else ->
        false
    }
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    // Both side effects run on every menu preparation, including those triggered by
    // configureActionBar's invalidateOptionsMenu.
    ViewUtils2.hideKeyboard(this.activity)
    KeyboardVisibilityDetector.unregisterAll()
    // Show custom options
    if (!optionsMenuHidden && !embedded && !standalone) {
      // Throws if the fragment is no longer attached to a context.
      val menuContext = context!!
      // Set action menu items colors
      val nextColor: Int = ContextCompat.getColor(
        menuContext, if (nextEnabled) android.R.color.black else R.color.mcq_navigation_disabled)
      val prevColor: Int = ContextCompat.getColor(menuContext, if (prevEnabled) android.R.color.black else R.color.mcq_navigation_disabled)
      val helpColor: Int = ContextCompat.getColor(menuContext, if (helpEnabled) android.R.color.black else R.color.mcq_navigation_disabled)

      val menuItemNext: MenuItem? = menu.findItem(R.id.action_next)
      val menuItemPrev: MenuItem? = menu.findItem(R.id.action_previous)
      val menuItemHelp: MenuItem? = menu.findItem(R.id.action_help)

      if (menuItemNext != null) {
        val next: Drawable? = menuItemNext.icon
        next?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
          nextColor, BlendModeCompat.SRC_IN)
        menuItemNext.isEnabled = nextEnabled
        menuItemNext.icon = next
      }
      if (menuItemPrev != null) {
        val prev: Drawable? = menuItemPrev.icon
        prev?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
          prevColor, BlendModeCompat.SRC_IN)
        menuItemPrev.isEnabled = prevEnabled
        menuItemPrev.icon = prev
      }
      if (menuItemHelp != null) {
        val help: Drawable? = menuItemHelp.icon
        help?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
          helpColor, BlendModeCompat.SRC_IN)
        menuItemHelp.isEnabled = helpEnabled
      }
    } else if (optionsMenuHidden && !embedded && !standalone) {
      nextPageButton?.let { nextPageButton ->
        nextPageButton.isEnabled = nextEnabled
        nextPageButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), if (nextEnabled) R.drawable.ic_toolbar_next_enabled
        else R.drawable.ic_toolbar_next_disabled))
        nextPageButton.visibility = View.VISIBLE
      }

      prevPageButton?.let { prevPageButton ->
        prevPageButton.isEnabled = prevEnabled
        prevPageButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), if (prevEnabled) R.drawable.ic_toolbar_prev_enabled
        else R.drawable.ic_toolbar_prev_disabled))
        prevPageButton.visibility = View.VISIBLE
      }
      helpButton?.let { helpButton ->
        helpButton.isEnabled = helpEnabled
        helpButton.visibility = if (helpEnabled) View.VISIBLE else View.GONE
      }

      // Tablet side buttons follow the flags only once a title is shown. Disabled ones become
      // invisible, keeping their space, rather than gone.
      if (!TextUtils.isEmpty(titleView?.text.toString())) {
        tabletNextButton?.let {
          if (nextEnabled) ViewUtils2.show(it) else ViewUtils2.makeInvisible(it)
        }
        tabletPrevButton?.let {
          if (prevEnabled) ViewUtils2.show(it) else ViewUtils2.makeInvisible(it)
        }
      }
      if (inMultiWindowMode || DeviceDisplayState.isMultiWindowMode) {
        applyTabletLayout()
      }
    }
    super.onPrepareOptionsMenu(menu)
  }

  /**
   * Chooses between two split-screen arrangements by window width in pixels. Narrow windows hide
   * the toolbar and centre buttons and show the split layout's own buttons. Wider windows hide the
   * split layout and use the centre buttons, with medium widths also getting three_by_four
   * padding.
   */
  private fun applyTabletLayout() {
    val displayMetrics: DisplayMetrics = DisplayUtils.getDisplayMetrics2(context)
    val assessmentTabLayout: RelativeLayout? = activity?.findViewById(R.id.assessment_tablet_layout)
    val assessmentPannelLayout: RelativeLayout? =  activity
                                                   ?.findViewById(R.id.tabletEmbeddedMatchingSortingLayout)
    val splitLayout: LinearLayout? = activity?.findViewById(R.id.assessment_split_tablet_layout)

    if (QuestionContentHelper.isNarrowSplitScreen(displayMetrics.widthPixels)) {
      ViewUtils2.hide(prevPageButton)
      ViewUtils2.hide(nextPageButton)
      ViewUtils2.hide(splitCenterPrevButton)
      ViewUtils2.hide(splitCenterNextButton)
      ViewUtils2.show(splitLayout)
      // With splitHidden set, the split buttons keep whatever visibility
      // updateSplitButtonVisibility last gave them.
      if (!splitHidden) {
        if (nextEnabled) {
          ViewUtils2.show(splitNextButton)
        } else {
          ViewUtils2.hide(splitNextButton)
        }
        if (prevEnabled) {
          ViewUtils2.show(splitPrevButton)
        } else {
          ViewUtils2.hide(splitPrevButton)
        }
      }
    } else {
      if (QuestionContentHelper.isMediumSplitScreen(displayMetrics.widthPixels)) {
        if (assessmentTabLayout != null) {
          assessmentTabLayout.setPadding(
            resources.getDimensionPixelSize(R.dimen.three_by_four_assessment_padding),
            0,
            resources.getDimensionPixelSize(R.dimen.three_by_four_assessment_padding),
            0)
        }
        if (assessmentPannelLayout != null) {
          assessmentPannelLayout.setPadding(
            resources.getDimensionPixelSize(R.dimen.three_by_four_assessment_padding),
            0,
            resources.getDimensionPixelSize(R.dimen.three_by_four_assessment_padding),
            0)
        }
      }
      ViewUtils2.hide(prevPageButton)
      ViewUtils2.hide(nextPageButton)
      ViewUtils2.hide(splitLayout)
      if (nextEnabled) {
        ViewUtils2.show(splitCenterNextButton)
      } else {
        // Disabled centre buttons are made invisible rather than hidden, so the remaining button
        // keeps its position.
        ViewUtils2.makeInvisible(splitCenterNextButton)
      }
      if (prevEnabled) {
        ViewUtils2.show(splitCenterPrevButton)
      } else {
        ViewUtils2.makeInvisible(splitCenterPrevButton)
      }
    }
    // The background colour comes from a theme attribute resolved against the current ThemeState
    // theme, so it switches with light and dark mode.
    val themedContext: Context = ContextThemeWrapper(context,
                                                     QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
    parentView?.setBackgroundColor(QuestionContentHelper.getThemeColor(themedContext, R.attr.assessmentTabletBackgroundColor))
  }

  /**
   * Always reports idle to the AssessmentScreen caller.
   */
  override fun isBusy(): Boolean {
    return false
  }

  /**
   * Every view is searched in the activity's layout, not this fragment's own view, so the host
   * must contain these ids. Missing ones simply stay null and are skipped later.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val toolbar: Toolbar? = activity?.findViewById(R.id.assessment_toolbar_layout)

    if (toolbar != null) {
      setupToolbar(toolbar)
    }

    val assessmentTabLayout: RelativeLayout? = activity?.findViewById(R.id.assessment_tablet_layout)

    if (assessmentTabLayout != null) {
      bindTabletButtons(assessmentTabLayout)
    }
    val assessmentSplitTabLayout: LinearLayout? = activity?.findViewById(R.id.assessment_split_tablet_layout)
    if (assessmentSplitTabLayout != null) {
      bindSplitTabletButtons(assessmentSplitTabLayout)
    }
    // Centre buttons are bound in every mode, unlike the tablet and split buttons, which the
    // helpers skip when embedded or standalone.
    splitCenterPrevButton = activity?.findViewById(R.id.splitTabletCenterPrevButton)
    splitCenterNextButton = activity?.findViewById(R.id.splitTabletCenterNextButton)
    splitCenterPrevButton?.setOnClickListener(this)
    splitCenterNextButton?.setOnClickListener(this)
    parentView = activity?.findViewById(R.id.parentView)
    bottomSheet = activity?.findViewById(R.id.matchingSortingBottomSheetChoice)
  }

  private fun bindTabletButtons(assessmentTabLayout: RelativeLayout) {
    if (!embedded && !standalone) {
      tabletNextButton = assessmentTabLayout.findViewById(R.id.tabletNextButton)
      tabletPrevButton = assessmentTabLayout.findViewById(R.id.tabletPrevButton)
      tabletNextButton?.setOnClickListener(this)
      tabletPrevButton?.setOnClickListener(this)
    }
  }

  private fun bindSplitTabletButtons(assessmentSplitTabLayout: LinearLayout) {
    if (!embedded && !standalone) {
      splitNextButton = assessmentSplitTabLayout.findViewById(R.id.splitTabletNextButton)
      splitPrevButton = assessmentSplitTabLayout.findViewById(R.id.splitTabletPrevButton)
      splitNextButton?.setOnClickListener(this)
      splitPrevButton?.setOnClickListener(this)
    }
  }

  /**
   * Shows both split buttons regardless of nextEnabled and prevEnabled. The next applyTabletLayout
   * pass, when splitHidden is false, reapplies those flags.
   */
  fun updateSplitButtonVisibility() {
    if (splitHidden) {
      ViewUtils2.hide(splitPrevButton)
      ViewUtils2.hide(splitNextButton)
    } else {
      ViewUtils2.show(splitPrevButton)
      ViewUtils2.show(splitNextButton)
    }
  }
}
