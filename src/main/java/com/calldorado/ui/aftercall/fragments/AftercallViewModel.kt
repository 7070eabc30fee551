package com.calldorado.ui.aftercall.fragments

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModel
import com.calldorado.search.Search
import com.calldorado.ui.news.data.NewsItemKotlin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The after-call screen's shared state (activity-scoped): CallerIdActivity sends events to the
 * AftercallFragment through eventFlow, and the fragments ask the activity to switch screens through
 * the callbacks it sets (onDismiss, onTopicClick, onNewsItemClick, onClose).
 */
class AftercallViewModel : ViewModel() {

    /**
     * What happened on the after-call. The card events (OnCard*) are turned into screen switches
     * here; the others go to the AftercallFragment that is showing.
     */
    abstract class AftercallEvent {
        class NotifyDarkModeChanged(val isDarkMode: Boolean) : AftercallEvent()
        class OnPermissionResult(
            val requestCode: Int,
            val permissions: Array<String>,
            val grantResults: IntArray
        ) : AftercallEvent()

        class OnSearchResult(val search: Search?) : AftercallEvent()
        object Dismissed : AftercallEvent()
        class NotifyAdReady(val adView: View) : AftercallEvent()
        class OnGlobalLayout(
            val layoutListener: ViewTreeObserver.OnGlobalLayoutListener,
            val layoutMaxHeight: Int,
            val layoutMinHeight: Int,
            val onScroll: (offset: Int) -> Unit
        ) : AftercallEvent()

        class OnCardTopicClicked(
            val topicId: String,
            val title: String,
            val newsItems: ArrayList<NewsItemKotlin>
        ) : AftercallEvent()

        class OnCardNewsItemClicked(val position: Int, val newsItem: NewsItemKotlin) : AftercallEvent()
        class OnCardShowMoreClicked(val topicId: String) : AftercallEvent()
    }

    // Events are kept until collected, so one sent while the fragment is not resumed (a
    // permission result arrives before onResume) is delivered when it resumes.
    private val events = Channel<AftercallEvent>(Channel.UNLIMITED)
    val eventFlow: Flow<AftercallEvent> = events.receiveAsFlow()

    var onDismiss: (() -> Unit)? = null
    var onTopicClick: ((String) -> Unit)? = null
    var onNewsItemClick: ((NewsItemKotlin, Int) -> Unit)? = null
    var onClose: (() -> Unit)? = null

    /**
     * The news topic the live-news screen shows.
     */
    var currentTopic: String? = null

    fun sendEvent(event: AftercallEvent) {
        when (event) {
            is AftercallEvent.OnCardTopicClicked -> notifyTopicClicked(event.topicId)
            is AftercallEvent.OnCardShowMoreClicked -> notifyTopicClicked(event.topicId)
            is AftercallEvent.OnCardNewsItemClicked -> notifyNewsItemClicked(event.newsItem, event.position)
            else -> events.trySend(event)
        }
    }

    override fun onCleared() {
        events.close()
    }

    /**
     * Leave the after-call for the weather screen (the weather card was tapped).
     */
    fun dismiss() {
        onDismiss?.invoke()
    }

    fun notifyTopicClicked(topicId: String) {
        onTopicClick?.invoke(topicId)
    }

    fun notifyNewsItemClicked(newsItem: NewsItemKotlin, position: Int) {
        onNewsItemClick?.invoke(newsItem, position)
    }

    /**
     * Back from a detail screen (weather, live news, article) to the after-call.
     */
    fun notifyClose() {
        onClose?.invoke()
    }

    companion object {
        /**
         * Height in pixels of the after-call's tab bar (WicAftercallViewPager measures it), which
         * the detail screens give their navigation bar.
         */
        @JvmStatic
        var navigationHeight: Int = 0
    }
}
