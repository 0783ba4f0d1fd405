/*
 * Full-screen host that shows a single Element in the content view, with a back arrow in the
 * toolbar. The Element arrives through an EventBus subscription made in onCreate, while the book
 * id and the optional highlight config come from intent extras written by createIntent.
 * setupRecycler runs once at the end of onCreate, so only an Element already received by then is
 * shown. The PlayerControls methods do nothing, and isPlaying reports false.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.base.EventBus2 as EventBus
import app.content.view.OrientationLock
import app.pagerow.ContentViewBinding
import chatbot.listeners.PlayerControls
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import io.reactivex.observers.DisposableObserver

class ContentViewActivity : AppCompatActivity(), PlayerControls {

    companion object {
        /**
         * These extra keys must match the ones read in onCreate.
         */
        fun createIntent(context: Context, bookId: String, highlightConfig: HighlightConfig?): Intent {
            val intent = Intent(context, ContentViewActivity::class.java)
            intent.putExtra("BUNDLE_BOOK_ID", bookId)
            intent.putExtra("HIGHLIGHT_CONFIG", highlightConfig)
            return intent
        }
    }

    private var element: Element? = null
    private var elementObserver: DisposableObserver<Element>? = null
    private var highlightConfig: HighlightConfig? = null
        private set

    private lateinit var binding: ContentViewBinding

    private fun setupRecycler() {
        val elements = ArrayList<Element>()
        element?.let {
            elements.add(it)
        } ?: return

        binding.contentView.setElements(elements, false, false, bookId, null, null, highlightConfig)
        binding.contentView.setRecyclerTouchListener(this)
        binding.contentView.attachAdapter()

    }

    private var bookId: String? = null

    override fun setMuted(isScrollFinished: Boolean) {

    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun seekTo(scrollYPosition: Int) {

    }

    override fun release() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OrientationLock.applyOrientation(this)

        binding = ContentViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each Element event replaces the stored one; later events are not rendered because
        // setupRecycler is not called again.
        EventBus.eventsOfType(Element::class.java).subscribe(object : DisposableObserver<Element>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {

            }

            override fun onNext(elementData: Element) {
                this@ContentViewActivity.element = elementData
            }
        }.also { elementObserver = it })
        // The cast requires the book id extra; a missing extra throws.
        bookId = intent.getStringExtra("BUNDLE_BOOK_ID") as String
        // API 33 added the typed getParcelableExtra overload; older versions use the deprecated
        // generic one.
        highlightConfig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra("HIGHLIGHT_CONFIG", HighlightConfig::class.java)
        } else {
            intent?.getParcelableExtra<HighlightConfig>("HIGHLIGHT_CONFIG")
        }
        setSupportActionBar(binding.toolbar)
        val actionbar = supportActionBar

        if (actionbar != null) {

            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            actionbar.title = ""

        }
        setupRecycler()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        // Home finishes the activity but still passes the item to super.
        if (id == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Disposing stops Element events from reaching this destroyed activity.
        elementObserver?.dispose()
        elementObserver = null
        super.onDestroy()
    }
}
