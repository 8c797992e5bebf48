/*
 * Drives the Earn tab of a freshly signed-up home screen and checks the daily check-in, the invite
 * share and copy buttons, and the privacy, Go and Telegram buttons. Each test starts with
 * openEarn, which stores the HomeActivity in the home field that prefs() and balance() read, so
 * both helpers work only after it. A check-in moves through a fixed dialog sequence: an
 * advertisement or rewarded-video dialog, then a result dialog, each awaited by its exact message
 * text. The balance is read back from the backend rather than from the screen, so the asserts
 * prove what the server credited.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.activities.ViewNewsBySearchKeywordActivity;
import com.sollalia.developeramit.activities.WebViewActivity;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.AdUnit;
import com.sollalia.developeramit.storage.SharedPrefManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6, jobs 1-3: the Earn tab's daily check-in, invite and links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarnTest extends AppTestSupport {

    /**
     * Set by openEarn at the start of every test; JUnit builds a new instance per test, so no test
     * sees another's activity.
     */
    private HomeActivity home;

    /**
     * Idling the main looper after the click lets the fragment transaction commit, so the Earn
     * views exist before the test looks them up.
     */
    private void openEarn() throws Exception {
        home = signUp(newMobile(), "");
        home.findViewById(R.id.btn_earn).performClick();
        shadowOf(getMainLooper()).idle();
    }


    /**
     * Waits until the latest dialog is showing and its message equals the text exactly, so an
     * earlier dialog such as the advertisement keeps the wait going.
     */
    private static void awaitDialog(String message) {
        await(() -> ShadowDialog.getLatestDialog().isShowing() && dialogMessage().equals(message));
    }

    private SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(home);
    }

    /**
     * Calls the backend synchronously with the stored refer code and JWT and takes the first user
     * of the response, so the value reflects what the server holds, not what the screen shows.
     */
    private int balance() throws Exception {
        return ApiClient.getInstance().getApi().displayBalance(prefs().getUser().getReferCode(), prefs().getJwtToken())
                .execute().body().getUser().get(0).getCurrentBalance();
    }

    @Test
    public void checkInAfterInterstitialAddsPointsOncePerDay() throws Exception {
        openEarn();
        String token = prefs().getJwtToken();
        home.findViewById(R.id.dailyCheckInBtn).performClick();
        awaitDialog("Advertisement");
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressBar).getVisibility());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        awaitDialog("Points Added Successfully");
        assertNotEquals(token, prefs().getJwtToken());
        assertEquals(100, balance());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());

        // A second tap on the same day must be refused and leave the balance at 100.
        home.findViewById(R.id.dailyCheckInBtn).performClick();
        awaitDialog("You have already checked in today. Come back tomorrow!");
        assertEquals(100, balance());
    }

    @Test
    public void checkInFallsBackToAppLovinWhenInterstitialFails() throws Exception {
        openEarn();
        // Copies the saved ad unit with its second field blanked and every other field kept, then
        // saves it back, so the next check-in takes the path that shows the rewarded-video dialog.
        AdUnit ads = prefs().getAdUnit();
        prefs().saveAdUnit(new AdUnit(ads.getFbBannerAd(), "", ads.getFbNativeAd(), ads.getFbNativeBannerAd(),
                ads.getClicks(), ads.getClick_interval()));
        home.findViewById(R.id.dailyCheckInBtn).performClick();
        awaitDialog("Rewarded video");
        // The rewarded video is accepted with the positive button, unlike the advertisement, which
        // is passed with the negative one.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("Points Added Successfully");
        assertEquals(100, balance());
    }

    @Test
    public void checkInThatCannotReachTheBackendStopsTheSpinnerWithAMessage() throws Exception {
        openEarn();
        View spinner = home.findViewById(R.id.progressBar);
        // Failing the availability check means no ad dialog appears; the spinner must still end
        // hidden and the error toast be shown.
        failBackend("/api/isDailyCheckInAvailable", 0);
        home.findViewById(R.id.dailyCheckInBtn).performClick();
        await(() -> spinner.getVisibility() == View.GONE);
        assertEquals("Some Error Occur!\nPlease Try Again Later", ShadowToast.getTextOfLatestToast());

        failBackend("/api/addDailyCheckInPoints", 0);
        ShadowToast.reset();
        home.findViewById(R.id.dailyCheckInBtn).performClick();
        awaitDialog("Advertisement");
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        await(() -> spinner.getVisibility() == View.GONE);
        assertEquals("Some Error Occur!\nPlease Try Again Later", ShadowToast.getTextOfLatestToast());
        // Neither failed round may credit any points.
        assertEquals(0, balance());
    }

    @Test
    public void inviteSharesPngWithReferCodeAndCopyPutsCodeOnClipboard() throws Exception {
        openEarn();
        String code = prefs().getUser().getReferCode();
        assertEquals("Refer Code: " + code, ((TextView) home.findViewById(R.id.refer_code)).getText().toString());

        home.findViewById(R.id.invite_btn).performClick();
        // Invite must start a chooser that wraps an ACTION_SEND carrying a PNG and text of the app
        // share string followed by the code in asterisks.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.app_share_text) + " *" + code + "*"));
        // The file behind the stream Uri must start with the eight-byte PNG signature and decode
        // to the size of the invite_share_btn drawable; real decoding here relies on the class
        // running in native graphics mode.
        byte[] png = Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Arrays.copyOf(png, 8));
        Bitmap shared = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap original = BitmapFactory.decodeResource(home.getResources(), R.drawable.invite_share_btn);
        assertNotNull(shared);
        assertEquals(original.getWidth(), shared.getWidth());
        assertEquals(original.getHeight(), shared.getHeight());

        home.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Refer Code Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyGoAndTelegramOpenTheirPages() throws Exception {
        openEarn();
        home.findViewById(R.id.privacy_policy_btn).performClick();
        WebViewActivity policy = next(home);
        WebView webView = policy.findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset makes the test fail if privacy_policy.html is missing from the assets,
        // not just if the loaded URL differs.
        policy.getAssets().open("privacy_policy.html").close();

        home.findViewById(R.id.go_btn).performClick();
        Intent go = shadowOf(home).getNextStartedActivity();
        // Go opens the keyword search screen with the fixed keyword NEWS.
        assertEquals(ViewNewsBySearchKeywordActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("NEWS", go.getStringExtra("KEYWORD"));

        home.findViewById(R.id.join_telegram_btn).performClick();
        Intent telegram = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        // Telegram is opened as an ACTION_VIEW of the URI in R.string.telegram.
        assertEquals(Uri.parse(home.getString(R.string.telegram)), telegram.getData());
    }
}
