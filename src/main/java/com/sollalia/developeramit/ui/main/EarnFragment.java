/*
 * Runs the earn screen, whose main job is a daily check-in that rewards the user after an ad. A
 * tap shows the spinner and asks the server whether a check-in is available. If it is, a Facebook
 * interstitial loads, and closing it claims the points. If that ad fails, a preloaded AppLovin
 * incentivized ad is shown instead, and hiding it also claims. Both callback chains use the
 * progressBar and incentivizedAd fields, which onCreateView sets, so it must run before any tap.
 * The screen also handles inviting by share sheet, copying the refer code and opening links.
 */
package com.sollalia.developeramit.ui.main;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sollalia.developeramit.R;
import com.sollalia.developeramit.activities.ViewNewsBySearchKeywordActivity;
import com.sollalia.developeramit.activities.WebViewActivity;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;
import com.sollalia.developeramit.nativead.NativeAdFragment;
import com.sollalia.developeramit.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for daily check-in, inviting and copying the refer code. The progress bar shown on a
 * check-in tap is hidden again only by a result dialog's OK button or by an error toast.
 */
public class EarnFragment extends Fragment {

    /**
     * Set in onCreateView. It is hidden by showCheckInError and by the OK button of either result
     * dialog.
     */
    private ProgressBar progressBar;
    /**
     * Created and preloaded in onCreateView and preloaded again after each showing, so a fallback
     * ad may be ready for the next check-in.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;

    /**
     * Stops the spinner and, while this screen is attached, tells the user the check-in failed.
     */
    private void showCheckInError() {
        progressBar.setVisibility(View.GONE);
        if (isAdded()) {
            Toast.makeText(requireActivity(), "Some Error Occur!\nPlease Try Again Later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Claims the day's points. It runs only after an interstitial is dismissed or an incentivized
     * ad is hidden. On success it stores the new JWT and shows the server message in a dialog.
     */
    private void claimDailyCheckIn() {

        // The third argument is the device id with three generateRandomToken results appended
        // directly, with no separator.
        ApiClient.getInstance().getApi().addDailyCheckInPoints(
                SharedPrefManager.getInstance(requireActivity()).getJwtToken(),
                SharedPrefManager.getInstance(requireActivity()).getUser().getReferCode(),
                AppUtils.getDeviceId(requireActivity()) + AppUtils.generateRandomToken() + AppUtils.generateRandomToken() + AppUtils.generateRandomToken()
        ).enqueue(new Callback<RegisterDetails>() {
            @Override
            public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                // Success is recognised only by this exact message text. A null body or any other
                // message shows the error toast instead of a dialog.
                if (response.body() != null && response.body().getMessage().equals("Points Added Successfully")) {
                    // Later requests read the JWT from SharedPrefManager when they are built, so
                    // they use the token returned here.
                    SharedPrefManager.getInstance(requireActivity()).saveJwtToken(response.body().getToken());
                    AlertDialog.Builder alert;
                    alert = new AlertDialog.Builder(requireActivity());
                    // Non-cancellable, so the OK button is the only way to close the dialog, and
                    // it is also what hides the spinner.
                    alert.setCancelable(false);
                    alert.setMessage(response.body().getMessage());
                    alert.setPositiveButton(getString(R.string.splash_screen_ok_text) + "!", (dialog, which) -> progressBar.setVisibility(View.GONE));
                    alert.create().show();
                } else {
                    showCheckInError();
                }

            }

            @Override
            public void onFailure(Call<RegisterDetails> call, Throwable t) {
                showCheckInError();
            }
        });
    }

    /**
     * Asks whether today's check-in is open. The exact message "Daily Check In Available" starts
     * the ad chain. Any other message appears as a dialog, and a null body or network failure
     * shows the error toast.
     */
    private void checkDailyCheckIn() {

        ApiClient.getInstance().getApi().isDailyCheckInAvailable(
                SharedPrefManager.getInstance(requireActivity()).getJwtToken(),
                SharedPrefManager.getInstance(requireActivity()).getUser().getReferCode()
        ).enqueue(new Callback<RegisterDetails>() {
            @Override
            public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                // Nothing is offered once the user has left this screen.
                if (!isAdded()) {
                    return;
                }
                if (response.body() != null) {
                    if (response.body().getMessage().equals("Daily Check In Available")) {

                        // The ad unit id comes from the ad settings stored in SharedPrefManager. A
                        // new interstitial is built on each tap.
                        InterstitialAd interstitialAd = new InterstitialAd(requireActivity(), SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbInterstitialAd());
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The ad is released before claiming, so each interstitial serves
                                // a single check-in.
                                interstitialAd.destroy();
                                claimDailyCheckIn();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                interstitialAd.destroy();
                                // Fall back to the AppLovin ad when the Facebook interstitial fails
                                if (incentivizedAd.isAdReadyToDisplay()) {
                                    // The reward and video listeners are null, so only adHidden
                                    // reacts: the claim happens when the ad closes, whatever was
                                    // watched.
                                    incentivizedAd.show(requireActivity(), null, null, new AppLovinAdDisplayListener() {
                                        @Override
                                        public void adDisplayed(AppLovinAd ad) {

                                        }

                                        @Override
                                        public void adHidden(AppLovinAd ad) {
                                            // Reloads straight away so a later fallback has an ad
                                            // to show.
                                            incentivizedAd.preload(null);
                                            claimDailyCheckIn();
                                        }
                                    });
                                } else {
                                    // With neither ad available no claim is sent, and the check-in
                                    // stays unclaimed until the next tap.
                                    showCheckInError();
                                }

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Shown as soon as it loads. The spinner stays visible underneath
                                // until a result dialog or error hides it.
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        // Loading is asynchronous. Every later step happens in the listener
                        // callbacks above.
                        interstitialAd.loadAd();


                    } else {
                        AlertDialog.Builder alert;
                        alert = new AlertDialog.Builder(requireActivity());
                        alert.setCancelable(false);
                        // The OK label has no "!" here, unlike the success dialog, and OK again is
                        // what hides the spinner.
                        alert.setPositiveButton(getString(R.string.splash_screen_ok_text), (dialog, which) -> progressBar.setVisibility(View.GONE));
                        alert.setMessage(response.body().getMessage());
                        alert.create().show();
                    }
                } else {
                    showCheckInError();
                }
            }

            @Override
            public void onFailure(Call<RegisterDetails> call, Throwable t) {
                showCheckInError();
            }
        });

    }

    @SuppressLint("SetWorldReadable")
    private void shareAppImage() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_btn);
        try {
            // Overwrites the same cache file on each invite, so only the latest image is kept.
            File file = new File(requireActivity().getExternalCacheDir(), "app_share_image.jpeg");
            FileOutputStream fOut = new FileOutputStream(file);
            // The bitmap is written as PNG, which is lossless, so the quality value of 100 has no
            // effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Readable by all users, so the receiving app can open the file through its file Uri.
            file.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text) + " *" + SharedPrefManager.getInstance(requireActivity()).getUser().getReferCode() + "*\nhttps://play.google.com/store/apps/details?id=" + requireActivity().getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share image via"));

        } catch (Exception e) {
            // Same text as the image share, sent with no chooser.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text) + " *" + SharedPrefManager.getInstance(requireActivity()).getUser().getReferCode() + "*\nhttps://play.google.com/store/apps/details?id=" + requireActivity().getPackageName());
            startActivity(share);
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_earn, container, false);
        // Preloading here gives the fallback ad time to load before the user taps check-in.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(requireActivity());
        incentivizedAd.preload(null);
        // Fetched once and captured by the copy button's lambda.
        ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);


        view.findViewById(R.id.invite_btn).setOnClickListener(v -> shareAppImage());

        view.findViewById(R.id.privacy_policy_btn).setOnClickListener(v -> startActivity(new Intent(requireActivity(), WebViewActivity.class).putExtra("PRIVACY_POLICY", "PRIVACY_POLICY")));

        view.findViewById(R.id.copyBtn).setOnClickListener(v -> {
            // The clip label is the app name. Only the bare refer code is copied, without the
            // "Refer Code:" prefix.
            ClipData clip = ClipData.newPlainText(getString(R.string.app_name), SharedPrefManager.getInstance(requireActivity()).getUser().getReferCode());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(requireActivity(), "Refer Code Copied", Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.go_btn).setOnClickListener(v -> startActivity(new Intent(requireActivity(), ViewNewsBySearchKeywordActivity.class).putExtra("KEYWORD", "NEWS")));

        view.findViewById(R.id.join_telegram_btn).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.telegram)))));

        TextView referCode = view.findViewById(R.id.refer_code);
        referCode.setText("Refer Code: " + SharedPrefManager.getInstance(requireActivity()).getUser().getReferCode());

        progressBar = view.findViewById(R.id.progressBar);

        // Using the child fragment manager ties the native ad's lifecycle to this fragment.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.nativeAd1, new NativeAdFragment())
                .commit();

        ((TextView) view.findViewById(R.id.toolbarText)).setText("Read & Earn");
        view.findViewById(R.id.dailyCheckInBtn).setOnClickListener(v -> {
            // Shown before the request. It stays up until a dialog or an error toast hides it.
            progressBar.setVisibility(View.VISIBLE);
            checkDailyCheckIn();
        });

        return view;
    }
}
