/*
 * Declares the Room queries on the history table, whose rows map to HistoryModel; HistoryDAO_Impl
 * runs each one synchronously on the calling thread and closes its cursor before returning.
 */
package com.calldorado.util.history;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HistoryDAO {

    @Query("SELECT * FROM history")
    List<HistoryModel> getAll();

    @Insert
    void insertAll(HistoryModel... histories);

    @Delete
    void delete(HistoryModel historyModel);

    /**
     * Returns a list even though LIMIT 1 caps it at one row, so callers get an empty list rather
     * than null when no id matches.
     */
    @Query("SELECT * FROM history WHERE id IN (:historyId) LIMIT 1")
    List<HistoryModel> loadById(String historyId);

    @Query("SELECT * FROM history WHERE calldorado_version IN (:calldoradoVersion)")
    List<HistoryModel> loadByCdoVersion(String calldoradoVersion);

    @Query("SELECT * FROM history WHERE app_code IN (:appVersionCode) LIMIT 1")
    HistoryModel loadByAppVersionCode(long appVersionCode);

    /**
     * Yields the matching app_code itself, or 0 when no row matches, so a stored code of 0 reads
     * the same as no match.
     */
    @Query("SELECT app_code FROM history WHERE app_code = (:appVersionCode)")
    long hasAppVersionCode(long appVersionCode);

    @Query("SELECT * FROM history WHERE app_name IN (:appVersionName) LIMIT 1")
    HistoryModel loadByAppVersionName(String appVersionName);

    @Query("SELECT * FROM history ORDER BY timestamp DESC LIMIT 1")
    HistoryModel findNewest();

}
