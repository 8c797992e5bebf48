/*
 * Covers the points earned by reading news and by the reward video shown when a logged-in user
 * restarts the app. readNews opens a news row and runs its 30 s reading timer to the end. The
 * tests then answer the ad dialogs through the shared dialog helpers. They check the read-news
 * count and the balance directly on the backend through ApiClient. Other cases close the ad
 * without clicking it, make the points call fail, or dismiss the reward dialog.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class RewardsTest extends AppTestSupport {

    /**
     * Message of the dialog shown when a read finishes before any ad has been clicked. The first
     * test expects it on the first read only.
     */
    private static final String CLICK_AD = "Please Click On this Ad to add Points and wait for 50 sec to add balance into the Wallet";


    /** Opens a news row's details from the News tab and lets its 30 s reading timer run out. */
    private static void readNews(Activity home, int row) throws Exception {
        tabList(home, 0).findViewHolderForAdapterPosition(row).itemView.performClick();
        Activity details = next(home);
        SeekBar seekBar = details.findViewById(R.id.seekBar);
        // Waits until the timer is running, so the idled time below counts from a started timer.
        await(() -> seekBar.getProgress() > 0);
        assertEquals(30, seekBar.getMax());
        Dialog before = ShadowDialog.getLatestDialog();
        // After 20 of the 30 s, progress is at least 20 and no new dialog has opened, so the
        // reward step does not appear early.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(seekBar.getProgress() >= 20);
        assertSame(before, ShadowDialog.getLatestDialog());
        // Another 11 s brings the total to 31 s, one past the seek bar maximum of 30, so the timer
        // has finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /**
     * Queries the backend synchronously on the test thread. This call takes the token first and
     * the refer code second, the reverse of displayBalance.
     */
    private static RegisterDetails readNewsChance(Activity activity) throws Exception {
        SharedPrefManager prefs = SharedPrefManager.getInstance(activity);
        return ApiClient.getInstance().getApi()
                .isEarnByReadNewsChanceAvailable(prefs.getJwtToken(), prefs.getUser().getReferCode()).execute().body();
    }

    private static int balance(Context activity) throws Exception {
        SharedPrefManager prefs = SharedPrefManager.getInstance(activity);
        // Reads the first user in the response. A null body or an empty user list makes the test
        // fail with an exception.
        return ApiClient.getInstance().getApi().displayBalance(prefs.getUser().getReferCode(), prefs.getJwtToken())
                .execute().body().getUser().get(0).getCurrentBalance();
    }

    @Test
    public void readingNewsEarnsPointsAfterAClickedAdOnEveryClickIntervalRead() throws Exception {
        HomeActivity home = signUp(newMobile(), "");
        String token = SharedPrefManager.getInstance(home).getJwtToken();
        readNews(home, 0);
        // First read: the click-ad prompt, then the advertisement, then the points confirmation
        // once the ad's positive button is pressed.
        assertEquals(CLICK_AD, dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Advertisement", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> dialogMessage().equals("Points Added Successfully"));
        // Adding points leaves a different JWT in SharedPrefManager than the one saved at sign-up.
        assertNotEquals(token, SharedPrefManager.getInstance(home).getJwtToken());
        assertEquals(1, readNewsChance(home).getRead_news_completed());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        readNews(home, 1);
        // The second read goes straight to the points confirmation with no ad prompt. Two
        // completed reads bring the balance to 20.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && dialogMessage().equals("Points Added Successfully"));
        assertEquals("Read News Task Available", readNewsChance(home).getMessage());
        assertEquals(2, readNewsChance(home).getRead_news_completed());
        assertEquals(20, balance(home));
    }

    @Test
    public void closingTheAdWithoutClickingFailsTheReadNewsTask() throws Exception {
        HomeActivity home = signUp(newMobile(), "");
        readNews(home, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Positive opens the advertisement; negative closes it without a click, which fails the
        // task and leaves the count at 0.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Sorry! You Task got Failed as you didn't have clicked the ad", dialogMessage());
        assertEquals(0, readNewsChance(home).getRead_news_completed());
    }

    @Test
    public void readNewsPointsThatCannotReachTheBackendAreToasted() throws Exception {
        HomeActivity home = signUp(newMobile(), "");
        readNews(home, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        failBackend("/api/addReadNewsPoints", 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // String.valueOf turns a missing toast text into "null", so the check stays false until a
        // toast appears instead of throwing.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("onFailure "));
        assertEquals(0, readNewsChance(home).getRead_news_completed());
    }

    /** Signs a user up, then starts the app again from the launcher as a logged-in user; waits for the reward dialog. */
    private static Dialog rewardDialogOnRestart() throws Exception {
        signUp(newMobile(), "");
        Activity home = next(launch());
        assertEquals(HomeActivity.class, home.getClass());
        // The reward dialog is recognised by its show_me_ad button, since other dialogs may be the
        // latest one while Home starts.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.show_me_ad) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noThanksClosesTheRewardDialog() throws Exception {
        Dialog reward = rewardDialogOnRestart();
        reward.findViewById(R.id.no_thanks).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(reward.isShowing());
        // No other dialog opens after the reward dialog is dismissed.
        assertEquals(reward, ShadowDialog.getLatestDialog());
    }

    @Test
    public void watchingTheRewardAdAddsPointsThenShowsTheInterstitial() throws Exception {
        Dialog reward = rewardDialogOnRestart();
        String token = SharedPrefManager.getInstance(reward.getContext()).getJwtToken();
        reward.findViewById(R.id.show_me_ad).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(reward.isShowing());
        assertEquals("Rewarded video", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> dialogMessage().equals("Points Added Successfully"));
        assertNotEquals(token, SharedPrefManager.getInstance(reward.getContext()).getJwtToken());
        // The reward video alone gives this new user a balance of 50. Confirming it then shows the
        // advertisement.
        assertEquals(50, balance(reward.getContext()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Advertisement", dialogMessage());
    }
}
