/*
 * Runs after the chip-tap delay, asking NewsFetcher for the articles of the topic at the
 * fragment's current selectedChipIndex, with the fragment as listener.
 */
package unnamed;

import com.calldorado.ui.news.NewsFetcher;

class TopicSelectedRunnable implements Runnable {

    final LiveNewsFragment fragment;

    TopicSelectedRunnable(LiveNewsFragment liveNewsFragment) {
        fragment = liveNewsFragment;
    }

    @Override
    public void run() {
        NewsFetcher.getInstance(fragment.context).fetchTopicArticles(((TopicEntity) fragment.topics.get(fragment.selectedChipIndex)).getTopicId(), fragment);
    }
}
