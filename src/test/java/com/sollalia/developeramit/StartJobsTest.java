/*
 * Launches the app through SplashActivity and checks where it goes. The first start goes to the
 * language screen, then SignInActivity until sign-up is skipped, and Home for a signed-up user.
 * Two setups stop the splash with a dialog instead: no active network, and a particular installed
 * package. In both, no activity is started, and the dialog's positive button finishes the splash.
 */
package com.sollalia.developeramit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.activities.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SplashActivity's routes and its two blocking dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTestSupport {

    @Test
    public void splashOpensSignInUntilSignUpIsSkipped() throws Exception {
        // The first launch shows the language screen; picking English sends the next launch to
        // sign-in.
        Activity language = next(launch());
        language.findViewById(R.id.language_english).performClick();
        SignInActivity signIn = next(launch());
        assertEquals(SignInActivity.class, signIn.getClass());
        signIn.findViewById(R.id.skip_btn).performClick();
        // Once sign-up is skipped, later launches go straight to Home.
        assertEquals(HomeActivity.class, next(launch()).getClass());
    }

    @Test
    public void splashOpensHomeForLoggedInUser() throws Exception {
        signUp(newMobile(), "");
        assertEquals(HomeActivity.class, next(launch()).getClass());
    }

    @Test
    public void withoutNetworkSplashShowsInternetOffDialogThatClosesApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertBlockedWith(app.getString(R.string.internet_off_notification));
    }

    @Test
    public void withConflictingAppSplashShowsUninstallDialog() throws Exception {
        PackageInfo canary = new PackageInfo();
        canary.packageName = "com.guoshi.httpcanary";
        canary.applicationInfo = new ApplicationInfo();
        // applicationInfo carries the same package name as the PackageInfo.
        canary.applicationInfo.packageName = canary.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(canary);
        assertBlockedWith("Please Uninstall Http Canary App to Use this app");
    }

    private static void assertBlockedWith(String title) throws Exception {
        Activity splash = launch();
        assertEquals(title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        // The splash must not move on while the dialog is shown.
        assertNull(shadowOf(splash).getNextStartedActivity());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }
}
