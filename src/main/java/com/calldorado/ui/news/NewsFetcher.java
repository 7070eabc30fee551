/*
 * Singleton that turns news repository lookups into callbacks for the news screens. Each request
 * builds a new NewsRepositoryKotlin on the held context and adapts its asynchronous answer.
 * Article lists and single items both take the first topic returned. Errors are reported as an
 * empty list, or as an empty name with a null item, so callers hear back on failure too. All-topic
 * lookups pass straight through.
 */
package com.calldorado.ui.news;

import android.content.Context;

import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.LiveNewsAdapter;
import unnamed.TopicWithNews;

public class NewsFetcher {
    private static NewsFetcher instance;
    private Context context;

    /**
     * The lock keeps creation to one instance across threads; the context from the first call is
     * kept, and contexts passed later are ignored.
     */
    public static NewsFetcher getInstance(Context context) {
        lock.lock();
        if (instance == null) {
            instance = new NewsFetcher(context);
        }
        lock.unlock();
        return instance;
    }

    private static ReentrantLock lock = new ReentrantLock();

    private NewsFetcher(Context context) {
        this.context = context;
    }

    public interface NewsActionListener {
        void onTopicSelected(String topicName);

        void onRefresh();
    }

    public interface OnTopicsListFetchListener {
        void onTopicsListFetched(List cooked);
    }

    public void fetchTopicArticles(String topic, OnTopicsListFetchListener onTopicsListFetchComplete) {
        NewsRepositoryKotlin newsRepositoryKotlin = new NewsRepositoryKotlin(context);
        newsRepositoryKotlin.getTopicWithNews(topic, articlesByTopic -> {
            try {
                // A null result or empty list throws here and is answered with an empty list from
                // the catch.
                TopicWithNews topicWithNews = (articlesByTopic == null ? null : articlesByTopic.get(0));

                if (topicWithNews == null) {
                    throw new IllegalStateException("Topic not found");
                }
                onTopicsListFetchComplete.onTopicsListFetched(topicWithNews.getNewsItems());
            } catch (Exception e) {
                if (onTopicsListFetchComplete != null) {
                    onTopicsListFetchComplete.onTopicsListFetched(new ArrayList<>());
                }
            }
        });
    }

    public interface OnSingleNewsItemFetchListener {
        void onSingleNewsItemFetchComplete(String topicName, NewsItemKotlin item);
    }

    public void fetchSingleNewsItem(String categoryId, OnSingleNewsItemFetchListener fetchDoneListener, int indexToFetch) {
        NewsRepositoryKotlin newsRepositoryKotlin = new NewsRepositoryKotlin(context);
        newsRepositoryKotlin.getTopicWithNews(categoryId, articlesByTopic -> {
            try {
                TopicWithNews topicWithNews = (articlesByTopic == null ? null : articlesByTopic.get(0));

                if (topicWithNews == null) {
                    throw new IllegalStateException("Topic not found");
                }

                // Sorts the list in place, so indexToFetch counts in the order sortByDate
                // produces, not in repository order.
                LiveNewsAdapter.sortByDate(topicWithNews.getNewsItems());
                // A missing topic name, an index out of range or a null item throws here and ends
                // in the catch below, which answers with an empty name and null; for example,
                // index 5 of a 3-item list fails this way.
                fetchDoneListener.onSingleNewsItemFetchComplete(Objects.requireNonNull(topicWithNews.getTopic()).getTopicName(),
                        Objects.requireNonNull(topicWithNews.getNewsItems().get(indexToFetch)));
            } catch (Exception e) {
                if (fetchDoneListener != null) {
                    fetchDoneListener.onSingleNewsItemFetchComplete("", null);
                }
            }
        });
    }

    /**
     * Hands the callback to the repository unchanged; no error handling is added on this path.
     */
    public void fetchAllTopics(NewsRepositoryKotlin.OnGetAllTopicsCompleteTest onGetAllTopicsCompleteTest) {
        NewsRepositoryKotlin newsRepositoryKotlin = new NewsRepositoryKotlin(context);
        newsRepositoryKotlin.getAllTopics(onGetAllTopicsCompleteTest);
    }

}
