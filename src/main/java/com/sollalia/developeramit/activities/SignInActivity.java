/*
 * Saves either the sign-up input or the skip choice to the HOT_TRENDING_NEWS preferences, then
 * replaces itself with HomeActivity.
 */
package com.sollalia.developeramit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.utils.AppUtils;

/**
 * Takes the mobile number and an optional refer code; HomeActivity registers them. Skipping
 * opens Home without bottom navigation.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applySavedLanguage(this);
        setContentView(R.layout.activity_sign_in);
        // The same file SplashActivity checks for SIGN_UP_SKIPPED and the news screens read
        // MY_LANGUAGE from.
        SharedPreferences prefs = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        EditText mobileNumber = findViewById(R.id.mobile_number_input);
        EditText referCode = findViewById(R.id.refer_code_input);

        findViewById(R.id.sign_up_btn).setOnClickListener(v -> {
            // Both values are trimmed; a blank refer code is stored as an empty string, not
            // removed.
            prefs.edit()
                    .putString("MobileNumber", mobileNumber.getText().toString().trim())
                    .putString("REFER_CODE_ENTERED", referCode.getText().toString().trim())
                    .apply();
            // apply makes the values readable at once, so HomeActivity sees them even while the
            // disk write is pending. Only this path adds the RegisterActivity extra.
            startActivity(new Intent(this, HomeActivity.class).putExtra("RegisterActivity", "RegisterUser"));
            // finish drops this screen, so Back from Home does not return to it.
            finish();
        });

        findViewById(R.id.skip_btn).setOnClickListener(v -> {
            prefs.edit().putString("SIGN_UP_SKIPPED", "SIGN_UP_SKIPPED").apply();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}
