/*
 * Runs a paged walkthrough whose content, colours and texts come from an Unboxing model that a
 * subclass supplies, and reports how the user left it through onUnboxingAction. onCreate inflates
 * the layout, gets the model, and styles the window and controls. It then wires a ViewPager; the
 * page listener and the action button keep the button label and the skip link in step with the
 * current page. Skip, the action button on the last page, and Back each end in onUnboxingAction
 * with the current index, that item's title, and either UNBOXING_SKIPPED or UNBOXING_EXPLORED.
 */
package app.unboxing

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.unboxing.R
import cyvavo.ActivityCyvaVo
import unboxing.Unboxing
import unboxing.UnboxingOutcome

abstract class UnboxingActivity : AppCompatActivity() {

    companion object

    /**
     * Both fields are set in onCreate and every handler below reads them, so none of those
     * handlers may run before onCreate.
     */
    private lateinit var binding: ActivityCyvaVo
    private lateinit var unboxing: Unboxing

    /**
     * Called once from onCreate, right after the content view is set; the returned model drives
     * every text, colour and the page count.
     */
    abstract fun createUnboxingModel(): Unboxing
    /**
     * Receives the shown page index, that page's title, and whether the user skipped or finished
     * the walkthrough.
     */
    abstract fun onUnboxingAction(
        index: Int,
        title: String,
        type: UnboxingOutcome
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCyvaVo.inflate(layoutInflater)
        setContentView(binding.root)
        unboxing = createUnboxingModel()

        // With this flag and transparent system bars, the window background image shows behind the
        // status and navigation bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        window.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        window.setBackgroundDrawableResource(unboxing.backgroundImage)

        binding.skipLayout.setBackgroundResource(unboxing.backgroundImage)
        binding.skipImage.setImageResource(unboxing.closeIcon)
        binding.skipText.text = unboxing.skipText
        binding.linearLayout.setOnClickListener(this::onSkipClicked)

        val viewPager = binding.viewPager
        val adapter = UnboxingPagerAdapter(supportFragmentManager, unboxing)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Noop.
            }

            override fun onPageSelected(position: Int) {
                // On the last page the label becomes closeText and the skip link hides; with 3
                // items, position 2 gives closeText and INVISIBLE, while positions 0 and 1 give
                // the next label and VISIBLE.
                val newPosition = if (position == unboxing.unboxingItems.size - 1) {
                    unboxing.closeText
                } else {
                    viewPager.resources.getString(R.string.unboxing_action_next)
                }
                binding.unboxingAction.text = newPosition
                // The description is rebuilt from the new label so screen readers announce what
                // the button now does.
                binding.unboxingAction.contentDescription = viewPager.resources.getString(
                    R.string.unboxing_next_ally, newPosition,
                    viewPager.resources.getString(R.string.unboxing_button_ally)
                )
                binding.linearLayout.visibility =
                    if (position == unboxing.unboxingItems.size - 1) View.INVISIBLE else View.VISIBLE
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Noop.
            }
        })

        val unboxingAction = binding.unboxingAction
        // ViewPager does not call onPageSelected for the first page, so this initial description
        // is built from the layout's starting button text.
        unboxingAction.contentDescription = unboxingAction.resources.getString(
            R.string.unboxing_next_ally,
            unboxingAction.text, unboxingAction.resources.getString(R.string.unboxing_button_ally)
        )
        unboxingAction.setOnClickListener { v -> onNextClicked(unboxingAction, v) }

        // Radius 70 and stroke width 1 are pixel values, as GradientDrawable takes them, so they
        // do not scale with screen density.
        unboxingAction.setBackgroundDrawable(
            createBackgroundDrawable(
                unboxing.primaryColor,
                unboxing.secondaryColor,
                70,
                1
            )
        )
        // The indicator is nullable in the binding, so this styling happens only in layouts that
        // contain it.
        binding.circlePageIndicator?.let { circlePageIndicator ->
            circlePageIndicator.setPager(binding.viewPager)
            circlePageIndicator.setSelectedColor(unboxing.primaryColor)
            circlePageIndicator.setUnselectedColor(unboxing.secondaryColor)
            circlePageIndicator.redraw()
        }
    }

    /**
     * Builds a rounded rectangle filled with one colour resource and outlined with another.
     */
    private fun createBackgroundDrawable(
        @ColorRes backgroundColor: Int,
        @ColorRes strokeColor: Int,
        radius: Int,
        strokeWidth: Int
    ): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(resources.getColor(backgroundColor))
        drawable.cornerRadius = radius.toFloat()
        drawable.setStroke(strokeWidth, resources.getColor(strokeColor))
        return drawable
    }

    /**
     * Reports the page being shown when skip is tapped, which need not be the last page.
     */
    private fun onSkipClicked(v: View) {
        onUnboxingAction(
            binding.viewPager.currentItem,
            unboxing.unboxingItems[binding.viewPager.currentItem].title,
            UnboxingOutcome.UNBOXING_SKIPPED
        )
    }

    private fun onNextClicked(button: AppCompatTextView, v: View) {
        val nextItem = binding.viewPager.currentItem + 1
        // With 3 pages and page 2 shown, nextItem is 3, and 3 > 2, so this is the last page and
        // the walkthrough is reported as explored at index 2.
        val isLastItem = nextItem > binding.viewPager.adapter!!.count - 1
        val newText =
            if (isLastItem) unboxing.closeText else button.resources.getString(R.string.unboxing_action_next)
        // When moving forward, the page listener fires after this and overwrites the label, so
        // reaching the last page still shows closeText.
        button.text = newText
        if (!isLastItem) {
            binding.viewPager.setCurrentItem(nextItem, true)
        } else {
            onUnboxingAction(
                binding.viewPager.currentItem,
                unboxing.unboxingItems[binding.viewPager.currentItem].title,
                UnboxingOutcome.UNBOXING_EXPLORED
            )
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val title = unboxing.unboxingItems[binding.viewPager.currentItem].title

        // The outcome follows the skip link's visibility, which the page listener hides only on
        // the last page: visible means skipped, hidden means explored.
        if (binding.linearLayout.visibility == View.VISIBLE) {
            onUnboxingAction(
                binding.viewPager.currentItem,
                title,
                UnboxingOutcome.UNBOXING_SKIPPED
            )
        } else {
            onUnboxingAction(
                binding.viewPager.currentItem,
                title,
                UnboxingOutcome.UNBOXING_EXPLORED
            )
        }
    }

    /**
     * Builds one slide fragment per model item; 1 is FragmentPagerAdapter's
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible slide reaches the resumed state.
     */
    class UnboxingPagerAdapter(manager: FragmentManager, private val unboxing: Unboxing) :
        FragmentPagerAdapter(manager, 1) {
        /**
         * The page count equals the model's item count, and onNextClicked uses it to detect the
         * last page.
         */
        override fun getCount(): Int {
            return unboxing.unboxingItems.size
        }

        override fun getItem(position: Int): Fragment {
            return UnboxingSlideFragment.newInstance(unboxing, position)
        }
    }
}
