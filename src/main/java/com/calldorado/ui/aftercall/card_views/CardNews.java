package com.calldorado.ui.aftercall.card_views;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import java.util.Calendar;
import java.util.List;

import unnamed.CdoLogger;
import unnamed.NewsCardDbHelper;
import unnamed.PromoCard;
import unnamed.RssFeedParser;

public class CardNews extends LinearLayout {

    private static final String TAG = "CardNews";

    private Context context;
    private List<PromoCard> mFeedModelList;
    private String title;
    private String body;
    private String link;
    private String source;
    private String feedURL;
    private boolean manualSearch;

    Configs cfg;

    public CardNews(Context context, String feedURL, String source, boolean manualSearch) {
        super(context);
        this.context = context;
        this.feedURL = feedURL;
        this.source = source;
        this.manualSearch = manualSearch;
    }

    /**
     * Returns true when currentTime is at most 180 whole minutes after lTimeStamp. The difference
     * is truncated by integer division, so 10,800,000 ms is 180 minutes and in range, while
     * 10,860,000 ms is 181 and out. A timestamp later than currentTime gives a negative
     * difference, which counts as in range.
     */
    private boolean checkTimeDifference(long lTimeStamp, long currentTime) {
        // get a calendar instance, which defaults to "now"
        Calendar calendar = Calendar.getInstance();
        // get a date to represent "now"
        long now = calendar.getTimeInMillis();

        long min = currentTime - lTimeStamp;
        min = min / (60 * 1000);
        CdoLogger.debug(TAG, "checkTime min  = " + min);

        boolean inRange = min <= 3 * 60;

        CdoLogger.debug(TAG, "inRange = " + inRange);

        return inRange;
    }

    /**
     * In the fetch branches, title, body and link stay null until onPostExecute runs. Callers
     * reading the getters right after init may see null.
     */
    public void init() {
        CdoLogger.debug(TAG, "Init news");

        cfg = CalldoradoApplication.getInstance(context).getConfigs();
        CdoLogger.debug(TAG, "getTimeStamp = " + cfg.getFeaturesConfig().getNewsTimestamp());

        // A zero timestamp means no successful fetch has been stored yet, so the feed is fetched
        // instead of read from the database.
        if (cfg.getFeaturesConfig().getNewsTimestamp() == 0) {
            CdoLogger.debug(TAG, "what what in the butt");

            NewsFetchTask newsFetchTask = new NewsFetchTask();
            newsFetchTask.execute();

        } else {
            long lTimeStamp = cfg.getFeaturesConfig().getNewsTimestamp();

            if (!checkTimeDifference(lTimeStamp, Calendar.getInstance().getTimeInMillis())) {
                CdoLogger.debug(TAG, "Refresh news");

                NewsCardDbHelper newscardDBHelper = NewsCardDbHelper.getInstance(context);

                // The timestamp is set before the fetch completes. If the fetch fails or returns
                // nothing, the timestamp is reset to zero so the next call fetches again.
                cfg.getFeaturesConfig().setNewsTimestamp(Calendar.getInstance().getTimeInMillis());

                newscardDBHelper.clearNews();

                NewsFetchTask newsFetchTask = new NewsFetchTask();
                newsFetchTask.execute();
            } else {

                NewsCardDbHelper newscardDBHelper = NewsCardDbHelper.getInstance(context);

                mFeedModelList = newscardDBHelper.getAllNews();

                int index = cfg.getFeaturesConfig().getNewsPointer();

                // The index wraps at 20, so at most items 0 to 19 are shown in turn. On wrap, item
                // 0 is shown and 1 is stored as the next index.
                if (index == 20) {
                    index = 0;
                    cfg.getFeaturesConfig().setNewsPointer(1);
                }
                // When the cache holds fewer items than the index, the index wraps to 0. An empty
                // cache leaves the fields unset and the index is not advanced.
                if(index >= mFeedModelList.size()) {
                    if (mFeedModelList.isEmpty()) {
                        return;
                    }
                    index = 0;
                }
                PromoCard newsModel = mFeedModelList.get(index);

                this.title = newsModel.title;
                // The body shows the item's link field, while getLink returns the item's message
                // field.
                this.body = newsModel.buttonText + "\n" + source + " " + newsModel.link;
                this.link = newsModel.message;

                cfg.getFeaturesConfig().setNewsPointer(index + 1);
            }
        }
    }

    public String getLink() {
        return this.link;
    }

    /**
     * @return Title of card.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return Body of card.
     */
    public String getBody() {
        return body;
    }

    /**
     * Task class for fetching news from server
     */
    private class NewsFetchTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void[] params) {
            if (TextUtils.isEmpty(feedURL)) {
                return false;
            }

            if (!feedURL.startsWith("http://") && !feedURL.startsWith("https://")) {
                feedURL = "http://" + feedURL;
            }

            CdoLogger.debug(TAG, "doInBackground");
            RssFeedParser rssFeedParser = new RssFeedParser();
            mFeedModelList = rssFeedParser.fetchFeed(feedURL);

            return true;
        }

        /**
         * Runs on the main thread after the fetch. It shows item 0 and stores index 1, so the next
         * cached read starts at item 1. A null or empty list leaves the fields and index untouched
         * and resets the timestamp to zero.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            try {
                NewsCardDbHelper newscardDBHelper = NewsCardDbHelper.getInstance(context);

                List<PromoCard> lNewsList = mFeedModelList;

                if (lNewsList == null) {
                    cfg.getFeaturesConfig().setNewsTimestamp(0);
                    return;
                }

                int newsNo = lNewsList.size();
                if (newsNo < 1) {
                    cfg.getFeaturesConfig().setNewsTimestamp(0);
                    return;
                }

                CdoLogger.debug(TAG, "news number " + newsNo);

                link = mFeedModelList.get(0).message;
                body = mFeedModelList.get(0).buttonText + "\n" + source + " " + mFeedModelList.get(0).link;
                title = mFeedModelList.get(0).title;

                CdoLogger.debug(TAG, "onPostExecute()    title = " + title + ",       body = " + body);

                CdoLogger.debug(TAG, "time stamp = " + Calendar.getInstance().getTimeInMillis());

                cfg.getFeaturesConfig().setNewsTimestamp(Calendar.getInstance().getTimeInMillis());
                cfg.getFeaturesConfig().setNewsPointer(1);

                newscardDBHelper.insertNews(mFeedModelList);

            } catch (Exception e) {
            }
        }
    }
}
