/*
 * Updates one TopicEntity row through the outer DAO's updateAdapter inside a database transaction;
 * endTransaction in finally rolls back when handle throws before success is marked.
 */
package com.calldorado.ui.news.db;

import java.util.concurrent.Callable;

import kotlin.Unit;

import unnamed.TopicEntity;

class TopicsDaoKotlin_Impl$6 implements Callable<Unit> {
    TopicEntity entity;
    TopicsDaoKotlin_Impl outer;

    public Unit call() {
        outer.database.beginTransaction();
        try {
            outer.updateAdapter.handle(entity);
            outer.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            outer.database.endTransaction();
        }
    }
}
