/*
 * Exercises registration from SignInActivity into HomeActivity against the test backend. After a
 * successful sign-up, the saved user, session token and ad unit are checked. Home's ad conditions
 * dialog, the ad, the activation toast and the join dialog are then stepped through in order.
 * Other cases cover a refer code crediting an existing user, a refused mobile number, an HTTP
 * error, a phone whose id cannot be read with Home recreated afterwards, and a skipped sign-up
 * completed later from the profile button.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.activities.SignInActivity;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.User;
import com.sollalia.developeramit.storage.SharedPrefManager;
import com.sollalia.developeramit.ui.main.HomeBottomNavFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration from SignInActivity through HomeActivity, the reward ad and telegram dialogs, referral, refusal and skipping. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestSupport {

    @Test
    public void signUpSavesUserThenAdThenTelegram() throws Exception {
        String mobile = newMobile();
        // The number is padded with spaces; both the saved and the served user hold it trimmed.
        HomeActivity home = signUp(" " + mobile + " ", "");
        SharedPrefManager prefs = SharedPrefManager.getInstance(home);
        User user = prefs.getUser();
        assertEquals(mobile, user.getMobileNumber());
        assertEquals("IMG_16_9_APP_INSTALL#INTERSTITIAL_1", prefs.getAdUnit().getFbInterstitialAd());
        assertEquals(3, prefs.getAdUnit().getClicks());
        assertEquals("User Registered Successfully", ShadowToast.getTextOfLatestToast());
        // Asks the backend directly with the saved refer code and token, showing the user was
        // stored on the server and not only in SharedPrefManager.
        User served = ApiClient.getInstance().getApi().displayBalance(user.getReferCode(), prefs.getJwtToken())
                .execute().body().getUser().get(0);
        assertEquals(mobile, served.getMobileNumber());

        assertEquals(home.getString(R.string.home_screen_show_ad_conditions_message), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The first positive answer opens the ad as a platform AlertDialog. Its positive answer
        // activates the id and opens the join dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your Id is Activated Successfully", ShadowToast.getTextOfLatestToast());
        Dialog telegram = ShadowDialog.getLatestDialog();
        telegram.findViewById(R.id.joinNow).performClick();
        shadowOf(getMainLooper()).idle();
        Intent join = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        // Joining views the link held in the string resource with ACTION_VIEW and dismisses the
        // dialog.
        assertEquals(home.getString(R.string.telegram), join.getDataString());
        assertFalse(telegram.isShowing());
    }

    @Test
    public void referCodeOfExistingUserCreditsThatUser() throws Exception {
        HomeActivity first = signUp(newMobile(), "");
        User upline = SharedPrefManager.getInstance(first).getUser();
        // Captured before the second sign-up, so the balance call below uses the upline's own
        // token.
        String uplineToken = SharedPrefManager.getInstance(first).getJwtToken();

        String mobile = newMobile();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The upline's code is lowercased and padded, yet the stored upline code equals the
        // original form.
        HomeActivity home = submitSignUp(signIn, mobile, " " + upline.getReferCode().toLowerCase() + " ");
        await(() -> mobile.equals(SharedPrefManager.getInstance(home).getUser().getMobileNumber()));
        assertEquals(upline.getReferCode(), SharedPrefManager.getInstance(home).getUser().getUplineReferCode());

        User credited = ApiClient.getInstance().getApi().displayBalance(upline.getReferCode(), uplineToken)
                .execute().body().getUser().get(0);
        // One referral is credited, and the upline's balance becomes 500.
        assertEquals(1, (int) credited.getReferrals());
        assertEquals(500, (int) credited.getCurrentBalance());
    }

    @Test
    public void refusedMobileNumberIsToastedAndNothingSaved() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Nine digits, one short of the ten the toast asks for.
        HomeActivity home = submitSignUp(signIn, "987654321", "");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        SharedPrefManager prefs = SharedPrefManager.getInstance(home);
        assertFalse(prefs.isUserLoggedIn());
        assertNull(prefs.getJwtToken());
        assertEquals("", prefs.getAdUnit().getFbInterstitialAd());
        // No session, ad unit or dialog results from a refused number.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Home's own spinner, the last view of its layout (the news tabs have spinners with the same id). */
    private static View homeSpinner(HomeActivity home) {
        // Relies on the spinner staying the last child of the layout that holds the fragment
        // container; a view added after it would be picked instead.
        ViewGroup layout = (ViewGroup) home.findViewById(R.id.fragment_container).getParent();
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void registrationAnsweredWithAnHttpErrorStopsTheSpinnerWithItsStatus() throws Exception {
        // Status 503 makes the registration call answer with an HTTP error, whose reason phrase is
        // the toast text.
        failBackend("/api/registerUser", 503);
        HomeActivity home = submitSignUp(Robolectric.buildActivity(SignInActivity.class).setup().get(), newMobile(), "");
        await(() -> homeSpinner(home).getVisibility() == View.GONE);
        assertEquals("Service Unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getInstance(home).isUserLoggedIn());
    }

    @Test
    public void signUpRegistersOnceWhereThePhoneIdIsRefusedAndHomeIsRecreated() throws Exception {
        // The permission is granted to the app while the telephony shadow refuses phone-state
        // reads, so sign-up runs with a phone id that cannot be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.mobile_number_input)).setText(newMobile());
        signIn.findViewById(R.id.sign_up_btn).performClick();
        // Home is built from the intent SignInActivity started, and its controller is kept so the
        // same activity can be recreated.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(signIn).getNextStartedActivity()).setup();
        await(() -> SharedPrefManager.getInstance(controller.get()).isUserLoggedIn());

        // Clears earlier toasts, so the count below sees only what the recreated Home shows.
        ShadowToast.reset();
        HomeActivity recreated = controller.recreate().get();
        assertEquals(View.GONE, homeSpinner(recreated).getVisibility());
        // The real-time pause lets work running off the main thread post back before the looper is
        // drained. No toast means the recreated Home did not register again.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void skippedSignUpHidesNavigationUntilSignUpFromProfileButton() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.skip_btn).performClick();
        HomeActivity home = next(signIn);
        shadowOf(getMainLooper()).idle();
        // A skipped sign-up shows the Home fragment without bottom navigation or any dialog.
        assertEquals(View.GONE, home.findViewById(R.id.BottomNavigation).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeBottomNavFragment);
        assertNull(ShadowDialog.getLatestDialog());

        home.findViewById(R.id.profile_teddy_btn).performClick();
        // The profile button on the skipped Home leads to the sign-up screen.
        HomeActivity registered = submitSignUp(next(home), newMobile(), "");
        await(() -> SharedPrefManager.getInstance(registered).isUserLoggedIn());
        assertEquals(View.GONE, registered.findViewById(R.id.BottomNavigation).getVisibility());
        // Bottom navigation stays hidden until the first Home dialog is answered.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, registered.findViewById(R.id.BottomNavigation).getVisibility());
    }
}
