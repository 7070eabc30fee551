package com.calldorado.stats;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule every stat rests on (StatsDispatcher.validateStat): a name is 1 to 70 ASCII letters,
 * digits or underscores, else it is refused before anything is stored; the live-news and ad-zone
 * forms carry their own parameters and pass as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class StatNameRulesTest {

    @Test
    public void validNamesPass() {
        StatsDispatcher.validateStat("wic_c_shown");
        StatsDispatcher.validateStat("A1_" + "x".repeat(67));
        StatsDispatcher.validateStat("news_open;topic-id=12");
        StatsDispatcher.validateStat("ad_click_admob;zone=unknown");
    }

    @Test
    public void invalidNamesAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> StatsDispatcher.validateStat(""));
        assertThrows(IllegalArgumentException.class, () -> StatsDispatcher.validateStat("has.dot"));
        assertThrows(IllegalArgumentException.class, () -> StatsDispatcher.validateStat("has-dash"));
        assertThrows(IllegalArgumentException.class, () -> StatsDispatcher.validateStat("has space"));
        assertThrows(IllegalArgumentException.class, () -> StatsDispatcher.validateStat("x".repeat(71)));
        assertThrows(IllegalArgumentException.class, () -> StatsDispatcher.validateStat("smørrebrød"));
    }
}
