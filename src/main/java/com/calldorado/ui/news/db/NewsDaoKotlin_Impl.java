/*
 * Implements Room data access for the NewsItemKotlin table. The constructor prepares, against one
 * RoomDatabase, an insert adapter, delete and update adapters keyed on headlineId, and two shared
 * statements. The methods run these through CoroutinesRoom.execute: writes go inside a
 * transaction, and the two count reads run outside one with a cancellation signal. Each method
 * takes a Continuation and returns whatever CoroutinesRoom.execute returns. The package-private
 * fields db, deletionAdapter and updateAdapter are read directly by the separate Callable classes
 * in this package, so their names and visibility must stay as they are.
 */
package com.calldorado.ui.news.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calldorado.ui.news.data.NewsItemKotlin;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.SourceItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDaoKotlin_Impl implements NewsDaoKotlin {
    // The single database that every adapter, statement and query here, and in the sibling
    // callables, runs against.
    final RoomDatabase db;
    // Inserts whole rows with INSERT OR IGNORE, so a row that would break a table constraint is
    // skipped without an error while the rest of the batch still goes in.
    private final EntityInsertionAdapter insertionAdapter;

    // Deletes by headlineId alone; the $7 callable reads this field directly.
    final EntityDeletionOrUpdateAdapter deletionAdapter;

    // Rewrites every column of the row whose headlineId matches; the $8 callable reads this field
    // directly.
    final EntityDeletionOrUpdateAdapter updateAdapter;

    // Reusable statement that replaces only the content column of one row.
    private final SharedSQLiteStatement updateContentStatement;
    // Reusable statement that trims the oldest rows of one topic.
    private final SharedSQLiteStatement deleteOldestStatement;

    // Only builds the adapter and statement objects; the constructor itself runs no SQL.
    public NewsDaoKotlin_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<NewsItemKotlin>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `NewsItemKotlin` (`headlineId`,`title`,`description`,`content`,`providerHeadlineUrl`,`imageUrl`,`publishedTimestamp`,`countryId`,`createTimestamp`,`localeNews`,`topicParentId`,`sourceName`,`sourceHeadlineUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder n is bound from the n-th column in the INSERT list, so changing either
            // the list or the bind order shifts values into the wrong columns. Nullable fields get
            // bindNull when null; headlineId has no null branch.
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement,
                                NewsItemKotlin newsItemKotlin) {
                supportSQLiteStatement.bindString(1, newsItemKotlin.getHeadlineId());
                if (newsItemKotlin.getTitle() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, newsItemKotlin.getTitle());
                }
                if (newsItemKotlin.getDescription() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, newsItemKotlin.getDescription());
                }
                if (newsItemKotlin.getContent() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, newsItemKotlin.getContent());
                }
                if (newsItemKotlin.getProviderHeadlineUrl() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, newsItemKotlin.getProviderHeadlineUrl());
                }
                if (newsItemKotlin.getImageUrl() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, newsItemKotlin.getImageUrl());
                }
                if (newsItemKotlin.getPublishedTimestamp() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, newsItemKotlin.getPublishedTimestamp());
                }
                if (newsItemKotlin.getCountryId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, newsItemKotlin.getCountryId());
                }
                if (newsItemKotlin.getCreateTimestamp() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, newsItemKotlin.getCreateTimestamp());
                }
                if (newsItemKotlin.getLocaleNews() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, newsItemKotlin.getLocaleNews());
                }
                if (newsItemKotlin.getTopicParentId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, newsItemKotlin.getTopicParentId());
                }
                // A null source stores NULL in both sourceName and sourceHeadlineUrl; a present
                // source fills both from its two getters.
                SourceItem sourceItem = newsItemKotlin.getSource();
                if (sourceItem != null) {
                    supportSQLiteStatement.bindString(12, sourceItem.getSourceName());
                    supportSQLiteStatement.bindString(13, sourceItem.getSourceHeadlineUrl());
                    // The early return skips the two bindNull calls below, which handle only the
                    // no-source case.
                    return;
                }
                supportSQLiteStatement.bindNull(12);
                supportSQLiteStatement.bindNull(13);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NewsItemKotlin>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `NewsItemKotlin` WHERE `headlineId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement,
                                NewsItemKotlin newsItemKotlin) {
                // The key is the only placeholder, so the other fields of the passed item do not
                // affect which row is deleted.
                supportSQLiteStatement.bindString(1, newsItemKotlin.getHeadlineId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NewsItemKotlin>(roomDatabase) {
            @Override
            protected String createQuery() {
                // UPDATE OR ABORT makes a constraint violation fail the statement with an
                // exception instead of skipping the row.
                return "UPDATE OR ABORT `NewsItemKotlin` SET `headlineId` = ?,`title` = ?,`description` = ?,`content` = ?,`providerHeadlineUrl` = ?,`imageUrl` = ?,`publishedTimestamp` = ?,`countryId` = ?,`createTimestamp` = ?,`localeNews` = ?,`topicParentId` = ?,`sourceName` = ?,`sourceHeadlineUrl` = ? WHERE `headlineId` = ?";
            }

            // Binds the same 13 columns in the same order as the insert adapter, then binds
            // headlineId again at index 14 for the WHERE clause. The key is therefore written back
            // unchanged, and only the row with that key is touched.
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement,
                                NewsItemKotlin newsItemKotlin) {
                supportSQLiteStatement.bindString(1, newsItemKotlin.getHeadlineId());
                if (newsItemKotlin.getTitle() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, newsItemKotlin.getTitle());
                }
                if (newsItemKotlin.getDescription() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, newsItemKotlin.getDescription());
                }
                if (newsItemKotlin.getContent() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, newsItemKotlin.getContent());
                }
                if (newsItemKotlin.getProviderHeadlineUrl() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, newsItemKotlin.getProviderHeadlineUrl());
                }
                if (newsItemKotlin.getImageUrl() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, newsItemKotlin.getImageUrl());
                }
                if (newsItemKotlin.getPublishedTimestamp() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, newsItemKotlin.getPublishedTimestamp());
                }
                if (newsItemKotlin.getCountryId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, newsItemKotlin.getCountryId());
                }
                if (newsItemKotlin.getCreateTimestamp() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, newsItemKotlin.getCreateTimestamp());
                }
                if (newsItemKotlin.getLocaleNews() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, newsItemKotlin.getLocaleNews());
                }
                if (newsItemKotlin.getTopicParentId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, newsItemKotlin.getTopicParentId());
                }
                SourceItem sourceItem = newsItemKotlin.getSource();
                if (sourceItem != null) {
                    supportSQLiteStatement.bindString(12, sourceItem.getSourceName());
                    supportSQLiteStatement.bindString(13, sourceItem.getSourceHeadlineUrl());
                } else {
                    supportSQLiteStatement.bindNull(12);
                    supportSQLiteStatement.bindNull(13);
                }
                supportSQLiteStatement.bindString(14, newsItemKotlin.getHeadlineId());
            }
        };
        this.updateContentStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so the lowercase name addresses the
                // same table; placeholder 1 is the new content and placeholder 2 the key.
                return "UPDATE newsitemkotlin SET content = ? WHERE headlineId = ?";
            }
        };
        this.deleteOldestStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Deletes up to `limit` rows of one topic with the smallest publishedTimestamp.
                // For example, limit 3 on a topic holding 5 rows removes 3 and leaves 2, and a
                // limit above the topic's row count removes all of them. publishedTimestamp is
                // bound as text, so the ordering is a text comparison. In SQLite a negative LIMIT
                // means no upper bound.
                return "DELETE FROM NewsItemKotlin WHERE headlineId IN (SELECT headlineId FROM NewsItemKotlin WHERE topicParentId = ? ORDER BY publishedTimestamp ASC LIMIT ?)";
            }
        };
    }

    // Returns the shared immutable empty list from Collections.
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteOldestByTopic(final String topicId, final long limit, Continuation continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = NewsDaoKotlin_Impl.this.deleteOldestStatement.acquire();
                acquire.bindString(1, topicId);
                acquire.bindLong(2, limit);
                try {
                    NewsDaoKotlin_Impl.this.db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        NewsDaoKotlin_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        NewsDaoKotlin_Impl.this.db.endTransaction();
                    }
                } finally {
                    NewsDaoKotlin_Impl.this.deleteOldestStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateContent(final String headlineId, final String content, Continuation continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = NewsDaoKotlin_Impl.this.updateContentStatement.acquire();
                acquire.bindString(1, content);
                acquire.bindString(2, headlineId);
                try {
                    NewsDaoKotlin_Impl.this.db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        NewsDaoKotlin_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        NewsDaoKotlin_Impl.this.db.endTransaction();
                    }
                } finally {
                    NewsDaoKotlin_Impl.this.updateContentStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final NewsItemKotlin[] newsItems, Continuation continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                NewsDaoKotlin_Impl.this.db.beginTransaction();
                try {
                    NewsDaoKotlin_Impl.this.insertionAdapter.insert((Object[]) newsItems);
                    NewsDaoKotlin_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NewsDaoKotlin_Impl.this.db.endTransaction();
                }

            }
        }, continuation);
    }

    @Override
    public Object count(Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) from NewsItemKotlin", 0);
        // Passing false keeps the read outside a transaction, and the cancellation signal lets
        // cancelling the coroutine abort the running query.
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<Long>() {
            public Long call() throws Exception {
                Cursor query = DBUtil.query(NewsDaoKotlin_Impl.this.db, acquire, false, null);
                try {
                    // COUNT(*) yields one row; the 0L branch only covers a cursor with no first
                    // row.
                    return query.moveToFirst() ? query.getLong(0) : 0L;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object countByTopic(String topicId, Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(headlineId) from NewsItemKotlin WHERE topicParentId = ?", 1);
        // The topic is bound on the caller's thread, before the read is handed to CoroutinesRoom.
        acquire.bindString(1, topicId);
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<Long>() {
            public Long call() throws Exception {
                Cursor query = DBUtil.query(NewsDaoKotlin_Impl.this.db, acquire, false, null);
                try {
                    // Same one-row read as count(): the single result column, or 0L if the cursor
                    // is empty.
                    return query.moveToFirst() ? query.getLong(0) : 0L;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

}
