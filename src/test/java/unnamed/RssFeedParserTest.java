/*
 * Each test fetches a feed from an RssFeedStandIn opened before it and closed after it, using URLs
 * built from a section and an edition. One test checks how RssFeedParser fills PromoCards, one
 * checks that NewsCardDbHelper gives back what was stored, and one checks that an unknown section
 * yields an empty list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.rss.RssFeedStandIn;

/** The news card's feed: fetched over HTTP and read by the SAX handler into PromoCards. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class RssFeedParserTest {

    private RssFeedStandIn feed;

    @Before
    public void startFeed() throws Exception {
        feed = RssFeedStandIn.start();
    }

    @After
    public void stopFeed() {
        feed.close();
    }

    @Test
    public void feedItemsBecomeNewsCards() {
        List<?> items = new RssFeedParser().fetchFeed(feed.getUrl("technology", "uk"));

        assertEquals(4, items.size());
        PromoCard first = (PromoCard) items.get(0);
        assertEquals("Chip makers report record quarter", first.getTitle());
        // PromoCard's getters do not follow the item's fields by name: button text holds the
        // summary sentence, and message holds the article URL under the feed's base URL, with the
        // edition as query.
        assertEquals("Demand for data-centre processors pushed sales to a new high.", first.getButtonText());
        assertEquals(feed.getBaseUrl() + "/news/technology/chip-makers-record-quarter?edition=uk", first.getMessage());
        // getLink holds a GMT timestamp, so it is checked by shape only; passing the link as the
        // assertion message shows the actual value on failure.
        assertTrue(first.getLink(), first.getLink().matches("\\w{3}, \\d{2} \\w{3} \\d{4} \\d{2}:\\d{2}:\\d{2} GMT"));
        assertEquals("Open-source tools for weather models", ((PromoCard) items.get(3)).getTitle());
    }

    @Test
    public void fetchedCardsAreCachedForLaterAfterCalls() {
        List<PromoCard> items = (List<PromoCard>) new RssFeedParser().fetchFeed(feed.getUrl("technology", "us"));
        NewsCardDbHelper cache = NewsCardDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Clearing first makes the count of 3 depend only on this insert, and insertNews must
        // report true.
        cache.clearNews();
        assertTrue(cache.insertNews(items));

        List<?> cached = cache.getAllNews();
        // The us edition gives three items where uk gives four, so this count also shows the
        // edition reached the feed.
        assertEquals(3, cached.size());
        PromoCard second = (PromoCard) cached.get(1);
        assertEquals("Robot couriers start city trial", second.getTitle());
        assertEquals(items.get(1).getButtonText(), second.getButtonText());
        assertEquals(items.get(1).getMessage(), second.getMessage());
        assertEquals(items.get(1).getLink(), second.getLink());
    }

    @Test
    public void anUnreachableFeedGivesNoCards() {
        // A section the feed does not serve still yields a non-null, empty list rather than an
        // exception.
        assertEquals(0, new RssFeedParser().fetchFeed(feed.getUrl("nosuchsection", "uk")).size());
    }
}
