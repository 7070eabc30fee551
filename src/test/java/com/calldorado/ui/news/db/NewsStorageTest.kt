/*
 * The test stores two topics through NewsRepositoryKotlin and hands a JSON headline reply to
 * NewsInserter.insert. It then polls the repository's row count until three headlines are stored,
 * because the insert gives no completion signal here. Finally it loads one topic through the
 * callback-based getTopicWithNews and checks fields mapped from the reply's JSON keys. headline
 * builds one headline object whose id is embedded in its URLs. newsCount turns the row-count
 * callback into a return value.
 */
package com.calldorado.ui.news.db

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.NewsInserter
import unnamed.TopicEntity
import unnamed.TopicWithNews

/**
 * Live news through the real repository and Room database: topics and headlines stored as the
 * server reply handlers store them, read back per topic as the news card reads them.
 */
@RunWith(RobolectricTestRunner::class)
class NewsStorageTest {

    /**
     * The id goes into both URLs, so the URL assertion below ties a stored URL to headline h1.
     */
    private fun headline(id: String, title: String, source: String) = JSONObject()
        .put("headline-id", id).put("title", title).put("description", "about $title")
        .put("provider-headline-url", "http://127.0.0.1/$id").put("image-url", "")
        .put("published-timestamp", "2026:12:16:10:00:00").put("country-id", "dk")
        .put("create-timestamp", "2026:12:16:10:01:00").put("locale", "da")
        .put("source-name", source).put("source-headline-url", "http://127.0.0.1/src/$id")

    private fun newsCount(repository: NewsRepositoryKotlin): Long? {
        // count stays null if the callback has not run by the time the suspend call returns, and
        // the polling loop treats null as "not yet".
        var count: Long? = null
        runBlocking {
            repository.isMoreThanSpecificNumOfNewsInDatabase(object : NewsRepositoryKotlin.OniSMoreThanSpecificNumOfNewsInDatabase {
                override fun onRowCountLoaded(numOfRows: Long?) {
                    count = numOfRows
                }
            })
        }
        return count
    }

    @Test
    fun storedTopicsAndHeadlinesAreReadBackPerTopic() {
        val context = RuntimeEnvironment.getApplication()
        val repository = NewsRepositoryKotlin(context)

        // The "livenews-topic" list, stored as LiveNewsSync stores each topic.
        runBlocking {
            // Topics are stored first. The headlines name them by topic-id, which reads back as
            // topicParentId.
            repository.insertTopic(TopicEntity("i2-world", "World"))
            repository.insertTopic(TopicEntity("i2-sport", "Sport"))
        }

        // The "livenews-headline-list" reply, through its handler.
        val reply = JSONObject().put("livenews-headline", org.json.JSONArray()
            .put(JSONObject().put("topic-id", "i2-world").put("headline", org.json.JSONArray()
                .put(headline("h1", "First", "Paper A")).put(headline("h2", "Second", "Paper B"))))
            .put(JSONObject().put("topic-id", "i2-sport").put("headline", org.json.JSONArray()
                .put(headline("h3", "Match", "Paper C")))))
        NewsInserter.insert(reply, context)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms until three rows exist or ten seconds pass. The assertion after the
        // loop then reports the actual count on timeout.
        while (newsCount(repository) != 3L && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals(3L, newsCount(repository))

        // Read as NewsFetcher reads one topic for the news card.
        val latch = CountDownLatch(1)
        // The callback may run on another thread. Because loaded is written before countDown, it
        // is visible once await returns.
        var loaded: List<TopicWithNews>? = null
        repository.getTopicWithNews("i2-world", object : NewsRepositoryKotlin.OnGetTopicWithNewsComplete {
            override fun onTopicWithNewsLoaded(topicWithArticles: List<TopicWithNews>?) {
                loaded = topicWithArticles
                latch.countDown()
            }
        })
        // await returns false after ten seconds without a callback, which fails the test instead
        // of hanging it.
        assertTrue(latch.await(10, TimeUnit.SECONDS))

        // single() fails if the id yields no TopicWithNews or more than one.
        val topic = loaded!!.single()
        assertEquals("World", topic.topic!!.topicName)
        // Headlines are sorted by id because the order in which the query returns them is not
        // checked.
        val items = topic.newsItems!!.sortedBy { it.headlineId }
        assertEquals(listOf("h1", "h2"), items.map { it.headlineId })
        assertEquals("First", items[0].title)
        assertEquals("Paper B", items[1].source!!.sourceName)
        assertEquals("http://127.0.0.1/h1", items[0].providerHeadlineUrl)
        assertEquals("i2-world", items[0].topicParentId)
        // Both topic ids are expected even though only the World topic was loaded. They are
        // sorted, so storage order does not matter.
        assertEquals(listOf("i2-sport", "i2-world"), repository.getTopicIds()!!.sorted())
    }
}
