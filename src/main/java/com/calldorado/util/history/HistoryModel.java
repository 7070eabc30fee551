/*
 * Maps one row of the "history" table. Each final field is bound to a column through @ColumnInfo.
 * Since there are no setters, Room builds rows read from the table through the constructor,
 * matching its parameter names to the fields. toString gives the one-line form that HistoryList
 * prints per row.
 */
package com.calldorado.util.history;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the version history: the SDK and host-app versions seen at one point in time.
 */
@Entity(tableName = "history")
public class HistoryModel {

    /**
     * HistoryUtil fills this with a random UUID string, so every capture gets its own primary key.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private final String id;

    @NonNull
    @ColumnInfo(name = "calldorado_version")
    private final String calldoradoVersion;

    /**
     * The field name and the column name differ. HistoryDatabase_Impl's schema uses the column
     * name, so renaming the field leaves the table as it is, while renaming the column changes the
     * schema hash.
     */
    @NonNull
    @ColumnInfo(name = "app_name")
    private final String appVersionName;

    /**
     * This is long because HistoryUtil stores getLongVersionCode on API 28 and up, which can
     * exceed int.
     */
    @ColumnInfo(name = "app_code")
    private final long appVersionCode;

    @ColumnInfo(name = "target_sdk")
    private final int targetSdk;

    /**
     * This stays 0 when HistoryUtil runs below API 24, where it does not read minSdkVersion.
     */
    @ColumnInfo(name = "minimum_sdk")
    private final int minimumSdk;

    @NonNull
    @ColumnInfo(name = "android_version")
    private final String androidVersion;

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when the row is built.
     */
    @ColumnInfo(name = "timestamp")
    private final long timestampForHistoryRecorded;

    public HistoryModel(@NonNull String id, @NonNull String calldoradoVersion, @NonNull String appVersionName,
                        long appVersionCode, int targetSdk, int minimumSdk, @NonNull String androidVersion,
                        long timestampForHistoryRecorded) {
        this.id = id;
        this.calldoradoVersion = calldoradoVersion;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.targetSdk = targetSdk;
        this.minimumSdk = minimumSdk;
        this.androidVersion = androidVersion;
        this.timestampForHistoryRecorded = timestampForHistoryRecorded;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getCalldoradoVersion() {
        return calldoradoVersion;
    }

    @NonNull
    public String getAppVersionName() {
        return appVersionName;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public int getTargetSdk() {
        return targetSdk;
    }

    public int getMinimumSdk() {
        return minimumSdk;
    }

    @NonNull
    public String getAndroidVersion() {
        return androidVersion;
    }

    public long getTimestampForHistoryRecorded() {
        return timestampForHistoryRecorded;
    }

    @NonNull
    @Override
    public String toString() {
        // The timestamp is labelled "timestamp" here, after its column, not its field.
        return "HistoryModel{" +
                "id='" + id + '\'' +
                ", calldoradoVersion='" + calldoradoVersion + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", targetSdk=" + targetSdk +
                ", minimumSdk=" + minimumSdk +
                ", androidVersion='" + androidVersion + '\'' +
                ", timestamp=" + timestampForHistoryRecorded +
                '}';
    }
}
