/*
 * Debug page for the stats pipeline. setupContent caches the context and Configs, then builds
 * every control in code into a vertical layout wrapped in a scroll view; onContentCreated does
 * nothing. Buttons list or count stored events, send a sample event, or call the stats dispatcher,
 * and checkboxes write debug flags straight to the debug config. Read-only views show the last
 * send time, its source, the WorkManager state and, after a send press, the selected payload size
 * and free memory. The TextView fields are filled by the create methods and later rewritten by
 * handlers, so handlers depend on setupContent having run first.
 */
package com.calldorado.ui.debug_dialog_items.debug_fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.stats.SendStatsWorker;
import com.calldorado.stats.StatEventList2;
import com.calldorado.stats.StatsDispatcher;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.UpgradeUtil;

import java.util.List;
import java.util.concurrent.Future;

import unnamed.CdoLogger;
import unnamed.DebugUtil;
import unnamed.StatsDatabase;
import unnamed.StatsEventDispatcher;
import unnamed.StringPair;

public class StatsFragment extends BaseDebugFragment {
    private static final String TAG = "StatsFragment";
    private Context context;
    /**
     * Each is created in its matching create method and later updated by the send or refresh
     * handlers.
     */
    private TextView lastSentView, workManagerView, memoryView, sendSizeView, allEventsView;
    private TextView localStatsView;
    /**
     * Set in setupContent before any checkbox is built, since each checkbox reads its initial
     * state from it.
     */
    private Configs configs;

    public StatsFragment() {
    }

    /**
     * Checkbox bound to the debug halt-stats flag: it starts from the stored value and writes each
     * toggle back at once.
     */
    private View createHaltStatsCheckbox() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        final CheckBox checkBox = new CheckBox(getContext());
        checkBox.setChecked(configs.getDebugConfig().getDebugHaltStats());
        checkBox.setTextColor(Color.BLACK);

        // setButtonTintList needs API 21. Both state entries map to dark gray, so the box is
        // tinted dark gray in either state, and older devices keep the default tint.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int[][] states = new int[][]{
                    new int[]{0},
                    new int[]{1},
            };
            int[] colors = new int[]{
                    Color.DKGRAY,
                    Color.DKGRAY
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            checkBox.setButtonTintList(colorStateList);// set the color tint list
        }

        checkBox.setText("Halt stats");

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configs.getDebugConfig().setDebugHaltStats(isChecked);
            }
        });

        layout.addView(checkBox);
        return layout;
    }

    /**
     * Same pattern as the halt checkbox, bound to the flag for notifications on sent stats.
     */
    private View createShowNotificationsCheckbox() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        final CheckBox checkBox = new CheckBox(getContext());
        checkBox.setChecked(configs.getDebugConfig().getStatsNotifications());
        checkBox.setTextColor(Color.BLACK);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int[][] states = new int[][]{
                    new int[]{0},
                    new int[]{1},
            };
            int[] colors = new int[]{
                    Color.DKGRAY,
                    Color.DKGRAY
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            checkBox.setButtonTintList(colorStateList);// set the color tint list
        }

        checkBox.setText("Show sent notifications");

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configs.getDebugConfig().setStatsNotifications(isChecked);
            }
        });

        layout.addView(checkBox);
        return layout;
    }

    /**
     * Same pattern, bound to the flag that bypasses the stats time limit.
     */
    private View createBypassTimeLimitCheckbox() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        final CheckBox checkBox = new CheckBox(getContext());
        checkBox.setChecked(configs.getDebugConfig().getBypassStatTime());
        checkBox.setTextColor(Color.BLACK);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int[][] states = new int[][]{
                    new int[]{0},
                    new int[]{1},
            };
            int[] colors = new int[]{
                    Color.DKGRAY,
                    Color.DKGRAY
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            checkBox.setButtonTintList(colorStateList);// set the color tint list
        }

        checkBox.setText("Bypass stat time limit");

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configs.getDebugConfig().setBypassStatTime(isChecked);
            }
        });

        layout.addView(checkBox);
        return layout;
    }

    /**
     * Same pattern for the 15-minute dispatch flag, except that toggling also rebuilds the stats
     * worker.
     */
    private View createDispatchCheckbox() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        final CheckBox checkBox = new CheckBox(getContext());
        checkBox.setChecked(configs.getDebugConfig().getDispatchEvery15Min());
        checkBox.setTextColor(Color.BLACK);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int[][] states = new int[][]{
                    new int[]{0},
                    new int[]{1},
            };
            int[] colors = new int[]{
                    Color.DKGRAY,
                    Color.DKGRAY
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            checkBox.setButtonTintList(colorStateList);// set the color tint list
        }

        checkBox.setText("Dispatch every 15 min");

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored first; the existing verifier is then cancelled and the worker
                // set up again, so setup runs after the new value is saved.
                configs.getDebugConfig().setDispatchEvery15Min(isChecked);

                SendStatsWorker.cancelStatsVerifier();
                StatsDispatcher.setupStatsWorker(context);
            }
        });

        layout.addView(checkBox);
        return layout;
    }

    private View createSendSizeView() {
        // Only a label at first; the send handler appends the payload size.
        sendSizeView = new TextView(context);
        sendSizeView.setText("Stats send size:");
        sendSizeView.setTextColor(Color.BLACK);

        return sendSizeView;
    }

    private View createLastSentAtView() {
        lastSentView = new TextView(context);
        lastSentView.setTextColor(Color.BLACK);

        // Falls back to 0 when no dispatch time has been stored, and that 0 goes to the formatter
        // like any other timestamp.
        long sendTime =
                PreferenceManager.getDefaultSharedPreferences(context).getLong("last_stats_dispatch", 0);

        String formattedSendTime = DebugUtil.formatTimestamp(sendTime);
        lastSentView.setText("Last stats sent at: " + formattedSendTime);
        return lastSentView;
    }

    private View createLastSentFromView() {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);

        // The empty default leaves just the label when no sender was recorded.
        String lastStatsSender = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("last_work_manager_activator", "");

        textView.setText("Last stats sent from: " + lastStatsSender);

        return textView;
    }

    private View createWorkManagerStatusView() {
        workManagerView = new TextView(context);
        workManagerView.setTextColor(Color.BLACK);

        String stringState = "";
        // get() waits for this query, and only the state of the first returned WorkInfo is shown.
        // An empty list or any exception leaves the state blank after the label.
        Future<List<WorkInfo>> futureWorkInfos = WorkManager.getInstance().getWorkInfosByTag("stats_verifier");

        try {
            List<WorkInfo> workInfos = futureWorkInfos.get();
            if (workInfos != null && workInfos.size() > 0) {
                stringState += "" + workInfos.get(0).getState().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        workManagerView.setText("WorkManager status: " + stringState);

        return workManagerView;
    }

    private View createMemoryView() {
        // Only a label until the send handler writes the available memory.
        memoryView = new TextView(context);
        memoryView.setTextColor(Color.BLACK);
        memoryView.setText("Available memory size:");

        return memoryView;
    }

    private View createSendStatsButton() {
        Button sendStats = new Button(context);
        sendStats.setText("Send Stats");
        sendStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CdoLogger.debug(TAG, "send stats pressed");
                StatsDatabase statsDatabase = StatsDatabase.getInstance(context);

                ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();

                int rowLimit = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSendStatsLimit();
                // The byte limit is 80% of currently available memory, rounded. With an availMem
                // of 2,000,000,000 bytes, events are requested up to 1,600,000,000 bytes, also
                // capped at rowLimit rows from the communication config.
                StatEventList2 statsToSend = statsDatabase.getEventsByByteLimit(Math.round(memoryInfo.availMem * 0.8), rowLimit);
                // The shown size is the byte length of the selected events' string form in the
                // platform default charset.
                sendSizeView.setText("Stats send size: " + statsToSend.toEventString().getBytes().length + " bytes");
                memoryView.setText("Available memory size: " + memoryInfo.availMem + " bytes");

                CdoLogger.debug(TAG, "RowLimit = " + rowLimit);
                CdoLogger.debug(TAG, "Stats send = " + statsToSend.size());

                // The selected events are only measured, counted and logged; they are not passed
                // on, and the dispatch call below receives just the context and a label.
                Toast.makeText(context,
                        "Send-stat job enqueued for " + statsToSend.size() + " stats",
                        Toast.LENGTH_SHORT)
                        .show();

                StatsEventDispatcher.dispatchStatEvent(context, "Debug dialog");
                // Called on every press, after the dispatch call and whatever the event count.
                UpgradeUtil.tryHandshakeAgainIfMissing(context, TAG);
            }
        });

        return sendStats;
    }

    /**
     * Builds a fixed sample ad_impression bundle with a value and currency and sends it through
     * IntentUtil with the firebase broadcast type; every press sends the same values.
     */
    private View createTroasButton() {
        Button generateButton = new Button(context);
        generateButton.setText("Generate tROAS stat");
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ad_platform", "appLovin");
                bundle.putString("ad_source", "Facebook_native");
                bundle.putString("ad_format", "Meta Audience Network");
                bundle.putString("ad_unit_name", "78yrqihfieuhf");
                bundle.putDouble("value", 0.000654234);
                bundle.putString("currency", "USD");
                IntentUtil.sendFirebaseEventIfPossibleExtended(context, "ad_impression", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, null, bundle);
            }
        });

        return generateButton;
    }

    /**
     * Fills a fresh MemoryInfo from the ActivityManager; the send handler reads its availMem, in
     * bytes.
     */
    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private View createLocalStatsView() {
        // Left empty until refreshStats writes the total count into it.
        localStatsView = new TextView(context);
        return localStatsView;
    }

    private View createAllEventsView() {
        allEventsView = new TextView(context);
        allEventsView.setText("All events listed: \n");
        allEventsView.setTextColor(Color.BLACK);
        return allEventsView;
    }

    private View createGetAllStatsButton() {
        Button getAllStats = new Button(context);
        getAllStats.setText("Get all stats");
        getAllStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the grouped event counts into allEventsView and their total into
                // localStatsView.
                refreshStats();
            }
        });

        return getAllStats;
    }

    public static StatsFragment newInstance() {
        Bundle args = new Bundle();
        // The page name is also stored in the arguments, but getPageName returns its own constant
        // and does not read them.
        args.putString("PAGE_NAME_KEY", "Stats");

        StatsFragment fragment = new StatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected View setupContent(View view) {
        context = getContext();
        configs = CalldoradoApplication.getInstance(context).getConfigs();
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParams);

        // Views are added in display order. The context and configs fields above must already be
        // set, because the create methods read them.
        rootLayout.addView(createGetAllStatsButton());
        rootLayout.addView(createSendStatsButton());
        rootLayout.addView(createTroasButton());

        rootLayout.addView(createDivider());

        rootLayout.addView(createSendSizeView());
        rootLayout.addView(createLastSentAtView());
        rootLayout.addView(createLastSentFromView());
        rootLayout.addView(createWorkManagerStatusView());
        rootLayout.addView(createMemoryView());

        //divider
        rootLayout.addView(createDivider());
        rootLayout.addView(createDispatchCheckbox());

        rootLayout.addView(createLocalStatsView());

        //divider
        rootLayout.addView(createDivider());

        rootLayout.addView(createHaltStatsCheckbox());
        rootLayout.addView(createShowNotificationsCheckbox());

        //divider
        rootLayout.addView(createDivider());

        rootLayout.addView(createBypassTimeLimitCheckbox());

        rootLayout.addView(createDivider());
        rootLayout.addView(createAllEventsView());

        // The whole column is wrapped in a scroll view, which becomes the fragment's view because
        // the base passes null and uses this return value.
        ScrollView scrollView = DebugUtil.createScrollView(context);
        scrollView.addView(rootLayout);
        return scrollView;
    }


    @Override
    public void onPageHidden() {

    }

    /**
     * Rebuilds the event list and total from getCountedEvents, where each pair holds a name and
     * its count as text. With pairs (a, 3) and (b, 5), the view lists both lines and the total
     * reads 8. A null or empty list leaves only the header and a total of 0.
     */
    public void refreshStats() {
        List<StringPair> countedList;
        int totalStatCount = 0;
        // index is pre-incremented and compared with <=, so at most 100 pairs are shown, while
        // every pair is summed.
        int topEntries = 100;

        allEventsView.setText("All events listed: \n");
        allEventsView.setTextColor(Color.BLACK);

        countedList = StatsDatabase.getInstance(context).getCountedEvents();
        if (countedList != null && !countedList.isEmpty()) {
            // The header is dropped once there are entries, so the view starts with the first
            // listed pair.
            allEventsView.setText("");
            int index = 0;
            for (StringPair pair : countedList) {
                if (++index <= topEntries) {
                    allEventsView.append("\n " + pair.getFirst() + " " + pair.getSecond());
                }
                // Counts are parsed as int and summed over all pairs, including those past the
                // display cap.
                totalStatCount += Integer.parseInt(pair.getSecond());
            }
        }

        localStatsView.setText("Current local stats: " + totalStatCount);
    }

    @Override
    protected void onContentCreated(View view) {

    }

    @Override
    public String getPageName() {
        return "Stats";
    }
}
