/*
 * Checks that the profile screen shows the user stored in SharedPrefManager, and that changing the
 * language from it leads back to Home in Hindi. The saved user is rewritten with a new name and
 * email, and the profile is opened from Home. The change-language button is then followed into
 * LanguageSelectActivity with a REDIRECT_TO extra, and Hindi is picked. The new Home is checked
 * for the saved language preference, the resource and default locales, and the news titles it
 * lists.
 */
package com.sollalia.developeramit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.activities.LanguageSelectActivity;
import com.sollalia.developeramit.activities.ProfileActivity;
import com.sollalia.developeramit.models.registerdetails.User;
import com.sollalia.developeramit.storage.SharedPrefManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 3: the profile of the saved user and the language change back to Home. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Lists the titles of the rows currently attached to the news list, in screen order, not the
     * whole adapter. A row without a news_title view is recorded as "ad".
     */
    private static List<String> newsTitles(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.news_title);
            titles.add(title == null ? "ad" : title.getText().toString());
        }
        return titles;
    }

    @Test
    public void profileShowsSavedUserAndLanguageChoiceReturnsHomeInThatLanguage() throws Exception {
        String mobile = newMobile();
        HomeActivity home = signUp(mobile, "");
        SharedPrefManager prefs = SharedPrefManager.getInstance(home);
        User u = prefs.getUser();
        // Keeps the refer codes, mobile, status, version code and gender of the saved user, so
        // only the name and email shown on the profile differ from the sign-up values.
        prefs.saveUser(new User(u.getReferCode(), u.getUplineReferCode(), "Asha Rao", u.getMobileNumber(),
                "asha@example.com", u.getStatus(), u.getVersionCode(), u.getGender()));

        home.findViewById(R.id.profile_teddy_btn).performClick();
        ProfileActivity profile = next(home);
        assertEquals("Asha Rao", text(profile, R.id.profile_name));
        assertEquals("asha@example.com", text(profile, R.id.profile_email));
        assertEquals(mobile, text(profile, R.id.profile_mobile));
        assertEquals(u.getReferCode(), text(profile, R.id.profile_refer_code));

        profile.findViewById(R.id.change_language_btn).performClick();
        // The change-language button must start LanguageSelectActivity and tell it to return to
        // Home.
        Intent choose = shadowOf(profile).getNextStartedActivity();
        assertEquals(LanguageSelectActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("HOME_ACTIVITY", choose.getStringExtra("REDIRECT_TO"));
        // The captured intent is passed on, so the language screen starts with its REDIRECT_TO
        // extra.
        LanguageSelectActivity language = start(choose);
        language.findViewById(R.id.language_hindi).performClick();
        HomeActivity hindiHome = next(language);

        // Hindi is checked in three places: the MY_LANGUAGE preference, the new Home's resource
        // configuration and the JVM default locale.
        assertEquals("hi", hindiHome.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("MY_LANGUAGE", ""));
        assertEquals("hi", hindiHome.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("hi", Locale.getDefault().getLanguage());
        List<String> hindiNews = Arrays.asList("केरल में समय से पहले मानसून", "दिल्ली में नई मेट्रो लाइन शुरू");
        // If the wait ends with an AssertionError, assertEquals repeats the comparison so the
        // failure shows both title lists.
        try {
            await(() -> newsTitles(hindiHome).equals(hindiNews));
        } catch (AssertionError e) {
            assertEquals(hindiNews, newsTitles(hindiHome));
        }
    }
}
