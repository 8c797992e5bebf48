/*
 * Shows the stored user's name, email, mobile number and refer code, read once in onCreate, with
 * buttons to go back or to change the language.
 */
package com.sollalia.developeramit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.models.registerdetails.User;
import com.sollalia.developeramit.storage.SharedPrefManager;
import com.sollalia.developeramit.utils.AppUtils;

/**
 * Shows the signed-up user and lets them change the language, coming back to Home.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after the saved language has
        // been applied.
        AppUtils.applySavedLanguage(this);
        setContentView(R.layout.activity_profile);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());

        // getUser reads each field from preferences; before sign-up every one of them is null.
        User user = SharedPrefManager.getInstance(this).getUser();
        ((TextView) findViewById(R.id.profile_name)).setText(user.getName());
        ((TextView) findViewById(R.id.profile_email)).setText(user.getEmail());
        ((TextView) findViewById(R.id.profile_mobile)).setText(user.getMobileNumber());
        ((TextView) findViewById(R.id.profile_refer_code)).setText(user.getReferCode());

        // This screen is not finished, so it stays beneath the language screen on the back stack.
        findViewById(R.id.change_language_btn).setOnClickListener(v -> startActivity(
                new Intent(this, LanguageSelectActivity.class).putExtra("REDIRECT_TO", "HOME_ACTIVITY")));
    }
}
