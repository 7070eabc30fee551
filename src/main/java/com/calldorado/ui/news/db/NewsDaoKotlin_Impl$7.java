/*
 * Deletes one held NewsItemKotlin, matched by headlineId, inside a transaction; if the delete
 * throws, setTransactionSuccessful is skipped and endTransaction rolls it back.
 */
package com.calldorado.ui.news.db;

import com.calldorado.ui.news.data.NewsItemKotlin;

import java.util.concurrent.Callable;

import kotlin.Unit;

class NewsDaoKotlin_Impl$7 implements Callable<Unit> {
    NewsItemKotlin newsItem;
    NewsDaoKotlin_Impl daoImpl;

    @Override
    public Unit call() {
        this.daoImpl.db.beginTransaction();
        try {
            this.daoImpl.deletionAdapter.handle(this.newsItem);
            this.daoImpl.db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.daoImpl.db.endTransaction();
        }
    }
}
