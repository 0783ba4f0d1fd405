/*
 * Hosts the flashcard deck screen. startActivity packs the fields of an OpenFlashcard event into a
 * SetParams extra under SET_PARAMS. onCreate reads that extra back, copies the same fields into
 * CardsDeckParams and puts a FlashcardsDeckFragment in the flashcards_container view. As
 * orientation changes arrive, the system UI is hidden in landscape and shown in portrait.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardEvent
import com.melvivik.sdk.channels.main.features.channel.flashcards.cardsdeck.FlashcardsDeckFragment

internal class FlashcardsContainerActivity : AppCompatActivity(), ChannelsSdkKoinComponent {
    private lateinit var flashcardsCards: FlashcardsDeckFragment

    /**
     * Android calls this only for configuration changes the activity declares it handles itself;
     * any orientation other than landscape or portrait leaves the system UI unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityConfigHandler.hideSystemUI(this)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActivityConfigHandler.showSystemUI(this)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flashcard)

        // From API 33 the typed overload is used; on older versions the untyped call plus a safe
        // cast gives null when the extra is missing or of another type.
        val setData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(SET_PARAMS, SetParams::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(SET_PARAMS) as? SetParams
        }

        // With no usable extra the screen keeps an empty container, and flashcardsCards stays
        // uninitialized.
        if (setData == null) return

        flashcardsCards = FlashcardsDeckFragment.newInstance(
            CardsDeckParams(
                channelId = setData.channelId,
                chapterId = setData.chapterId,
                tocId = setData.tocId,
                type = setData.type,
                setSeoUrl = setData.setSeoUrl,
                terms = setData.terms,
                setTitle = setData.setTitle,
                setId = setData.setId,
                topicName = setData.topicName,
                chapterName = setData.chapterName,
            )
        )

        // This runs on every onCreate, including recreation with a saved state, so any fragment
        // the manager restored in the container is replaced by the new one.
        supportFragmentManager.commit {
            replace(R.id.flashcards_container, flashcardsCards)
        }
    }

    companion object {
        /**
         * Both the sender and the reader use this key, so changing it on one side alone loses the
         * extra.
         */
        const val SET_PARAMS = "SET_DATA"

        /**
         * Every field of the event, including the full term list, is copied into the Intent, which
         * onCreate later turns into CardsDeckParams.
         */
        fun startActivity(activity: Activity, nav: FlashcardEvent.OpenFlashcard) {
            activity.startActivity(Intent(activity, FlashcardsContainerActivity::class.java).apply {
                putExtra(
                    SET_PARAMS,
                    SetParams(
                        channelId = nav.channelId,
                        setId = nav.setId,
                        type = nav.type,
                        setSeoUrl = nav.setSeoUrl,
                        topicName = nav.topicName,
                        chapterName = nav.chapterName,
                        tocId = nav.tocId,
                        chapterId = nav.chapterId,
                        setTitle = nav.setTitle,
                        terms = nav.terms,
                    )
                )
            })
        }
    }
}
