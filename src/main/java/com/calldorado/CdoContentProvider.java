package com.calldorado;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

/**
 * Answers CalldoradoPermissionHandler.isMainProcess. The provider is declared without a process of
 * its own, so it lives in the app's main process: a caller whose pid (the call's argument) is this
 * process's pid runs in the main process.
 */
public class CdoContentProvider extends ContentProvider {
    public static final String KEY_IS_MAIN_PROCESS = "isMainProcess";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putBoolean(KEY_IS_MAIN_PROCESS, String.valueOf(Process.myPid()).equals(arg));
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
