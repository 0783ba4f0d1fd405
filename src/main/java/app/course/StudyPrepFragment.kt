/*
 * Shows a study-prep detail sheet for a course chosen elsewhere in the activity: a content card
 * with cover, title and counts, plus a list of sample reviews. Two activity-scoped view models
 * drive it: channel-progress updates send entitlement analytics and switch the root's visibility,
 * and each selected course builds a ContentCardInfo. For "EXACT-LITE" courses that info comes from
 * channel statistics fetched off the main thread; for others it comes from remote-config JSON.
 * bindContentCard then fills the views in one of two layouts. Clicks open the selected course's
 * channel content, so they do nothing until a course has been observed.
 */
package app.course

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvivik.android.gutenberg.R
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.mojo.channels.CourseItem
import com.dratetia.aqua.mojo.channels.CourseViewModel
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.findPopularCourse
import com.dratetia.aqua.utils.hideView
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.loadCircleImage
import com.dratetia.aqua.utils.showView
import app.binding.DetailSheetBinding
import app.featureflags.FeatureFlagManager
import app.featureflags.RemoteConfigHelper
import app.firebase.events.AnalyticsTracker
import content.card.ContentCardInfo
import content.card.ReviewCardInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StudyPrepFragment : Fragment(), View.OnClickListener {

    /**
     * Scoped to the hosting activity, so every fragment in that activity shares this instance.
     * Being lazy, it must first be read after attach, which onViewCreated ensures.
     */
    private val courseViewModel: CourseViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CourseViewModel::class.java)
    }
    /**
     * Also activity-scoped; another screen in the same activity publishes the chosen course here.
     */
    private val studyPrepViewModel: CourseItemViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CourseItemViewModel::class.java)
    }

    /**
     * Kept across view recreation so onCreateView can return the same inflated hierarchy instead
     * of inflating again.
     */
    private var binding: DetailSheetBinding? = null
    private var selectedCourse: CourseItem? = null // This course is selected for study prep
    private lateinit var bookshelfViewModel: BookshelfViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A reused root may still be attached to its old container, and Android throws if a view
        // with a parent is added again, so it is detached first.
        if (binding?.root != null) {
            val parent = binding?.root?.parent as ViewGroup?
            parent?.removeView(binding?.root)
        } else {
            binding = DetailSheetBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the two view models above, this one is scoped to the fragment, so its
        // subscription data belongs to this fragment alone.
        bookshelfViewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)
         // Seven fixed reviews built from string resources. The second one uses the unsuffixed
         // resource names, so the shown order is 1, unsuffixed, 2 to 6.
         val reviewsList = mutableListOf(
             ReviewCardInfo(
                 author = getString(R.string.study_prep_sample_user1),
                 institutionName = getString(R.string.study_prep_sample_institution1),
                 comment = getString(R.string.study_prep_sample_comment1)
             ),
             ReviewCardInfo(
                 author = getString(R.string.study_prep_sample_user),
                 institutionName = getString(R.string.study_prep_sample_institution),
                 comment = getString(R.string.study_prep_sample_comment)
             ),
             ReviewCardInfo(
                 author = getString(R.string.study_prep_sample_user2),
                 institutionName = getString(R.string.study_prep_sample_institution2),
                 comment = getString(R.string.study_prep_sample_comment2)
             ),
             ReviewCardInfo(
                 author = getString(R.string.study_prep_sample_user3),
                 institutionName = getString(R.string.study_prep_sample_institution3),
                 comment = getString(R.string.study_prep_sample_comment3)
             ),
             ReviewCardInfo(
                 author = getString(R.string.study_prep_sample_user4),
                 institutionName = getString(R.string.study_prep_sample_institution4),
                 comment = getString(R.string.study_prep_sample_comment4)
             ),
             ReviewCardInfo(
                 author = getString(R.string.study_prep_sample_user5),
                 institutionName = getString(R.string.study_prep_sample_institution5),
                 comment = getString(R.string.study_prep_sample_comment5)
             ),
             ReviewCardInfo(
                 author = getString(R.string.study_prep_sample_user6),
                 institutionName = getString(R.string.study_prep_sample_institution6),
                 comment = getString(R.string.study_prep_sample_comment6)
             )
         )

         binding?.recyclerView?.adapter = CardAdapter(reviewsList)

         // true selects the asset-cards feature name and calls setLoading(false), which hides the
         // root. false selects the content-card name and makes the root visible. null sends no
         // analytics and hides the root.
         courseViewModel.onChannelProgressUpdate.observe(viewLifecycleOwner) {
             run {
                 it?.let {
                     val featureName =
                         if (it) "exactmatch_assetcards_mobile_home" else "exactmatch_contentcard_mobile_home"
                     val subscriptionType = bookshelfViewModel.subscriptionType
                     val subscriptionTypeFilter = bookshelfViewModel.buildSubscriptionTypeFilter()
                     AnalyticsTracker.trackEntitlement(
                         featureName,
                         subscriptionType,
                         subscriptionTypeFilter
                     )
                     setLoading(!it)
                 } ?: run { setLoading(false) }
                 null
             }
         }

         // Every emission replaces selectedCourse, which onClick uses, before any card is built.
         studyPrepViewModel.courseItem.observe(viewLifecycleOwner) { courseInfo ->
            selectedCourse = courseInfo

            // A card is built only when the check returns exactly false. true or null leaves the
            // previous card as it is.
            if (courseInfo != null && courseViewModel.checkIfActiveCourseHasChannelProgress(
                    courseInfo
                ) == false
            ) {
                if (courseInfo.channelMappingType == "EXACT-LITE") {
                    // The SDK stats call runs on the Default dispatcher. Binding switches back to
                    // Main because views may only be touched there.
                    lifecycleScope.launch(Dispatchers.Default)
                    {
                        val channelStats: ChannelStatistics? =
                            ChannelsSdkProvider.getChannelStats(courseInfo.id)
                        var conceptText: String? = null
                        var problemText: String? = null
                        val conceptCount = channelStats?.conceptsCount
                        if (conceptCount != null) {
                            val displayCount = conceptCount.toInt()
                            // Zero concepts leaves conceptText null, so the concepts part is
                            // dropped. Example: 5 gives "5+" with quantity 5, and 1 gives plain
                            // "1".
                            if (displayCount > 0) {
                                val conceptStr =
                                    if (displayCount > 1) "$displayCount+" else displayCount.toString()
                                conceptText = resources.getQuantityString(
                                    R.plurals.title_exact_match_concepts,
                                    displayCount,
                                    conceptStr
                                )
                            }
                        }

                        val problemCount = channelStats?.problemsCount
                        if (problemCount != null) {
                            // Unlike concepts, a zero count is not filtered out. 0 yields "0" with
                            // quantity 0, and 3 yields "3+".
                            val displayCount = problemCount.toInt()
                            val problemStr =
                                if (displayCount > 1) "$displayCount+" else displayCount.toString()
                            problemText = resources.getQuantityString(
                                R.plurals.title_exact_match_questions,
                                displayCount,
                                problemStr
                            )
                        }

                        // Tutor, question and video fields stay null, so only the EXACT-LITE
                        // branch of bindContentCard has data to show.
                        val contentCardInfo: ContentCardInfo = ContentCardInfo(
                            title = courseInfo.channelName,
                            thumbnail = courseInfo.bookCoverImage,
                            tutorImage = null,
                            tutorName = null,
                            questionInfo = null,
                            videoInfo = null,
                            conceptsInfo = conceptText,
                            problemsInfo = problemText,
                            channelMappingType = courseInfo.channelMappingType
                        )

                        withContext(Dispatchers.Main) {
                            bindContentCard(contentCardInfo)
                        }
                    }
                } else {
                    // Read popular course info from remote config
                    val contentCardInfo = findPopularCourse(
                        RemoteConfigHelper.getPopularCoursesJson(),
                        courseInfo.id,
                        courseInfo.channelMappingType
                    )
                    // Runs directly on the observer's main thread. A null result is allowed and
                    // falls back to the placeholder cover with hidden text views.
                    bindContentCard(contentCardInfo)
                }
            }
        }

        binding?.contentLayout?.setOnClickListener(this)
        binding?.actionButton?.setOnClickListener(this)
    }

    /**
     * Fills the card views from contentCardInfo, which may be null. The cover, the title, and one
     * of two layouts chosen by channelMappingType are set in that order. Each view is explicitly
     * shown or hidden, so a later call fully overrides an earlier one.
     */
    private fun bindContentCard(contentCardInfo: ContentCardInfo?) {

        //CDN token header
        val headers: MutableMap<String, String> = HashMap()
        // The header is added only while attached to an activity and when a token exists.
        // Otherwise the image request goes out with no extra headers.
        activity?.let { act ->
            val cdnTokenPair = BookShelfUtility().getCdnTokenPair(act.applicationContext)
            val cdnToken = cdnTokenPair.second
            cdnToken?.let {
                headers["etext-cdn-token"] = it
            }
        }

        if (contentCardInfo?.thumbnail == null) {
            // A gray fill is used when the fragment can resolve a context. Otherwise the
            // placeholder drawable is loaded from resources instead.
            if (isAdded && !isRemoving && context != null) {
                binding?.coverImage?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.dark_gray_background_color
                    )
                )
            } else {
                binding?.coverImage?.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.library_placeholder, null)
            }
        } else {
            // Glide.with(this) ties the request to this fragment's lifecycle. The Headers lambda
            // hands Glide the map filled above.
            Glide.with(this)
                .load(GlideUrl(contentCardInfo.thumbnail, Headers { headers }))
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        // The drawable is set as the view background, the same property the
                        // null-thumbnail path sets, so both paths render the same way.
                        binding?.coverImage?.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }

        if (contentCardInfo?.title != null && contentCardInfo.title.isNotNullOrBlank()) {
            binding?.subtitleView?.let {
                it.showView()
            }
            binding?.subtitleView?.text = contentCardInfo.title
        } else {
            binding?.subtitleView?.let {
                it.hideView()
            }
        }

        // Comparing to the literal also proves contentCardInfo is non-null inside this branch. A
        // null card falls to the else branch, where every optional view ends up hidden.
        if (contentCardInfo?.channelMappingType == "EXACT-LITE") {
            binding?.priceView?.text = activity?.getString(R.string.study)
            binding?.emptyView?.text = activity?.getString(R.string.exact_match)

            binding?.countView?.let {
                it.hideView()
            }
            binding?.thumbnailImage?.let {
                it.hideView()
            }
            binding?.titleView?.let {
                it.hideView()
            }
            binding?.badgeImage?.let {
                it.hideView()
            }

            // The status line appears when at least one of concepts or problems has text.
            if ((contentCardInfo.conceptsInfo != null && contentCardInfo.conceptsInfo.isNotNullOrBlank()) || (contentCardInfo.problemsInfo != null && contentCardInfo.problemsInfo.isNotNullOrBlank())) {
                binding?.statusView?.let {
                    it.showView()
                }

                val infoBuilder = StringBuilder()
                if (contentCardInfo.conceptsInfo != null && contentCardInfo.conceptsInfo.isNotNullOrBlank()) {
                    infoBuilder.append(contentCardInfo.conceptsInfo)
                }

                if (contentCardInfo.problemsInfo != null && contentCardInfo.problemsInfo.isNotNullOrBlank()) {
                    // The separator is added only between two parts. Concepts "A" and problems "B"
                    // give "A · B", while problems alone give "B".
                    if (infoBuilder.toString().isNotNullOrBlank()) {
                        infoBuilder.append(" \u00B7 ")
                    }
                    infoBuilder.append(contentCardInfo.problemsInfo)
                }
                binding?.statusView?.text = infoBuilder.toString()
            } else {
                binding?.statusView?.let {
                    it.hideView()
                }
            }
        } else {
            // This layout shows the title view that the EXACT-LITE layout hides, and labels the
            // price and empty views with the help and questions strings.
            binding?.titleView?.let {
                it.showView()
            }
            binding?.priceView?.text = activity?.getString(R.string.help)
            binding?.emptyView?.text = activity?.getString(R.string.questions)

            if (contentCardInfo?.tutorName != null && contentCardInfo.tutorName.isNotNullOrBlank()) {
                binding?.countView?.text =
                    activity?.getString(R.string.chat_with_name, contentCardInfo.tutorName)
                binding?.countView?.let {
                    it.showView()
                }
            } else {
                binding?.countView?.let { it.hideView() }
            }

            // The avatar and the badge are shown or hidden together, based on the tutor image URL
            // only.
            if (contentCardInfo?.tutorImage != null && contentCardInfo.tutorImage.isNotNullOrBlank()) {
                binding?.thumbnailImage?.let {
                    it.loadCircleImage(contentCardInfo.tutorImage, R.drawable.avatar_big)
                }
                binding?.thumbnailImage?.let {
                    it.showView()
                }
                binding?.badgeImage?.let {
                    it.showView()
                }
            } else {
                binding?.thumbnailImage?.let {
                    it.hideView()
                }
                binding?.badgeImage?.let {
                    it.hideView()
                }
            }

            // Both question and video parts get a suffix. questionInfo "120" with videoInfo "40"
            // gives "120 " plus the total-questions string, then " · 40 " plus the explanations
            // string.
            if ((contentCardInfo?.questionInfo != null && contentCardInfo.questionInfo.isNotNullOrBlank()) || (contentCardInfo?.videoInfo != null && contentCardInfo.videoInfo.isNotNullOrBlank())
            ) {
                binding?.statusView?.let { it.showView() }

                val infoBuilder = StringBuilder()

                if (contentCardInfo.questionInfo != null && contentCardInfo.questionInfo
                        .isNotNullOrBlank()
                ) {
                    infoBuilder.append(contentCardInfo.questionInfo)
                    infoBuilder.append(" ")
                    infoBuilder.append(activity?.getString(R.string.study_prep_total_questions))
                }
                if (contentCardInfo.videoInfo != null && contentCardInfo.videoInfo.isNotNullOrBlank()) {
                    if (infoBuilder.toString().isNotNullOrBlank()
                    ) {
                        infoBuilder.append(" \u00B7 ")
                    }
                    infoBuilder.append(contentCardInfo.videoInfo)
                    infoBuilder.append(" ").append(activity?.getString(R.string.explanations))
                }
                binding?.statusView?.text = infoBuilder.toString()
            } else {
                binding?.statusView?.let { it.hideView() }
            }
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread may use it. requireActivity throws if the
     * fragment is detached when this is called.
     */
    private fun setLoading(isLoading: Boolean) {
        requireActivity().runOnUiThread {
            binding?.root?.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    /**
     * Binds the fixed review list one to one. A position indexes items directly, so the count is
     * the list size and the list is never changed.
     */
    class CardAdapter(private val items: List<ReviewCardInfo>) :
        RecyclerView.Adapter<CardAdapter.ReviewViewHolder>() {

        // 1. The ViewHolder class holds references to the views in review_card_item.xml
        class ReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val userNameView: TextView = itemView.findViewById(R.id.revCardUserName)
            val userInstView: TextView = itemView.findViewById(R.id.revCardUserInst)
            val commentView: TextView = itemView.findViewById(R.id.revCardComment)
        }

        // 2. Called when the RecyclerView needs to create a new ViewHolder
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.review_card_item, parent, false)
            return ReviewViewHolder(view)
        }

        // 3. Called when the RecyclerView needs to display data at a specific position
        override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
            val item = items[position]
            holder.userNameView.text = item.author
            holder.userInstView.text = item.institutionName
            holder.commentView.text = item.comment
        }

        // 4. Returns the total number of items
        override fun getItemCount() = items.size
    }

    /**
     * Both the content layout and the action button use this handler, so they behave identically.
     * It does nothing while detached or being removed, or before any course has been observed.
     */
    override fun onClick(view: View?) {
        if (!isAdded || isRemoving) return
        selectedCourse?.let {
            // channel_id and channel_type both carry the course id.
            val params = mapOf(
                "event_category" to "Application",
                "location_in_app" to "inactiveuser_contentcard",
                "channel_id" to it.id,
                "channel_type" to it.id
            )
            FeatureFlagManager.client?.track("launch_channel_inactiveuser_contentcard")
            AnalyticsTracker.trackChannelEvent(
                ChannelsSdkAnalyticsEvent(
                    "Click Study",
                    params
                )
            )
            // Opens the selected course's channel content with HOME as the opening location, after
            // the flag-client event and analytics event above.
            ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
                requireContext(),
                it.id, null,
                OpeningLocation.HOME
            )
            return
        }
    }

    companion object {
        /**
         * No arguments are passed. The fragment's state comes entirely from the activity-scoped
         * view models.
         */
        fun newInstance(): StudyPrepFragment {
            return StudyPrepFragment()
        }
    }
}
