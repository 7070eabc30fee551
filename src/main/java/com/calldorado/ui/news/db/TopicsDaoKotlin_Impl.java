/*
 * Implements the topic DAO over the Room table TopicItemKotlin, with news items kept in
 * NewsItemKotlin and linked to a topic by topicParentId. Most operations hand a Callable to
 * CoroutinesRoom.execute, which runs it as a suspending call and delivers the result to the given
 * Continuation; getTopicIds instead blocks on the calling thread. Writes go through three adapters
 * built in the constructor. The separate delete and update Callables also drive two of those
 * adapters through this object's fields. getTopicWithNews reads topics and calls attachNewsItems
 * to fill each topic's news list, all within one transaction.
 */
package com.calldorado.ui.news.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calldorado.ui.news.data.NewsItemKotlin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.SourceItem;
import unnamed.TopicEntity;
import unnamed.TopicWithNews;

public final class TopicsDaoKotlin_Impl implements TopicsDaoKotlin {
    /**
     * Package-visible, like deleteAdapter and updateAdapter, so the separate delete and update
     * Callables can open transactions and run the adapters through their outer reference.
     */
    final RoomDatabase database;
    /**
     * Upserts topics: the INSERT OR REPLACE statement overwrites a row whose topicId already
     * exists instead of failing.
     */
    private final EntityInsertionAdapter insertAdapter;
    final EntityDeletionOrUpdateAdapter deleteAdapter;
    final EntityDeletionOrUpdateAdapter updateAdapter;

    // Fills each topic's list in the map with the news items whose topicParentId matches the key.
    private void attachNewsItems(final ArrayMap map) {
        Set set;
        // With an empty key set no query is built and the lists are left as they are.
        if ((set = map.keySet()).isEmpty()) {
            return;
        }
        // Large key sets are fetched in batches that fit SQLite's bind-parameter limit.
        if (map.size() > 999) {
            // Each sub-map handed to the lambda re-enters this method and then takes the direct
            // query path below, because its size is at most 999.
            RelationUtil.recursiveFetchArrayMap(map, true, childMap -> {
                attachNewsItems((ArrayMap) childMap);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        // The positional reads below depend on this fixed column order: 0 is headlineId, 10 is
        // topicParentId and 12 is sourceHeadlineUrl.
        newStringBuilder.append("SELECT `headlineId`,`title`,`description`,`content`,`providerHeadlineUrl`,`imageUrl`,`publishedTimestamp`,`countryId`,`createTimestamp`,`localeNews`,`topicParentId`,`sourceName`,`sourceHeadlineUrl` FROM `NewsItemKotlin` WHERE `topicParentId` IN (");
        int size;
        // One placeholder per key, e.g. keys {"a","b","c"} give IN (?,?,?) and are bound to
        // indices 1 to 3 in set iteration order.
        StringUtil.appendPlaceholders(newStringBuilder, size = set.size());
        newStringBuilder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size);
        int i = 1;
        for (String s : (Set<String>) set) {
            acquire.bindString(i, s);
            i++;
        }
        // The cursor is closed in finally on every exit, including the early return below.
        Cursor cursorCopy = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndex(cursorCopy, "topicParentId");
            // If the result has no topicParentId column, no row can be matched to a key, so every
            // list stays unchanged.
            if (columnIndex == -1) {
                return;
            }
            while (cursorCopy.moveToNext()) {
                String string = cursorCopy.isNull(columnIndex) ? null : cursorCopy.getString(columnIndex);
                // Rows with a null parent, or a parent that is not a key, are skipped; with keys
                // {"a","b"}, a row whose topicParentId is "b" is appended to the list for "b".
                if (string == null) {
                    continue;
                }
                ArrayList arrayList = (ArrayList) map.get(string);
                if (arrayList == null) {
                    continue;
                }
                // headlineId is read without a null check, unlike the other columns.
                String string2 = cursorCopy.getString(0);
                String string3 = cursorCopy.isNull(1) ? null : cursorCopy.getString(1);
                String string4 = cursorCopy.isNull(2) ? null : cursorCopy.getString(2);
                String string5 = cursorCopy.isNull(3) ? null : cursorCopy.getString(3);
                String string6 = cursorCopy.isNull(4) ? null : cursorCopy.getString(4);
                String string7 = cursorCopy.isNull(5) ? null : cursorCopy.getString(5);
                String string8 = cursorCopy.isNull(6) ? null : cursorCopy.getString(6);
                String string9 = cursorCopy.isNull(7) ? null : cursorCopy.getString(7);
                String string10 = cursorCopy.isNull(8) ? null : cursorCopy.getString(8);
                String string11 = cursorCopy.isNull(9) ? null : cursorCopy.getString(9);
                String string12 = cursorCopy.isNull(10) ? null : cursorCopy.getString(10);
                // A SourceItem is built when either source column is non-null, so one of its two
                // values may still be null; when both are null the item has no source.
                SourceItem sourceItem = (cursorCopy.isNull(11) && cursorCopy.isNull(12)) ? null : new SourceItem(cursorCopy.getString(11), cursorCopy.getString(12));
                // The constructor order differs from the column order: columns 0 to 9 come first,
                // then the source, then topicParentId from column 10.
                arrayList.add(new NewsItemKotlin(string2, string3, string4, string5, string6, string7, string8, string9, string10, string11, sourceItem, string12));
            }
        } finally {
            cursorCopy.close();
        }
    }

    /**
     * Inserts the whole array in one transaction, so a failure on any element rolls back the rows
     * already written; the true flag tells CoroutinesRoom that this call is transactional.
     */
    @Override
    public Object insertTopics(final TopicEntity[] topicItems, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                database.beginTransaction();
                try {
                    insertAdapter.insert(topicItems);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllTopics(final Continuation continuation) {
        // The query is acquired from Room's pool and must be released; the Callable does this in
        // finally after reading.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM TopicItemKotlin", 0);
        CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable<List<TopicEntity>>() {
            public List call() {
                String string;
                Cursor cursorCopy = DBUtil.query(database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorCopy, "topicId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorCopy, "topicName");
                    ArrayList arrayList = new ArrayList(cursorCopy.getCount());
                    while (cursorCopy.moveToNext()) {
                        // topicId is read directly while topicName is null-checked, matching the
                        // insert binding, where only the name may be null.
                        String string2 = cursorCopy.getString(columnIndexOrThrow);
                        if (cursorCopy.isNull(columnIndexOrThrow2)) {
                            string = null;
                        } else {
                            string = cursorCopy.getString(columnIndexOrThrow2);
                        }
                        arrayList.add(new TopicEntity(string2, string));
                    }
                    return arrayList;
                } finally {
                    cursorCopy.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public List getTopicIds() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT topicId FROM TopicItemKotlin", 0);
        // Room's guard that throws if this blocking read runs from a coroutine context inherited
        // from a suspending transaction but not on its thread.
        this.database.assertNotSuspendingTransaction();
        Cursor cursorCopy = DBUtil.query(this.database, acquire, false, null);
        try {
            // Null topicId values are kept as null entries, so the list has exactly one element
            // per row.
            ArrayList arrayList = new ArrayList(cursorCopy.getCount());
            while (cursorCopy.moveToNext()) {
                arrayList.add(cursorCopy.isNull(0) ? null : cursorCopy.getString(0));
            }
            return arrayList;
        } finally {
            cursorCopy.close();
            acquire.release();
        }
    }

    /**
     * Suspending counterpart of getTopicIds, with the same query and null handling, cancellable
     * through the signal passed to CoroutinesRoom.
     */
    @Override
    public Object getAllTopicIds(final Continuation continuation) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT topicId FROM TopicItemKotlin", 0);
        CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable<List<String>>() {
            public List call() {
                Cursor cursorCopy = DBUtil.query(database, acquire, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursorCopy.getCount());
                    while (cursorCopy.moveToNext()) {
                        arrayList.add(cursorCopy.isNull(0) ? null : cursorCopy.getString(0));
                    }
                    return arrayList;
                } finally {
                    cursorCopy.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getTopicWithNews(final String str, final Continuation continuation) {
        // The id is bound to the placeholder rather than concatenated, which keeps it out of the
        // SQL text.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM TopicItemKotlin WHERE topicId == ?", 1);
        acquire.bindString(1, str);
        CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        // Runs as a transaction, through the true flag and the explicit begin below, so the topic
        // rows and the news fetched by attachNewsItems come from one consistent database state.
        return CoroutinesRoom.execute(this.database, true, createCancellationSignal, new Callable<List<TopicWithNews>>() {
            public List call() {
                Cursor cursorCopy;
                String string;
                TopicEntity topicEntity;
                String string2;
                ArrayList arrayList;
                database.beginTransaction();
                try {
                    // The true argument lets DBUtil copy the cursor into memory; the cursor is
                    // walked twice below.
                    cursorCopy = DBUtil.query(database, acquire, true, null);
                    try {
                        int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorCopy, "topicId");
                        int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorCopy, "topicName");
                        // The first pass creates one empty list per distinct non-null topicId, so
                        // duplicate ids share a single list and a null id gets no key.
                        ArrayMap arrayMap = new ArrayMap();
                        while (cursorCopy.moveToNext()) {
                            if (cursorCopy.isNull(columnIndexOrThrow)) {
                                string = null;
                            } else {
                                string = cursorCopy.getString(columnIndexOrThrow);
                            }
                            if (string != null && !arrayMap.containsKey(string)) {
                                arrayMap.put(string, new ArrayList());
                            }
                        }
                        // Rewinds to before the first row so the second loop starts again at row
                        // 0; without this, moveToNext would return false at once.
                        cursorCopy.moveToPosition(-1);
                        // Fills the lists in arrayMap in place; the second pass reads them back by
                        // key.
                        attachNewsItems(arrayMap);
                        ArrayList arrayList2 = new ArrayList(cursorCopy.getCount());
                        while (cursorCopy.moveToNext()) {
                            // A row with both columns null yields a TopicWithNews with a null
                            // topic rather than being dropped.
                            if (cursorCopy.isNull(columnIndexOrThrow) && cursorCopy.isNull(columnIndexOrThrow2)) {
                                topicEntity = null;
                            } else {
                                string2 = cursorCopy.getString(columnIndexOrThrow);
                                topicEntity = new TopicEntity(string2, cursorCopy.isNull(columnIndexOrThrow2) ? null : cursorCopy.getString(columnIndexOrThrow2));
                            }
                            if (cursorCopy.isNull(columnIndexOrThrow)) {
                                string2 = null;
                            } else {
                                string2 = cursorCopy.getString(columnIndexOrThrow);
                            }
                            // A null id has no key in arrayMap, so it gets a fresh empty list
                            // instead of null.
                            if (string2 != null) {
                                arrayList = (ArrayList) arrayMap.get(string2);
                            } else {
                                arrayList = new ArrayList();
                            }
                            TopicWithNews topicWithNews = new TopicWithNews();
                            topicWithNews.setTopic(topicEntity);
                            topicWithNews.setNewsItems(arrayList);
                            arrayList2.add(topicWithNews);
                        }
                        // Success is marked only after every row is built; an exception skips this
                        // line and endTransaction rolls back.
                        database.setTransactionSuccessful();
                        return arrayList2;
                    } finally {
                        cursorCopy.close();
                        acquire.release();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns only the first matching row, or null when no topic has the id.
     */
    @Override
    public Object getTopic(final String str, final Continuation continuation) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM TopicItemKotlin WHERE topicId == ?", 1);
        acquire.bindString(1, str);
        CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable<TopicEntity>() {
            public TopicEntity call() {
                TopicEntity topicEntity = null;
                String string;
                Cursor cursor = DBUtil.query(database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "topicId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "topicName");
                    if (cursor.moveToFirst()) {
                        String string2 = cursor.getString(columnIndexOrThrow);
                        if (cursor.isNull(columnIndexOrThrow2)) {
                            string = null;
                        } else {
                            string = cursor.getString(columnIndexOrThrow2);
                        }
                        topicEntity = new TopicEntity(string2, string);
                    }
                    return topicEntity;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getTopicCount(final Continuation continuation) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM TopicItemKotlin", 0);
        CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable<Long>() {
            public Long call() {
                Cursor query = DBUtil.query(database, acquire, false, null);
                try {
                    // COUNT(*) returns one row even for an empty table, giving 0; the 0 branch
                    // covers a cursor with no row.
                    return query.moveToFirst() ? query.getLong(0) : 0;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Deletes every topic whose id is not in the list; with ["x","y"] the SQL becomes DELETE FROM
     * TopicItemKotlin WHERE NOT topicId in (?,?).
     */
    @Override
    public Object deleteTopicsNotIn(final List list, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                StringBuilder newStringBuilder = StringUtil.newStringBuilder();
                newStringBuilder.append("DELETE FROM TopicItemKotlin WHERE NOT topicId in (");
                // An empty list yields in (), which SQLite evaluates as false, so NOT makes the
                // condition true and every row is deleted.
                StringUtil.appendPlaceholders(newStringBuilder, list.size());
                newStringBuilder.append(")");
                String string = newStringBuilder.toString();
                SupportSQLiteStatement compileStatement = database.compileStatement(string);
                int i = 1;
                for (String s : (List<String>) list) {
                    compileStatement.bindString(i, s);
                    i++;
                }
                // The statement is compiled and bound before the transaction begins; only its
                // execution runs inside it.
                database.beginTransaction();
                try {
                    compileStatement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List emptyTopicList() {
        return Collections.emptyList();
    }

    /**
     * Builds the three write adapters once; each compiles its SQL from createQuery and binds one
     * TopicEntity per execution.
     */
    public TopicsDaoKotlin_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `TopicItemKotlin` (`topicId`,`topicName`) VALUES (?,?)";
            }

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, TopicEntity topicEntity) {
                supportSQLiteStatement.bindString(1, topicEntity.getTopicId());
                // A null topicName is bound as SQL NULL, while topicId is always bound as a
                // string.
                if (topicEntity.getTopicName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, topicEntity.getTopicName());
                }
            }

            // Bridge overload that the adapter calls with an untyped entity; anything other than a
            // TopicEntity fails with ClassCastException.
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object object) {
                bind(supportSQLiteStatement, (TopicEntity) object);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            protected String createQuery() {
                return "DELETE FROM `TopicItemKotlin` WHERE `topicId` = ?";
            }

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, TopicEntity topicEntity) {
                // Only the key is bound, so rows are deleted by topicId alone, whatever their
                // topicName.
                supportSQLiteStatement.bindString(1, topicEntity.getTopicId());
            }

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object object) {
                bind(supportSQLiteStatement, (TopicEntity) object);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            protected String createQuery() {
                // OR ABORT makes a constraint violation abort this statement, unlike the OR
                // REPLACE in the insert.
                return "UPDATE OR ABORT `TopicItemKotlin` SET `topicId` = ?,`topicName` = ? WHERE `topicId` = ?";
            }

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, TopicEntity topicEntity) {
                supportSQLiteStatement.bindString(1, topicEntity.getTopicId());
                if (topicEntity.getTopicName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, topicEntity.getTopicName());
                }
                // The same id fills both the SET and WHERE slots, so an update rewrites topicName
                // but never moves a row to a new key.
                supportSQLiteStatement.bindString(3, topicEntity.getTopicId());
            }

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object object) {
                bind(supportSQLiteStatement, (TopicEntity) object);
            }
        };
    }
}
