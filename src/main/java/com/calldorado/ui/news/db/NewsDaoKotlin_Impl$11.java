/*
 * Reads every row of a prepared Room query on the news table into a list of NewsItemKotlin
 * objects, and runs as a Callable so Room can execute it away from the calling thread. The query
 * and daoImpl fields must be set before call() runs. The query runs against daoImpl.db, each row
 * is mapped column by column, and both the cursor and the pooled query are released in the finally
 * block. Because the query is released after one run, an instance is good for a single call.
 */
package com.calldorado.ui.news.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.calldorado.ui.news.data.NewsItemKotlin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.SourceItem;

class NewsDaoKotlin_Impl$11 implements Callable<List<NewsItemKotlin>> {

    /**
     * Pooled query whose result rows are mapped; it goes back to Room's pool when call() finishes,
     * so it must not be reused afterwards.
     */
    RoomSQLiteQuery query;
    NewsDaoKotlin_Impl daoImpl;

    @Override
    public List<NewsItemKotlin> call() {
        String providerHeadlineUrl;
        // No cursor copy and no cancellation signal are requested; the cursor is read directly and
        // closed in the finally block.
        Cursor query = DBUtil.query(this.daoImpl.db, this.query, false, null);
        try {
            // Columns are looked up by name, so the query may select them in any order, but a
            // missing column throws before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "headlineId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "description");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "providerHeadlineUrl");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "imageUrl");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "publishedTimestamp");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "countryId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "createTimestamp");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "localeNews");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "topicParentId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "sourceName");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "sourceHeadlineUrl");
            // Presized to the row count; an empty result yields an empty list, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // headlineId is read without a null check, unlike every other column.
                String headlineId = query.getString(columnIndexOrThrow);
                String title = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String description = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String content = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                if (query.isNull(columnIndexOrThrow5)) {
                    providerHeadlineUrl = null;
                } else {
                    providerHeadlineUrl = query.getString(columnIndexOrThrow5);
                }
                String imageUrl = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                String publishedTimestamp = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                String countryId = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                String createTimestamp = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                String localeNews = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                String topicParentId = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                // The two source columns form one SourceItem, which is null only when both are
                // NULL; a row with sourceName "A" and a NULL sourceHeadlineUrl still yields
                // SourceItem("A", null).
                SourceItem sourceItem = (query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13)) ? null : new SourceItem(query.getString(columnIndexOrThrow12), query.getString(columnIndexOrThrow13));
                // The constructor takes sourceItem before topicParentId, an order that differs
                // from the column order above.
                arrayList.add(new NewsItemKotlin(headlineId, title, description, content, providerHeadlineUrl, imageUrl, publishedTimestamp, countryId, createTimestamp, localeNews, sourceItem, topicParentId));
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is released, both on success and on any
            // exception from the mapping.
            query.close();
            this.query.release();
        }
    }
}
