/*
 * Sets up the chatbot feature as a process-wide singleton. init stores an auth listener, picks a
 * server environment from the listener's id, builds every remote API service and repository
 * against one base URL, and assembles a single BrisaBexViewModel from them. The getters return the
 * listener, the base URL and that view model; each returns null until init has run and again after
 * reset. bindHistory hands channel details to a view model and asks it to load chat history.
 * Calling init again rebuilds all services and replaces the stored view model, while earlier
 * callers keep whatever instance they already fetched.
 */
package app.brisabex

import android.content.Context
import androidx.lifecycle.ViewModel
import brisabex.chat.fragment.ChatHistoryCallback
import chatbot.repository.ContentSelectorTopicRepositoryImpl
import chatbot.repository.ExplainChannelVideoRepositoryImpl
import chatbot.repository.ExplainRepositoryImpl
import chatbot.repository.FeedbackRepositoryImpl
import chatbot.repository.GraphApiRepositoryImpl
import chatbot.repository.HigherOrderSuggestionsRepositoryImpl
import chatbot.repository.HistoryRepositoryImpl
import chatbot.repository.PracticeRepositoryImpl
import chatbot.repository.RecommendationsRepositoryImpl
import chatbot.repository.SummaryRepositoryImpl
import com.dratetia.brisabex.core.BrisaBexEnv
import com.dratetia.brisabex.feature_chatbot.data.remote.api.ContentSelectorTopicApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.ExplainApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.ExplainChannelVideoApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.FeedbackApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.HigherOrderSuggestionsApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.HistoryApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.PracticeApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.RecommendationsApi
import com.dratetia.brisabex.feature_chatbot.data.remote.api.SummaryApi
import com.dratetia.brisabex.feature_chatbot.domain.model.ChannelInfo
import com.dratetia.brisabex.feature_chatbot.presentation.ui.chat_bot_webview.BrisaBexViewModel
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexDataManager
import com.dratetia.brisabex.network.BrisaBexAuthListener
import com.dratetia.brisabex.network.ServiceBuilder

object BrisaBexManager {

    /**
     * Set only inside initServices; it is null before init and after reset.
     */
    private var baseUrl: String? = null
    private var authListener: BrisaBexAuthListener? = null

    /**
     * Holds the view model built by the latest init; each init replaces it with a new instance.
     */
    private var viewModel: BrisaBexViewModel? = null

    /**
     * The listener is stored before initServices runs because initServices reads it from the field
     * and skips all setup when it is null.
     */
    fun init(context: Context, authListener: BrisaBexAuthListener) {
        this.authListener = authListener
        initServices(context)
    }

    /**
     * Lets callers check whether init has run since the last reset.
     */
    fun hasAuthListener(): Boolean = authListener != null

    /**
     * BrisaBexEnv.environment is left as it was, and hasAuthListener returns false until init runs
     * again.
     */
    fun reset() {
        viewModel = null
        authListener = null
        baseUrl = null
    }

    fun getAuthListener(): BrisaBexAuthListener? = authListener

    fun getBaseUrl(): String? = baseUrl

    fun bindHistory(
        viewModel: ViewModel,
        historyDataCallback: ChatHistoryCallback,
        brisaBexDataManager: BrisaBexDataManager
    ) {
        // Only a BrisaBexViewModel is acted on; any other ViewModel subclass falls through the
        // when with no effect and no error. This works on the argument passed in, not on the
        // instance stored by init.
        when (viewModel) {
            is BrisaBexViewModel -> {
                // Values are read from brisaBexDataManager at call time. Later changes to it are
                // not seen by this channel info.
                viewModel.setChannelInfo(
                    ChannelInfo(
                        topicId = brisaBexDataManager.topicId,
                        tocId = brisaBexDataManager.tocId,
                        channelId = brisaBexDataManager.channelId,
                        channelName = brisaBexDataManager.channelName
                    )
                )
                // Channel info is set first so it is already in place when loadHistory is called.
                viewModel.loadHistory(historyDataCallback = historyDataCallback)
            }
        }
    }

    fun getViewModel(): BrisaBexViewModel? = viewModel

    private fun initServices(context: Context) {

        authListener?.let {

            // The id is matched exactly and case-sensitively, and any unmatched value falls back
            // to production. For example, "QA" selects QA, while "qa" or "UAT" both select PROD.
            BrisaBexEnv.environment = when (it.environmentId) {
                "STG" -> BrisaBexEnv.Environment.STG
                "DEV" -> BrisaBexEnv.Environment.DEV
                "QA" -> BrisaBexEnv.Environment.QA
                "PRE_PROD" -> BrisaBexEnv.Environment.PRE_PROD
                else -> BrisaBexEnv.Environment.PROD
            }

            // The environment is assigned before BASE_URL is read. The value read here is kept in
            // baseUrl for getBaseUrl and for every service built below.
            baseUrl = BrisaBexEnv.BASE_URL

            val instance = ServiceBuilder.getInstance(context)

            // Each API interface is created with the same base URL and auth listener, so all of
            // them target one environment.
            val summaryApi =
                instance.createService(SummaryApi::class.java, baseUrl!!, authListener!!)

            val practiceApi =
                instance.createService(PracticeApi::class.java, baseUrl!!, authListener!!)

            val explainApi =
                instance.createService(ExplainApi::class.java, baseUrl!!, authListener!!)

            val feedbackApi =
                instance.createService(FeedbackApi::class.java, baseUrl!!, authListener!!)

            val historyApi =
                instance.createService(HistoryApi::class.java, baseUrl!!, authListener!!)

            val contentSelectorTopicApi =
                instance.createService(ContentSelectorTopicApi::class.java, baseUrl!!, authListener!!)

            val recommendationsApi =
                instance.createService(RecommendationsApi::class.java, baseUrl!!, authListener!!)

            val higherOrderSuggestionsApi =
                instance.createService(
                    HigherOrderSuggestionsApi::class.java,
                    baseUrl!!,
                    authListener!!
                )

            val explainChannelVideoApi =
                instance.createService(ExplainChannelVideoApi::class.java, baseUrl!!, authListener!!)

            // Streaming calls go through this separate client, which is built from the auth
            // listener alone; the stream data source and the graph client share it.
            val chatbotOkHttpClient =  HttpClientFactory.createHttpClient(authListener!!)

            val explainStreamRemoteDataSource = StreamApiImpl(chatbotOkHttpClient)

            val graphApiClient = GraphApiStreamClient(chatbotOkHttpClient)

            // Each repository wraps one API or stream source, except the explain repository, which
            // takes both its plain API and the stream data source.
            val summaryRepository = SummaryRepositoryImpl(summaryApi)
            val practiceRepository = PracticeRepositoryImpl(practiceApi)
            val explainRepository = ExplainRepositoryImpl(explainApi, explainStreamRemoteDataSource)
            val feedbackRepository = FeedbackRepositoryImpl(feedbackApi)
            val historyRepository = HistoryRepositoryImpl(historyApi)
            val contentSelectorTopicRepository = ContentSelectorTopicRepositoryImpl(contentSelectorTopicApi)
            val recommendationsRepository = RecommendationsRepositoryImpl(recommendationsApi)
            val higherOrderSuggestionsRepository = HigherOrderSuggestionsRepositoryImpl(higherOrderSuggestionsApi)
            val graphApiRepository = GraphApiRepositoryImpl(graphApiClient)
            val explainChannelVideoRepository = ExplainChannelVideoRepositoryImpl(explainChannelVideoApi)

            // The view model is built only after every repository exists, and it also gets
            // localized strings from the same context.
            viewModel = BrisaBexViewModel(
                summaryRepository,
                practiceRepository,
                explainRepository,
                feedbackRepository,
                historyRepository,
                contentSelectorTopicRepository,
                recommendationsRepository,
                higherOrderSuggestionsRepository,
                graphApiRepository,
                explainChannelVideoRepository,
                LocalizedStrings(context)
            )

            // The view model receives the same base URL that was captured above and used for every
            // service.
            viewModel?.setBaseUrl(baseUrl!!)
        }
    }

}
