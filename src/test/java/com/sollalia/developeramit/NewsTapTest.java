/*
 * Taps news rows on the home tabs and follows them into NewsDetailsActivity, checking when an
 * interstitial must come first, what the details screen shows, and that its reading timer, shown
 * by the seek bar, stops without later showing a dialog. Tap order matters: the interstitial
 * pattern is counted over taps made in one test across tabs 0 to 9. Timer checks idle the looper
 * 35 seconds after the timer is stopped and assert the latest dialog is still the one seen before,
 * meaning nothing new appeared.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.activities.NewsDetailsActivity;
import com.sollalia.developeramit.activities.WebViewActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTapTest extends AppTestSupport {

    /**
     * The title of row 0 in tab i, equal to the first column of NEWEST_TWO_EN in FeedsTest.
     */
    private static final String[] FIRST_TITLES = {"Heatwave warning for northern states", "Earthquake hits coastal region",
            "Election campaign enters final week", "Hockey team qualifies for Olympics", "Rupee gains against dollar",
            "Music festival returns this winter", "Actor announces next project", "New hospital opens in Pune",
            "Schools reopen after holidays", "Hospitals report fewer admissions"};

    /** Taps the first row of each tab; an interstitial must come first on the tabs named by adFirst. */
    private static void tapFirstRowOfEachTab(Activity home, boolean... adFirst) {
        // The dialog is captured before each tap so a tab that expects no interstitial can prove
        // no new dialog appeared.
        for (int tab = 0; tab < 10; tab++) {
            RecyclerView list = tabList(home, tab);
            Dialog before = ShadowDialog.getLatestDialog();
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(getMainLooper()).idle();
            // With no adFirst flags every tab takes the no-ad branch; when an ad is expected the
            // details must not have started yet, and only the negative button on the advertisement
            // lets them start.
            if (adFirst.length > 0 && adFirst[tab]) {
                assertNull("tab " + tab, shadowOf(home).getNextStartedActivity());
                AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("Advertisement", ((TextView) ad.findViewById(android.R.id.message)).getText().toString());
                clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            } else {
                assertSame("tab " + tab, before, ShadowDialog.getLatestDialog());
            }
            // In both branches the details intent must carry the tapped row's title as TITLE.
            Intent details = shadowOf(home).getNextStartedActivity();
            assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("tab " + tab, FIRST_TITLES[tab], details.getStringExtra("TITLE"));
        }
    }

    @Test
    public void everyThirdTapAfterTheFirstThreeShowsTheInterstitialBeforeTheDetails() throws Exception {
        Activity home = signUp(newMobile(), "");
        // Ads are expected on taps 4, 7 and 10, tab indexes 3, 6 and 9.
        tapFirstRowOfEachTab(home, false, false, false, true, false, false, true, false, false, true);
    }

    @Test
    public void withoutAdUnitTheFailingInterstitialStillOpensTheDetails() throws Exception {
        // A user who skipped sign-up has no ad unit, so every tap must open the details directly
        // with no new dialog.
        tapFirstRowOfEachTab(skipSignUp(R.id.language_english));
    }

    @Test
    public void detailsShowTheArticleAndRelatedNewsAndReadFullNewsStopsTheTimer() throws Exception {
        Activity home = signUp(newMobile(), "");
        tabList(home, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsDetailsActivity details = next(home);
        assertEquals("News", ((TextView) details.findViewById(R.id.category)).getText().toString());
        assertEquals("Heatwave warning for northern states", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("2026-12-09 10:00:00", ((TextView) details.findViewById(R.id.mDate)).getText().toString());
        WebView body = details.findViewById(R.id.webView_news_details);
        // The body is loaded with loadDataWithBaseURL and must contain the article paragraph.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<div><p>Heatwave warning for northern states.</p></div>"));

        RecyclerView related = details.findViewById(R.id.recyclerView);
        await(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 11);
        // Idling 100 ms lets posted layout work run so the first two related rows are laid out for
        // titles.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("Heatwave warning for northern states", "Startup raises funds in Bengaluru"),
                FeedsTest.titles(related, 0, 2));
        View nativeAd = details.findViewById(R.id.fbNative);
        // The native ad must stay under 1000 px tall with a title of at most two lines on the
        // fixed screen size.
        assertTrue(nativeAd.getHeight() < 1000);
        assertTrue(((TextView) nativeAd.findViewById(R.id.native_ad_title)).getLineCount() <= 2);

        assertEquals(View.VISIBLE, details.findViewById(R.id.seekBar).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        // Read full news must hide the seek bar and open the article URL in WebViewActivity; 35
        // seconds later no new dialog may appear.
        details.findViewById(R.id.readFullNews).performClick();
        assertEquals(View.GONE, details.findViewById(R.id.seekBar).getVisibility());
        WebViewActivity web = next(details);
        assertEquals("https://example.com/news/9", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailsStopTheTimerWhenDestroyedAndListRelatedNewsWhenTheReadTaskCheckFails() throws Exception {
        Activity home = signUp(newMobile(), "");
        RecyclerView list = tabList(home, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Built through a controller so the details screen can be paused, stopped and destroyed
        // while its timer runs.
        ActivityController<NewsDetailsActivity> controller =
                Robolectric.buildActivity(NewsDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        SeekBar seekBar = controller.get().findViewById(R.id.seekBar);
        // Waiting for progress proves the timer had started before the screen is destroyed.
        await(() -> seekBar.getProgress() > 0);
        Dialog before = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertSame(before, ShadowDialog.getLatestDialog());

        // With the read-task check failing, related news must still list 11 items and the seek bar
        // stay hidden.
        failBackend("/api/isEarnByReadNewsChanceAvailable", 0);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        NewsDetailsActivity details = next(home);
        RecyclerView related = details.findViewById(R.id.recyclerView);
        await(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 11);
        assertEquals(View.GONE, details.findViewById(R.id.seekBar).getVisibility());

        // With the news call failing, the related list's progress must still hide.
        failBackend("/api/getNews", 0);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        NewsDetailsActivity withoutRelated = next(home);
        await(() -> withoutRelated.findViewById(R.id.progress).getVisibility() == View.GONE);
    }
}
