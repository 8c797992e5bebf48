package com.sollalia.developeramit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.storage.SharedPrefManager;
import com.sollalia.developeramit.utils.AppUtils;

/**
 * The launcher. Without a network or with a conflicting app installed it only shows that
 * dialog; else it opens the language choice on a first run, Home for a signed-up user or one who
 * skipped sign-up, and sign-in otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        // Read before applySavedLanguage, which saves the default language.
        boolean languageSaved = prefs.contains("MY_LANGUAGE");
        AppUtils.applySavedLanguage(this);
        setContentView(R.layout.activity_splash);

        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showInternetOffDialog(this, this);
        } else if (!AppUtils.checkConflictingApps(this, this)) {
            Class<?> next;
            if (!languageSaved) {
                next = LanguageSelectActivity.class;
            } else if (SharedPrefManager.getInstance(this).isUserLoggedIn()
                    || prefs.getString("SIGN_UP_SKIPPED", "").equals("SIGN_UP_SKIPPED")) {
                next = HomeActivity.class;
            } else {
                next = SignInActivity.class;
            }
            startActivity(new Intent(this, next));
            finish();
        }
    }
}
