package com.calldorado.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;
import com.calldorado.search.Search;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.news.db.NewsDatabaseKotlin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;
import unnamed.LocaleStringsProvider;
import unnamed.PhoneStateData;

/**
 * Live news from the start: the start's config request asks for the topic list, the SDK then asks
 * the server (its stand-in) for each topic's headlines and stores them; the after-call's live-news
 * card shows the topic's newest headline with its age, tapping it opens the live-news screen with
 * the topic's headlines, a chip switches topics, and a headline opens the article, whose text the
 * SDK asks the server for, with the topic's next headlines as related cards that open their own article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class LiveNewsFromStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Runs the main looper, its clock and the scheduled jobs until done. */
    private boolean runUntil(BooleanSupplier done) throws Exception {
        return ExampleDevice.runUntil(context, 20_000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The texts of the list as a 1080 x 1920 screen shows it. */
    private static List<String> shownList(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return texts(list, new ArrayList<>());
    }

    private long storedHeadlines() {
        try (Cursor cursor = NewsDatabaseKotlin.Companion.getDatabase(context).getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM NewsItemKotlin")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    @Test
    public void theServersHeadlinesReachTheCardTheScreenAndTheArticle() throws Exception {
        ExampleDevice.boot(context);
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        LocaleStringsProvider.LocaleStrings strings = LocaleStringsProvider.forContext(context);
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            ExampleDevice.pointSdkAt(context, server, stats);
            Robolectric.buildActivity(ExampleActivity.class).setup();
            assertTrue("the headlines are stored", runUntil(() -> storedHeadlines() == 6));

            // An after-call of a completed call, whose cards (the server's follow-up lists) hold the World topic's
            // live-news card.
            PhoneStateData call = app.getPhoneStateData();
            call.setPhoneNumber("+4512345678");
            call.setIncomingCall(true);
            call.setLastCallSuccessful(true);
            call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);
            app.getConfigs().getCommunicationConfig().setSearch(Search.fromJson(new JSONObject(
                    "{\"ret\":0,\"items\":[{\"name\":\"Harbour Bakery\",\"phones\":[{\"number\":\"+4512345678\"}]}]}")), "test");
            CallerIdActivity aftercall = Robolectric.buildActivity(CallerIdActivity.class,
                    new Intent(context, CallerIdActivity.class).putExtra("from", "generateIntentToActivity")).setup().get();
            List<NewsCardLayout> cards = new ArrayList<>();
            runUntil(() -> {
                cards.clear();
                List<View> views = new ArrayList<>();
                collect(aftercall.getWindow().getDecorView(), views);
                views.stream().filter(v -> v instanceof NewsCardLayout).forEach(v -> cards.add((NewsCardLayout) v));
                return !cards.isEmpty() && texts(cards.get(0), new ArrayList<>()).contains("Ferry link between the islands reopens");
            });
            List<String> card = texts(cards.get(0), new ArrayList<>());
            System.out.println("live-news card: " + card);
            assertTrue(card.toString(), card.contains(strings.minutesAgo.replace("XXX", "12")));

            // The card opens the live-news screen on its topic; a chip switches topics.
            cards.get(0).performClick();
            assertTrue("the screen shows the topic's headlines", runUntil(() ->
                    shownList(aftercall.findViewById(R.id.cdo_livenews_rv)).containsAll(List.of(
                            "Ferry link between the islands reopens", "Rain returns to the coast", strings.yesterday))));
            System.out.println("live-news screen: " + shownList(aftercall.findViewById(R.id.cdo_livenews_rv)));
            ViewGroup chips = aftercall.findViewById(R.id.cdo_livenews_chip_group);
            assertEquals("Technology", ((TextView) chips.getChildAt(1)).getText().toString());
            chips.getChildAt(1).performClick();
            assertTrue("the chip switches topic", runUntil(() ->
                    shownList(aftercall.findViewById(R.id.cdo_livenews_rv)).contains("Solar roofs for every school")));
            List<String> technology = shownList(aftercall.findViewById(R.id.cdo_livenews_rv));
            System.out.println("after the chip: " + technology);
            assertTrue(technology.toString(), technology.contains("Village gets fibre broadband")
                    && !technology.contains("Rain returns to the coast"));

            // A headline opens the article, with the text the server sends for it.
            ((ViewGroup) aftercall.findViewById(R.id.cdo_livenews_rv)).getChildAt(0).performClick();
            assertTrue("the article shows its text", runUntil(() -> texts(aftercall.getWindow().getDecorView(), new ArrayList<>())
                    .contains("The first panels go up in March.")));
            System.out.println("article: " + texts(aftercall.findViewById(R.id.paragrahp_holder), new ArrayList<>()));

            // Its related cards are the topic's next headlines; a tap shows that article.
            ViewGroup related = aftercall.findViewById(R.id.cdo_livenews_item_more_container);
            assertTrue("the related cards show the next headlines", runUntil(() -> texts(related, new ArrayList<>())
                    .containsAll(List.of("Village gets fibre broadband", "Library lends out e-bikes"))));
            System.out.println("related cards: " + texts(related, new ArrayList<>()));
            View village = related.getChildAt(0);
            if (!texts(village, new ArrayList<>()).contains("Village gets fibre broadband")) {
                village = related.getChildAt(1);
            }
            village.performClick();
            assertTrue("the related card opens its article", runUntil(() -> texts(aftercall.getWindow().getDecorView(),
                    new ArrayList<>()).contains("Engineers laid the cable along the old railway.")));
        }
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }
}
