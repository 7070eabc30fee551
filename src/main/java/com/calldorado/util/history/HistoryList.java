package com.calldorado.util.history;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of the version history, one per line in {@link #toString()}.
 */
public class HistoryList extends ArrayList<HistoryModel> {

    public HistoryList() {
        super();
    }

    public HistoryList(Collection<HistoryModel> entries) {
        super(entries);
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (HistoryModel entry : this) {
            sb.append(entry).append('\n');
        }
        return sb.toString();
    }
}
