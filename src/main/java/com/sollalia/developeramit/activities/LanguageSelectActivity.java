/*
 * Lets the user pick Hindi or English, saves the choice through AppUtils.setLanguage, and then
 * moves on. If the REDIRECT_TO extra is "HOME_ACTIVITY" it goes to HomeActivity, and if there is
 * no such extra it goes to SignInActivity.
 */
package com.sollalia.developeramit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.utils.AppUtils;

public class LanguageSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applySavedLanguage(this);
        setContentView(R.layout.activity_language_select);
        findViewById(R.id.language_hindi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first prevents a second tap from launching the next screen
                // twice.
                findViewById(R.id.language_hindi).setEnabled(false);
                AppUtils.setLanguage(LanguageSelectActivity.this, "hi");
                // If REDIRECT_TO holds any other value, nothing is started and this screen stays
                // open with the tapped button disabled.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("REDIRECT_TO")) {
                    if (getIntent().getExtras().getString("REDIRECT_TO", "").trim().equals("HOME_ACTIVITY")) {
                        startActivity(new Intent(LanguageSelectActivity.this, HomeActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(LanguageSelectActivity.this, SignInActivity.class));
                    finish();
                }

            }
        });
        // Mirrors the Hindi handler, with the "en" language code.
        findViewById(R.id.language_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.language_english).setEnabled(false);
                AppUtils.setLanguage(LanguageSelectActivity.this, "en");
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("REDIRECT_TO")) {
                    if (getIntent().getExtras().getString("REDIRECT_TO", "").trim().equals("HOME_ACTIVITY")) {
                        startActivity(new Intent(LanguageSelectActivity.this, HomeActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(LanguageSelectActivity.this, SignInActivity.class));
                    finish();
                }
            }
        });
    }
}
