/*
 * Walks the language choice twice: from the launcher Hindi is picked and must lead to sign-in,
 * then after sign-up the profile's change-language button reopens the picker, English is picked
 * and must lead back to HomeActivity. assertLanguage idles the main looper first, then checks both
 * the stored choice and the locale of the activity's resources, so saving without applying would
 * fail.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.activities.LanguageSelectActivity;
import com.sollalia.developeramit.activities.ProfileActivity;
import com.sollalia.developeramit.activities.SignInActivity;
import com.sollalia.developeramit.storage.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LanguageSelectActivity saves and applies the choice; from the launcher it goes on to sign-in, from the profile back home. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends AppTestSupport {

    @Test
    public void chosenLanguageIsSavedAppliedAndRoutedByRedirect() throws Exception {
        LanguageSelectActivity first = next(launch());
        first.findViewById(R.id.language_hindi).performClick();
        assertLanguage(first, "hi");
        SignInActivity signIn = next(first);
        assertEquals(SignInActivity.class, signIn.getClass());

        HomeActivity home = submitSignUp(signIn, newMobile(), "");
        // The profile is opened only once sign-up has stored the user as logged in.
        await(() -> SharedPrefManager.getInstance(home).isUserLoggedIn());
        home.findViewById(R.id.profile_teddy_btn).performClick();
        ProfileActivity profile = next(home);
        profile.findViewById(R.id.change_language_btn).performClick();
        LanguageSelectActivity again = next(profile);
        again.findViewById(R.id.language_english).performClick();
        assertLanguage(again, "en");
        assertEquals(HomeActivity.class, next(again).getClass());
    }

    private static void assertLanguage(Activity activity, String language) {
        shadowOf(getMainLooper()).idle();
        // The choice must be stored under MY_LANGUAGE in the HOT_TRENDING_NEWS preferences file.
        assertEquals(language, activity.getSharedPreferences("HOT_TRENDING_NEWS", 0).getString("MY_LANGUAGE", null));
        assertEquals(language, activity.getResources().getConfiguration().locale.getLanguage());
    }
}
