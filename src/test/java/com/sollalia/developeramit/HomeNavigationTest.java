/*
 * Exercises HomeActivity's bottom navigation, its behaviour across recreation, the back-press
 * dialog and the store-update prompt. tap is the shared step: it clicks a nav button, idles the
 * main looper so the fragment transaction commits, and returns whatever fragment now fills
 * fragment_container. The update test sets the store.version system property and clears it in
 * finally, so other tests in the same JVM never see it.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.ui.main.EarnFragment;
import com.sollalia.developeramit.ui.main.HomeBottomNavFragment;
import com.sollalia.developeramit.ui.main.WalletFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** HomeActivity's bottom navigation and its back-press dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest extends AppTestSupport {

    @Test
    public void bottomNavigationSwapsFragments() throws Exception {
        HomeActivity home = signUp(newMobile(), "");
        assertTrue(tap(home, R.id.btn_earn) instanceof EarnFragment);
        assertTrue(tap(home, R.id.btn_wallet) instanceof WalletFragment);
        await(() -> home.findViewById(R.id.progress2).getVisibility() == View.GONE);
        assertTrue(tap(home, R.id.btn_home) instanceof HomeBottomNavFragment);
    }

    @Test
    public void homeRecreatedOnAnyTabRestoresItsScreenAndLeftScreensLeaveNothingBehind() throws Exception {
        signUp(newMobile(), "");
        // Builds HomeActivity from the intent the launcher starts for a signed-up user, keeping
        // the controller so the activity can be recreated.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(launch()).getNextStartedActivity()).setup();
        tap(controller.get(), R.id.btn_earn);
        // The activity is recreated while on each tab in turn; afterwards an Earn tap must yield
        // EarnFragment with exactly one fragment in the manager, so no fragment from an earlier
        // screen survives.
        tap(controller.recreate().get(), R.id.btn_wallet);
        tap(controller.recreate().get(), R.id.btn_home);
        HomeActivity home = controller.recreate().get();
        assertTrue(tap(home, R.id.btn_earn) instanceof EarnFragment);
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backPressOffersRateAndExit() throws Exception {
        HomeActivity home = signUp(newMobile(), "");
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Rate must close the dialog and open the store page for this package without finishing
        // the activity; Exit on a second dialog must finish it.
        dialog.findViewById(R.id.rate).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerStoreVersionShowsUpdateDialogToUserWhoSkippedSignUp() throws Exception {
        try {
            // A store version of 9.9 must show the update dialog, whose positive button opens the
            // store page for this package.
            System.setProperty("store.version", "9.9");
            HomeActivity home = (HomeActivity) skipSignUp(R.id.language_english);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Update available", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            assertEquals("Latest version is live on play store.\nPlease update the App to use it!", dialogMessage());
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

            // With 0.5 a new HomeActivity must show no dialog, proved by the latest dialog still
            // being the earlier one.
            System.setProperty("store.version", "0.5");
            Robolectric.buildActivity(HomeActivity.class).setup();
            assertSame(dialog, ShadowDialog.getLatestDialog());
        } finally {
            System.clearProperty("store.version");
        }
    }

    private static Fragment tap(HomeActivity home, int itemId) {
        home.findViewById(itemId).performClick();
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
