/*
 * Debug page that shows and edits the history database through HistoryUtil. setupContent only
 * creates the empty vertical rootLayout; onContentCreated later adds a title, insert, delete-all
 * and get-all buttons separated by dividers, then the history text view. Each button acts on the
 * history store and then refreshes historyView through showEntries. historyView is created in the
 * same call that adds the buttons, so it exists before any button can be clicked.
 */
package com.calldorado.ui.debug_dialog_items.debug_fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calldorado.util.history.HistoryList;
import com.calldorado.util.history.HistoryUtil;

import unnamed.CdoLogger;

public class HistoryFragment extends BaseDebugFragment {
    private static final String TAG = "q1i";
    private Context context;
    private LinearLayout rootLayout;

    private TextView historyView;
    private TextView titleView;

    /**
     * Deletes every entry, then reloads and shows the list so the view reflects the emptied store.
     */
    private View createDeleteAllButton() {
        Button button = new Button(context);
        button.setText("Delete all entries");
        button.setOnClickListener((v) -> {
            HistoryUtil.deleteEntireHistory(context);
            showEntries(HistoryUtil.getAllEntries(context));
        });
        return button;
    }

    private View createTitleView() {
        titleView = new TextView(context);
        titleView.setText("History room database");
        titleView.setTextColor(Color.BLACK);
        return titleView;
    }

    private View createInsertEventButton() {
        Button button = new Button(context);
        button.setText("Insert random event");
        button.setOnClickListener((v) -> {
            // The insert result is reported in a toast, and the list is reloaded whether or not
            // the insert succeeded.
            boolean success = HistoryUtil.addDummyHistoryEvent(context);
            Toast.makeText(context, "Inserted with success = " + success, Toast.LENGTH_SHORT).show();
            showEntries(HistoryUtil.getAllEntries(context));
        });
        return button;
    }

    private View createGetAllEventsButton() {
        Button button = new Button(context);
        button.setText("Get all events");
        button.setOnClickListener((v) -> {
            HistoryList historyList = HistoryUtil.getAllEntries(context);
            CdoLogger.debug(TAG, "getAllEventsButton: list " + historyList.size());
            showEntries(historyList);
        });

        return button;
    }

    /**
     * Writes the header plus the list's toString into historyView, or the word null for a null
     * list. It returns historyView so the view can be added to a layout in the same call.
     */
    private View showEntries(HistoryList list) {
        if (list == null) {
            historyView.setText("History room database:\n null");
        } else {
            historyView.setText("History room database:\n" + list.toString());
        }
        return historyView;
    }

    public static HistoryFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("PAGE_NAME_KEY", "History");

        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Returns the base's -1, so onCreateView calls setupContent with a null view.
        return layoutId;
    }

    @Override
    protected View setupContent(View view) {
        // Cached here because the view builders and button handlers all read this field.
        context = getContext();
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParams);
        return rootLayout;
    }

    @Override
    protected void onContentCreated(View view) {
        rootLayout.addView(createTitleView());

        rootLayout.addView(createInsertEventButton());
        rootLayout.addView(createDivider());
        rootLayout.addView(createDeleteAllButton());
        rootLayout.addView(createDivider());
        rootLayout.addView(createGetAllEventsButton());


        historyView = new TextView(context);
        historyView.setTextColor(Color.BLACK);
        // A scrolling movement method lets long history text scroll inside the view.
        historyView.setMovementMethod(new ScrollingMovementMethod());
        LinearLayout.LayoutParams historyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        historyView.setLayoutParams(historyParams);

        // showEntries(null) adds historyView with placeholder text; the call after the divider
        // replaces it with the stored entries.
        rootLayout.addView(showEntries(null));
        rootLayout.addView(createDivider());
        showEntries(HistoryUtil.getAllEntries(context));

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public String getPageName() {
        return "History";
    }


}
