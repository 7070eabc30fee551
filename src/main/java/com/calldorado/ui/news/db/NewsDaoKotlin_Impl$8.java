/*
 * Applies the full-row update to one held NewsItemKotlin inside a transaction; if the update
 * throws, the success mark is skipped and endTransaction rolls it back.
 */
package com.calldorado.ui.news.db;

import com.calldorado.ui.news.data.NewsItemKotlin;

import java.util.concurrent.Callable;

import kotlin.Unit;

class NewsDaoKotlin_Impl$8 implements Callable<Unit> {

    NewsItemKotlin newsItem;
    NewsDaoKotlin_Impl daoImpl;

    @Override
    public Unit call() {
        this.daoImpl.db.beginTransaction();
        try {
            this.daoImpl.updateAdapter.handle(this.newsItem);
            this.daoImpl.db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.daoImpl.db.endTransaction();
        }
    }
}
