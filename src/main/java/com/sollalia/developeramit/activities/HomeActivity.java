/*
 * Runs the main screen: it swaps three bottom-navigation fragments into one container, registers a
 * newly arrived user with the backend, and runs a reward flow. That flow goes from a server check,
 * to an AppLovin rewarded ad, to an optional SafetyNet reCAPTCHA, to a points request. On first
 * creation registerUser reads intent extras and Google sign-in data, stores the returned user, JWT
 * and ad units, then offers an ad whose closing reveals the bottom bar and shows a Telegram
 * invite. The "HOT_TRENDING_NEWS" preferences file carries state between these steps: the sign-up
 * marker, referral and Google tokens, and the reCAPTCHA flag.
 */
package com.sollalia.developeramit.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.sollalia.developeramit.R;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;
import com.sollalia.developeramit.ui.main.EarnFragment;
import com.sollalia.developeramit.ui.main.HomeBottomNavFragment;
import com.sollalia.developeramit.ui.main.WalletFragment;
import com.sollalia.developeramit.utils.AppUtils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {
    BottomNavigation bottomNavigation;
    SpinKitView progressBar;
    /**
     * Filled from the "RECAPTCHA_TOKEN" intent extra in registerUser; without that extra it stays
     * null and null is sent to the register call.
     */
    String recaptchaToken;
    /**
     * Set true only when the server offers a dialog reward and the read-news count is a multiple
     * of 5; requestRecaptchaToken reads it together with the stored flag of the same meaning,
     * which survives recreation while this field does not.
     */
    boolean rewardDialogPending = false;
    /**
     * Site key handed to SafetyNet verifyWithRecaptcha in requestRecaptchaToken.
     */
    String recaptchaSiteKey = "YOUR_RECAPTCHA_SITE_KEY";
    /**
     * Shared by both ad flows; each one checks isAdReadyToDisplay first and preloads again once
     * its ad is hidden, so the next flow has an ad to show.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is inflated after the saved language is in
        // effect.
        AppUtils.applySavedLanguage(this);
        setContentView(R.layout.activity_home);
        if (!SharedPrefManager.getInstance(HomeActivity.this).isUserLoggedIn()) {
            AppUtils.showUpdateDialog(HomeActivity.this);
        }
        progressBar = findViewById(R.id.progress);
        // Register new user when redirected from RegisterActivity; a recreated screen has done so
        // already.
        if (savedInstanceState == null) {
            registerUser();
        } else {
            // No register request runs on recreation, so nothing else would hide the spinner.
            progressBar.setVisibility(View.GONE);
        }
        setupBottomNavigation();


        incentivizedAd = AppLovinIncentivizedInterstitial.create(this);
        // The null listener means load success or failure is not observed here; readiness is
        // checked only when an ad is about to be shown.
        incentivizedAd.preload(null);
        // Fires an asynchronous server check; it returns at once without a request when no user is
        // logged in.
        checkDialogReward();


        //Set Default Bottom Navigation Fragment When activity is opened
        FragmentManager manager = this.getSupportFragmentManager();
        // Places the home tab's fragment in the container; on recreation this new fragment
        // replaces the one the fragment manager restored.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment mFragment;
        mFragment = new HomeBottomNavFragment();
        transaction.replace(R.id.fragment_container, mFragment);
        transaction.commit();

        // The marker equals "SIGN_UP_SKIPPED" only while sign-up was skipped;
        // showAdAndTelegramDialog later overwrites it with "USER_DONE_SIGN_UP" and shows the bar
        // again.
        if (this.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("SIGN_UP_SKIPPED", "").equals("SIGN_UP_SKIPPED")) {
            findViewById(R.id.BottomNavigation).setVisibility(View.GONE);
        }

    }

    private void setupBottomNavigation() {
        bottomNavigation = findViewById(R.id.BottomNavigation);
        // Each selection builds a fresh fragment and replaces the container contents, so tab state
        // is not kept between switches; reselecting the current tab does nothing.
        bottomNavigation.setOnMenuItemClickListener(new BottomNavigation.OnMenuItemSelectionListener() {
            @Override
            public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
                FragmentManager manager = HomeActivity.this.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment mFragment = null;
                switch (itemId) {
                    case R.id.btn_wallet:
                        mFragment = new WalletFragment();
                        break;
                    case R.id.btn_home:
                        mFragment = new HomeBottomNavFragment();
                        break;
                    case R.id.btn_earn:
                        mFragment = new EarnFragment();
                        break;
                }

                transaction.replace(R.id.fragment_container, mFragment);
                transaction.commit();

            }

            @Override
            public void onMenuItemReselect(int itemId, int position, boolean fromUser) {

            }
        });
    }

    /**
     * Not cancelable, so its only way out is the positive button, which starts the ad flow.
     */
    private void showAdConditionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.home_screen_show_me_ad_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Show Ad
                showAdAndTelegramDialog();
            }
        });
        builder.setMessage(getString(R.string.home_screen_show_ad_conditions_message));
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void registerUser() {
        try {
            // With no extras at all, getExtras() returns null and the resulting exception reaches
            // the catch below, which only hides the spinner. Extras without the "RegisterUser"
            // marker lead to showErrorDialog, which closes the app on OK.
            if (getIntent().getExtras().containsKey("RegisterActivity") && getIntent().getExtras().getString("RegisterActivity").equals("RegisterUser")) {
                SharedPreferences sharedPreferences = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
                String mEmail = null;
                String mName = null;
                // A Google account is optional; without one, email and name go to the server as
                // null.
                GoogleSignInAccount gAcct = GoogleSignIn.getLastSignedInAccount(HomeActivity.this);
                if (gAcct != null) {
                    mEmail = gAcct.getEmail();
                    mName = gAcct.getDisplayName();
                }
                if (getIntent().getExtras().containsKey("RECAPTCHA_TOKEN")) {
                    recaptchaToken = getIntent().getExtras().getString("RECAPTCHA_TOKEN", "").trim();
                }
                // The second and third arguments are each built from the device id followed by
                // three generateRandomToken calls. Stored Google token, referral code and mobile
                // number fall back to empty strings when absent.
                ApiClient.getInstance().getApi().registerUser(
                        recaptchaToken,
                        AppUtils.getDeviceId(HomeActivity.this) + AppUtils.generateRandomToken() + AppUtils.generateRandomToken() + AppUtils.generateRandomToken(),
                        AppUtils.getDeviceId(HomeActivity.this) + AppUtils.generateRandomToken() + AppUtils.generateRandomToken() + AppUtils.generateRandomToken(),
                        sharedPreferences.getString("GOOGLE_SIGN_IN_TOKEN", ""),
                        sharedPreferences.getString("REFER_CODE_ENTERED", ""),
                        AppUtils.getDeviceId(HomeActivity.this),
                        mEmail,
                        sharedPreferences.getString("MobileNumber", ""),
                        mName,
                        "15"
                ).enqueue(new Callback<RegisterDetails>() {
                    @Override
                    public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                        // Success needs both a parsed body and a false error flag. Only the first
                        // user and the first ad unit from the response lists are kept. The JWT
                        // saved here is what checkDialogReward and addRewardPoints send later, and
                        // the ad unit supplies showFacebookInterstitial's placement id.
                        if (response.body() != null && response.body().getError() == false) {
                            SharedPrefManager.getInstance(HomeActivity.this).saveUser(response.body().getUser().get(0));
                            SharedPrefManager.getInstance(HomeActivity.this).saveJwtToken(response.body().getToken());
                            SharedPrefManager.getInstance(HomeActivity.this).saveAdUnit(response.body().getAdUnit().get(0));
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(HomeActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // Show conditions dialog for the AppLovin reward ad
                            showAdConditionsDialog();
                        } else {
                            // An HTTP error has no body, so its status text is shown instead.
                            progressBar.setVisibility(View.GONE);
                            // For an HTTP error Retrofit leaves body() null, which is why the
                            // status text is shown instead.
                            Toast.makeText(HomeActivity.this, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterDetails> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(HomeActivity.this, "onFailure " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                showErrorDialog();
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
        }
    }


    private void showAdAndTelegramDialog() {
        // apply() updates the in-memory preferences at once, so the read that follows already sees
        // "USER_DONE_SIGN_UP" and the bar is shown every time this runs.
        this.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).edit().putString("SIGN_UP_SKIPPED", "USER_DONE_SIGN_UP").apply();
        if (this.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("SIGN_UP_SKIPPED", "").equals("USER_DONE_SIGN_UP")) {
            findViewById(R.id.BottomNavigation).setVisibility(View.VISIBLE);
        }
        // When no ad is loaded the user gets only a toast and no Telegram dialog, but the bar has
        // already been revealed above.
        if (incentivizedAd.isAdReadyToDisplay()) {
            incentivizedAd.show(this, null, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Preloading before showing the dialog gives later reward flows an ad to use.
                    incentivizedAd.preload(null);
                    Toast.makeText(HomeActivity.this, "Your Id is Activated Successfully", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    View view = getLayoutInflater().inflate(R.layout.join_telegram_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(false);
                    Dialog dialog = builder.create();
                    dialog.show();
                    // The dialog is not cancelable, so this button, which opens the Telegram link
                    // from resources, is the only way to close it.
                    view.findViewById(R.id.joinNow).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.telegram))));
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(this, "Currently No Ad is Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the interstitial placement id from the ad unit stored at registration, shows the ad as
     * soon as it loads, and releases it once it is dismissed or fails.
     */
    private void showFacebookInterstitial() {
        final InterstitialAd interstitialAd = new InterstitialAd(this, SharedPrefManager.getInstance(this).getAdUnit().getFbInterstitialAd());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                interstitialAd.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    private void showRewardAdThenRecaptcha() {
        // The two null arguments leave reward verification and playback listeners unset, so
        // closing the ad is what moves the flow on to requestRecaptchaToken.
        if (incentivizedAd.isAdReadyToDisplay()) {
            incentivizedAd.show(this, null, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    incentivizedAd.preload(null);
                    requestRecaptchaToken();
                }
            });
        } else {
            Toast.makeText(this, "Currently No Ad is Available", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkDialogReward() {
        // The request sends the stored JWT and the user's referral code.
        if (SharedPrefManager.getInstance(HomeActivity.this).isUserLoggedIn()) {
            ApiClient.getInstance().getApi().isDialogRewardAvailable(
                    SharedPrefManager.getInstance(HomeActivity.this).getJwtToken(),
                    SharedPrefManager.getInstance(HomeActivity.this).getUser().getReferCode()
            ).enqueue(new Callback<RegisterDetails>() {
                @Override
                public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                    if (response.body() != null) {
                        // The exact message text decides whether a reward is on offer; any other
                        // text shows nothing.
                        if (response.body().getMessage().equals("Dialog Reward Available")) {
                            // Example: a count of 10 gives 10 % 5 == 0, so the pending field and
                            // the stored flag become true; a count of 7 stores false and leaves
                            // the field as it was. The dialog is shown in both cases.
                            if (response.body().getRead_news_completed() % 5 == 0) {
                                rewardDialogPending = true;
                                HomeActivity.this.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).edit().putBoolean("GENERATE_RECAPTCHA_TOKEN_DIALOG_REWARD", true).apply();
                            } else {
                                HomeActivity.this.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).edit().putBoolean("GENERATE_RECAPTCHA_TOKEN_DIALOG_REWARD", false).apply();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                            builder.setCancelable(false);
                            View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.layout_reward_dialog, null);
                            builder.setView(view);
                            AlertDialog dialog = builder.create();
                            // A transparent window background lets the custom layout's own shape
                            // show instead of the default dialog frame.
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.show();
                            view.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            view.findViewById(R.id.show_me_ad).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    showRewardAdThenRecaptcha();
                                }
                            });
                        }
                    }
                }

                // A failed check is ignored, so the user simply sees no reward dialog.
                @Override
                public void onFailure(Call<RegisterDetails> call, Throwable t) {

                }
            });
        }
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.splash_screen_ok_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // finishAffinity closes this activity and every activity below it in the same
                // task.
                finishAffinity();
            }
        });
        builder.setMessage(getString(R.string.home_screen_some_error_occur_message));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The parameter shadows the field of the same name, so only the value passed in here is sent.
     * Each request adds a device id plus three generateRandomToken values.
     */
    private void addRewardPoints(String recaptchaToken) {
        ApiClient.getInstance().getApi().addDialogRewardPoints(
                SharedPrefManager.getInstance(HomeActivity.this).getJwtToken(),
                SharedPrefManager.getInstance(HomeActivity.this).getUser().getReferCode(),
                AppUtils.getDeviceId(HomeActivity.this) + AppUtils.generateRandomToken() + AppUtils.generateRandomToken() + AppUtils.generateRandomToken(),
                recaptchaToken
        ).enqueue(new Callback<RegisterDetails>() {
            @Override
            public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                if (response.body() != null) {
                    // The outcome again depends on exact message text. Success stores the
                    // refreshed JWT, and its OK button leads to a Facebook interstitial. An
                    // invalid-token reply closes the app. Any other message shows nothing.
                    if (response.body().getMessage().equals("Points Added Successfully")) {
                        SharedPrefManager.getInstance(HomeActivity.this).saveJwtToken(response.body().getToken());
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(response.body().getMessage());
                        builder.setPositiveButton(HomeActivity.this.getString(R.string.splash_screen_ok_text) + "!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showFacebookInterstitial();
                            }
                        });
                        builder.create().show();
                    } else if (response.body().getMessage().equals("reCaptcha Token is Invalid")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(response.body().getMessage());
                        builder.setPositiveButton(HomeActivity.this.getString(R.string.splash_screen_ok_text) + "!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishAffinity();
                            }
                        });
                        builder.create().show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterDetails> call, Throwable t) {
                Toast.makeText(HomeActivity.this, "onFailure " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestRecaptchaToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);

        // Either the in-memory flag or the stored one is enough to require a real reCAPTCHA token.
        // Example: after a check with a count of 10, both are true and SafetyNet shows its
        // challenge first. With a count of 7 and a fresh activity, both are false and the request
        // is sent at once.
        if (rewardDialogPending || sharedPreferences.getBoolean("GENERATE_RECAPTCHA_TOKEN_DIALOG_REWARD", false)) {
            Task<SafetyNetApi.RecaptchaTokenResponse> task = SafetyNet.getClient(this).verifyWithRecaptcha(recaptchaSiteKey);
            task.addOnSuccessListener(new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                @Override
                public void onSuccess(SafetyNetApi.RecaptchaTokenResponse recaptchaTokenResponse) {
                    addRewardPoints(recaptchaTokenResponse.getTokenResult());
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // On a failed challenge the user sees only a toast, and no points request is
                    // sent.
                    Toast.makeText(HomeActivity.this, "onFailure " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Without the flag, the request carries this fixed string in place of a SafetyNet
            // token.
            addRewardPoints("DUMMY_RECAPTCHA_TOKEN");
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.back_press_layout, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        });
        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppUtils.openPlayStore(HomeActivity.this);
            }
        });
    }
}
