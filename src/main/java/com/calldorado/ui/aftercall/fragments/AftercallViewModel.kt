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
 * The after-call screen's shared state, scoped to CallerIdActivity: the activity sends events to
 * the fragment it hosts (AftercallFragment), and the fragments ask the activity to switch screens
 * through the callbacks it sets (weather, live news topic, news article, back to the after-call).
 * Events are kept until collected, so one sent while the fragment is not resumed (a permission
 * result arrives before onResume) is delivered when it resumes.
 */
class AftercallViewModel : ViewModel() {

    private val events = Channel<AftercallEvent>(Channel.UNLIMITED)

    val eventFlow: Flow<AftercallEvent> = events.receiveAsFlow()

    var onDismiss: (() -> Unit)? = null
    var onTopicClick: ((String) -> Unit)? = null
    var onNewsItemClick: ((NewsItemKotlin, Int) -> Unit)? = null
    var onClose: (() -> Unit)? = null

    /** The live-news topic last opened, for the topic screen to show. */
    var currentTopic: String? = null

    fun sendEvent(event: AftercallEvent) {
        events.trySend(event)
    }

    /** The weather card was tapped: the activity shows the weather screen. */
    fun dismiss() {
        onDismiss?.invoke()
    }

    fun notifyTopicClicked(topicId: String) {
        onTopicClick?.invoke(topicId)
    }

    fun notifyNewsItemClicked(newsItem: NewsItemKotlin, position: Int) {
        onNewsItemClick?.invoke(newsItem, position)
    }

    /** A detail screen's back button: the activity shows the after-call again. */
    fun notifyClose() {
        onClose?.invoke()
    }

    override fun onCleared() {
        events.close()
    }

    companion object {
        /** Height of the after-call tab bar, which the detail screens leave free at the bottom. */
        var navigationHeight: Int = 0
    }

    abstract class AftercallEvent {
        class NotifyDarkModeChanged(val isDarkMode: Boolean) : AftercallEvent()
        class OnPermissionResult(val requestCode: Int, val permissions: Array<String>, val grantResults: IntArray) : AftercallEvent()
        class OnSearchResult(val search: Search?) : AftercallEvent()
        object Dismissed : AftercallEvent()
        class NotifyAdReady(val adView: View) : AftercallEvent()
        class OnGlobalLayout(
            val layoutListener: ViewTreeObserver.OnGlobalLayoutListener,
            val layoutMaxHeight: Int,
            val layoutMinHeight: Int,
            val onScroll: (Int) -> Unit
        ) : AftercallEvent()
        class OnCardTopicClicked(val topicId: String, val title: String, val newsItems: ArrayList<NewsItemKotlin>) : AftercallEvent()
        class OnCardNewsItemClicked(val position: Int, val newsItem: NewsItemKotlin) : AftercallEvent()
        class OnCardShowMoreClicked(val topicId: String) : AftercallEvent()
    }
}
