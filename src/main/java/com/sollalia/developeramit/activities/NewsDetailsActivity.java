/*
 * Shows one news article passed in through intent extras, lists more articles from the same
 * category below it, and, for logged-in users with an open read task, runs a reading timer of
 * about 30 seconds that leads to a reward claim. onCreate binds views, fills the article, asks the
 * server whether a read task is open and starts the first page fetch. The list is attached only
 * once that check completes, or at once for guests. When the timer ends, showAdDialog may require
 * an ad interaction; generateRecaptchaToken then gets or skips a reCAPTCHA token, and
 * submitReadNewsPoints posts the claim.
 */
package com.sollalia.developeramit.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sollalia.developeramit.R;
import com.sollalia.developeramit.adapters.nativead.FacebookAdAdapter;
import com.sollalia.developeramit.adapters2.NewsTimerAdapter;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.nativead.NativeAdFragment;
import com.sollalia.developeramit.models.news.News;
import com.sollalia.developeramit.models.news.NewsDetails;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;
import com.sollalia.developeramit.utils.AppUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailsActivity extends AppCompatActivity {

    ImageView imageView;
    TextView categoryView,titleView,dateView;
    WebView webView;

    /**
     * Article fields copied from the intent extras in setupArticle. category also selects the list
     * that loadNews pages through, so it must be set before the first fetch.
     */
    String imageUrl,category,title,dateOfPub,description,articleUrl,styleHtml;
    /**
     * Its visibility doubles as the in-flight flag: loadNews shows it at the start and hides it on
     * both response and failure, and the scroll listener won't start another fetch while it is
     * visible.
     */
    private CircularProgressBar progressBar;
    private NewsTimerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch values recomputed on every scroll event by the listener in setupRecyclerView.
     */
    private int firstVisibleItem, totalItemCount, visibleItemCount;
    /**
     * Set when the user starts dragging the list and cleared once the end is reached, so a
     * load-more fires at most once per drag instead of on every onScrolled call at the bottom.
     */
    private Boolean loadMorePending = false;

    /**
     * Number of 10-article pages already received; it advances only when a response body arrives,
     * so a failed fetch is retried at the same offset.
     */
    private int pageIndex = 0;
    /**
     * Total article count the server reports for the category, compared against pageIndex * 10 to
     * decide whether more pages exist.
     */
    private int totalNews = 0;
    /**
     * Shared backing list: this same instance is handed to NewsTimerAdapter, so pages appended
     * before the adapter exists still appear once it is created.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * Reading timer created in checkReadNewsTask; null when no timer runs, and set back to null
     * whenever it is cancelled or finishes.
     */
    CountDownTimer countDownTimer;
    SeekBar seekBar;

    /**
     * Fetches a SafetyNet token only when this read needs one, signalled by the field or the flag
     * stored by checkReadNewsTask; otherwise the claim is sent at once with a fixed token string.
     * A token on success goes to submitReadNewsPoints, while a failure only shows a toast and
     * sends no claim.
     */
    private void generateRecaptchaToken(){
        SharedPreferences sharedPrefs = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);

        if (needsRecaptchaToken || sharedPrefs.getBoolean("GENERATE_RECAPTCHA_TOKEN_NEWS_DETAILS", false)){
            com.google.android.gms.safetynet.SafetyNet
                    .getClient(NewsDetailsActivity.this)
                    .verifyWithRecaptcha(recaptchaSiteKey)
                    .addOnSuccessListener(new OnSuccessListener<com.google.android.gms.safetynet.SafetyNetApi.RecaptchaTokenResponse>() {

                        @Override
                        public void onSuccess(com.google.android.gms.safetynet.SafetyNetApi.RecaptchaTokenResponse recaptchaTokenResponse) {
                            submitReadNewsPoints(recaptchaTokenResponse.getTokenResult());
                        }
                    }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(NewsDetailsActivity.this, "onFailure "+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            submitReadNewsPoints("DUMMY_RECAPTCHA_TOKEN");
        }
    }

    /**
     * Created and preloaded in bindViews and preloaded again after each display, so it can serve
     * as the fallback when the Facebook interstitial fails in showAdDialog.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;
    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews(){

        // Preloading before any timer runs gives the fallback ad the reading period to become
        // ready.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(NewsDetailsActivity.this);
        incentivizedAd.preload(null);

        // Puts the native ad fragment into the fbNative container, replacing whatever was there.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fbNative, new NativeAdFragment());
        transaction.commit();

        imageView = findViewById(R.id.imageView);
        categoryView = findViewById(R.id.category);
        titleView = findViewById(R.id.title);
        dateView = findViewById(R.id.mDate);
        webView = findViewById(R.id.webView_news_details);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the article HTML that setupArticle loads into this view.
        webSettings.setJavaScriptEnabled(true);
        // Must be bound before loadNews runs, because loadNews shows it immediately.
        progressBar = findViewById(R.id.progress);
    }

    /**
     * Requests 10 articles in the current category and saved language at offset pageIndex * 10;
     * for example, pageIndex 2 asks for offset "20".
     */
    private void loadNews() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences prefs = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        String languageCode = prefs.getString("MY_LANGUAGE", "en");
        Call<NewsDetails> call = ApiClient.getInstance().getApi().getNews(category,
                "10", String.valueOf((pageIndex * 10)), languageCode);
        call.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {
                if (response.body() != null) {
                    totalNews = response.body().getTotalNews();
                    pageIndex += 1;
                    // Appends rather than replaces, so pages build up in order.
                    newsList.addAll(response.body().getNews());
                    // The adapter may not exist yet: setupRecyclerView runs only after the
                    // read-task check answers, so if this page arrives first, adapter is still
                    // null and the exception is swallowed. The items already sit in newsList and
                    // appear when the adapter is built.
                    try {
                        adapter.notifyDataSetChanged();
                    }catch (Exception ignore){
                    }
                }
                // Hidden whether or not a body came back, which allows scroll-triggered loading
                // again.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NewsDetails> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(NewsDetailsActivity.this , t.getMessage() , Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the list and its paging; checkReadNewsTask calls it once on each of its outcomes. The
     * adapter gets countDownTimer and seekBar as they are at this moment, which is why the
     * read-task path creates the timer first; on the other paths both are still null.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        adapter = new NewsTimerAdapter(this, newsList, countDownTimer, seekBar);
        // Wraps the article adapter so Facebook native ads are mixed in at an interval of 6, using
        // the ad unit from SharedPrefManager; the RecyclerView shows the wrapper, not the article
        // adapter.
        FacebookAdAdapter.Builder builder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(this).getAdUnit().getFbNativeAd(), adapter);
        builder.setInterval(6);
        FacebookAdAdapter adAdapter = builder.build(); // Create new FacebookAdAdapter object.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag arms a load; programmatic scrolls and layout passes do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    loadMorePending = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (loadMorePending) {
                    // True when the last adapter item is on screen; for example, first visible 14
                    // with 6 visible and 20 items in total.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        loadMorePending = false;
                        // Requires more pages to exist and no fetch to be running; for example,
                        // totalNews 25 with pageIndex 3 gives 30 > 25, which is false, so loading
                        // stops after the third page.
                        if (totalNews > pageIndex * 10 && progressBar.getVisibility() != View.VISIBLE) {
                            loadNews();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the header and body from intent extras, but only when all six keys are present;
     * otherwise the views stay empty and category stays null.
     */
    private void setupArticle(){
        if (getIntent().getExtras().containsKey("IMAGE_URL") &&
                getIntent().getExtras().containsKey("CATEGORY") &&
                getIntent().getExtras().containsKey("TITLE")&&
                getIntent().getExtras().containsKey("DATE_OF_PUB")&&
                getIntent().getExtras().containsKey("DESCRIPTION")&&
                getIntent().getExtras().containsKey("ARTICLE_URL")){

            SharedPreferences prefs = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
            String languageCode = prefs.getString("MY_LANGUAGE", "en");
            // For English, the bundled font goes onto the text views and onto the HTML body
            // through CSS. Other languages only declare the font face, so the body keeps the
            // WebView's default font with the same size, justification and image scaling.
            if (languageCode.equals("en")){
                Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/pop_med.ttf");
                titleView.setTypeface(typeface);
                dateView.setTypeface(typeface);
                categoryView.setTypeface(typeface);
                styleHtml = "<style type=\"text/css\">" +
                        "@font-face {" +
                        "font-family: MyFont;" +
                        "src: url(\"file:///android_asset/fonts/pop_med.ttf\")" +
                        "}" +
                        "body,* {" +
                        "font-family: MyFont; " +
                        "font-size: 16px;" +
                        "text-align: justify;" +
                        "}" +
                        "img{max-width:100%;" +
                        "height:auto; border-radius: 3px;}"+
                        "</style>";
            }else{
                styleHtml = "<style type=\"text/css\">" +
                        "@font-face {" +
                        "font-family: MyFont;" +
                        "src: url(\"file:///android_asset/fonts/pop_med.ttf\")" +
                        "}" +
                        "body,* {" +
                        "font-size: 16px;" +
                        "text-align: justify;" +
                        "}" +
                        "img{max-width:100%;" +
                        "height:auto; border-radius: 3px;}"+
                        "</style>";
            }

            imageUrl = getIntent().getExtras().getString("IMAGE_URL", "").trim();
            // Glide loads the header image asynchronously.
            com.bumptech.glide.Glide.with(imageView.getContext()).load(imageUrl).into(imageView);

            category = getIntent().getExtras().getString("CATEGORY", "").trim();
            categoryView.setText(category);

            title = getIntent().getExtras().getString("TITLE", "").trim();
            titleView.setText(title);

            dateOfPub = getIntent().getExtras().getString("DATE_OF_PUB", "").trim();
            dateView.setText(dateOfPub);

            description = getIntent().getExtras().getString("DESCRIPTION", "").trim();
            webView.loadDataWithBaseURL("",styleHtml +"<div>"+description+"</div>", "text/html" , "utf-8", null);

            articleUrl = getIntent().getExtras().getString("ARTICLE_URL", "").trim();

            // Opening the full article cancels the reading timer and hides its bar, so no ad
            // dialog or claim follows; the article URL goes to WebViewActivity as NEWS_URL.
            findViewById(R.id.readFullNews).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (countDownTimer!=null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    findViewById(R.id.seekBar).setVisibility(View.GONE);
                    startActivity(new Intent(NewsDetailsActivity.this, WebViewActivity.class).putExtra("NEWS_URL", articleUrl));
                }
            });
        }
    }

    /**
     * Asks the server whether a read reward is open for the logged-in user and, if it is, sets
     * this read's requirements and starts the timer. Guests, failed calls, empty bodies and any
     * other message just hide the seekBar, and every path ends by building the list.
     */
    private void checkReadNewsTask(){
        if (SharedPrefManager.getInstance(this).isUserLoggedIn()) {
            Call<RegisterDetails> call_isEarnByReadNewsChanceAvailable = ApiClient.getInstance().getApi().isEarnByReadNewsChanceAvailable(SharedPrefManager.getInstance(this).getJwtToken(), SharedPrefManager.getInstance(this).getUser().getReferCode());
            call_isEarnByReadNewsChanceAvailable.enqueue(new Callback<RegisterDetails>() {
                @Override
                public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                    if (response.body()!=null){
                        // Only this exact message starts a read task.
                        if (response.body().getMessage().equals("Read News Task Available")){
                            int currentReadNewsTask = response.body().getRead_news_completed();
                            // Every click_interval-th completed read requires an ad click; with
                            // interval 3, counts 0, 3 and 6 qualify. The result is kept in the
                            // field and under CLICK_ON_THE_AD, and the stored flag is overwritten
                            // with false when no click is needed.
                            if (currentReadNewsTask % SharedPrefManager.getInstance(NewsDetailsActivity.this).getAdUnit().getClick_interval() == 0){
                                clickAdRequired = true;
                                getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE)
                                        .edit()
                                        .putBoolean("CLICK_ON_THE_AD", true)
                                        .apply();
                            }else {
                                getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE)
                                        .edit()
                                        .putBoolean("CLICK_ON_THE_AD", false)
                                        .apply();
                            }
                            // Every fifth completed read (0, 5, 10, ...) needs a reCAPTCHA token,
                            // stored the same way under GENERATE_RECAPTCHA_TOKEN_NEWS_DETAILS.
                            if (currentReadNewsTask % 5 == 0){
                                needsRecaptchaToken = true;
                                getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE)
                                        .edit()
                                        .putBoolean("GENERATE_RECAPTCHA_TOKEN_NEWS_DETAILS", true)
                                        .apply();
                            }else{
                                getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE)
                                        .edit()
                                        .putBoolean("GENERATE_RECAPTCHA_TOKEN_NEWS_DETAILS", false)
                                        .apply();
                            }
                            seekBar = findViewById(R.id.seekBar);
                            // The bar runs from 0 to 30, one step per tick.
                            seekBar.setMax(30);
                            // 31 seconds at one-second ticks gives about 30 ticks, which fills the
                            // bar before onFinish calls showAdDialog.
                            countDownTimer = new CountDownTimer(31000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    progressTicks++;
                                    seekBar.setProgress(progressTicks);
                                }
                                @Override
                                public void onFinish() {
                                    showAdDialog();
                                    // Clearing the field tells the back and destroy handlers that
                                    // no timer is running.
                                    try{
                                        countDownTimer.cancel();
                                        countDownTimer=null;
                                    }catch (Exception ignore){}
                                }
                            };
                            countDownTimer.start();
                        }else{
                            findViewById(R.id.seekBar).setVisibility(View.GONE);
                        }

                        // Runs after the timer is created, so the adapter receives the running
                        // timer and the seekBar.
                        setupRecyclerView();
                    } else {
                        findViewById(R.id.seekBar).setVisibility(View.GONE);
                        setupRecyclerView();
                    }
                }

                @Override
                public void onFailure(Call<RegisterDetails> call, Throwable t) {
                    findViewById(R.id.seekBar).setVisibility(View.GONE);
                    setupRecyclerView();
                }
            });
        }else {
            findViewById(R.id.seekBar).setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    /**
     * Cancelling before leaving keeps onFinish from opening the ad dialog on a screen that is
     * going away.
     */
    @Override
    public void onBackPressed() {
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the same way on any other route to destruction.
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved locale before the layout is inflated, so resources load in that
        // language.
        AppUtils.applySavedLanguage(this);
        setContentView(R.layout.activity_news_details);

        // Order matters: views must be bound before setupArticle fills them and before loadNews
        // shows the progress bar, and setupArticle sets the category that loadNews requests.
        // checkReadNewsTask and loadNews both start asynchronous calls whose replies may arrive in
        // either order.
        bindViews();
        setupArticle();
        checkReadNewsTask();
        loadNews();
    }



    /**
     * Count of timer ticks, used as the seekBar progress.
     */
    int progressTicks = 0;
    /**
     * Set true by checkReadNewsTask when this read needs a reCAPTCHA token; generateRecaptchaToken
     * reads it together with the stored flag.
     */
    boolean needsRecaptchaToken = false;
    /**
     * Set true when this read needs an ad click first; showAdDialog reads it together with the
     * stored CLICK_ON_THE_AD flag.
     */
    boolean clickAdRequired = false;
    /**
     * Set by the interstitial's click callback, then checked and reset when the ad is dismissed.
     */
    boolean adClicked = false;
    /**
     * Site key passed to SafetyNet's verifyWithRecaptcha.
     */
    String recaptchaSiteKey = "YOUR_RECAPTCHA_SITE_KEY";

    /**
     * Runs when the reading timer finishes. If a click is required, a non-cancelable dialog has
     * the user start a Facebook interstitial, and the claim goes ahead only if the ad was clicked
     * before it was dismissed. If the interstitial fails, an AppLovin incentivized ad is offered
     * instead, and closing it leads to the claim. With no click required, it goes straight to
     * generateRecaptchaToken.
     */
    private void showAdDialog(){
        SharedPreferences sharedPrefs = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        if (clickAdRequired || sharedPrefs.getBoolean("CLICK_ON_THE_AD", false)){
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NewsDetailsActivity.this);
            builder.setCancelable(false);
            builder.setMessage("Please Click On this Ad to add Points and wait for 50 sec to add balance into the Wallet");
            builder.setPositiveButton(getString(R.string.splash_screen_ok_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each press creates a new interstitial, which the dismissal and error
                    // callbacks destroy.
                    InterstitialAd interstitialAd = new InterstitialAd(NewsDetailsActivity.this, SharedPrefManager.getInstance(NewsDetailsActivity.this).getAdUnit().getFbInterstitialAd());
                    // Set listeners for the Interstitial Ad
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.destroy();
                            // Interstitial dismissed callback
                            if (adClicked){
                                // Cleared so that a later dismissal needs a new click.
                                adClicked = false;
                                generateRecaptchaToken();
                            } else {
                                // Without a click the task fails: the bar is hidden and no claim
                                // is sent.
                                findViewById(R.id.seekBar).setVisibility(View.GONE);
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NewsDetailsActivity.this);
                                builder.setMessage("Sorry! You Task got Failed as you didn't have clicked the ad");
                                builder.setPositiveButton(getString(R.string.splash_screen_ok_text), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create().show();
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            interstitialAd.destroy();
                            // Ad error callback
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NewsDetailsActivity.this);
                            builder.setMessage("Sorry! No Click Ad is Available So watch one Video to get Reward");
                            builder.setPositiveButton(getString(R.string.home_screen_show_me_ad_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Shown only when the preloaded ad is ready; otherwise a toast
                                    // appears and no claim is sent.
                                    if (incentivizedAd.isAdReadyToDisplay()) {
                                        incentivizedAd.show(NewsDetailsActivity.this, null, null, new AppLovinAdDisplayListener() {
                                            @Override
                                            public void adDisplayed(AppLovinAd ad) {
                                            }

                                            @Override
                                            public void adHidden(AppLovinAd ad) {
                                                // Preloads the next ad before starting the claim, so
                                                // a later fallback can be served.
                                                incentivizedAd.preload(null);
                                                generateRecaptchaToken();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(NewsDetailsActivity.this, "Currently No Ad is Available", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            builder.create().show();

                        }
                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Shown as soon as it loads, because loadAd is called only after the
                            // user pressed OK.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            adClicked = true;
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });

                    interstitialAd.loadAd();
                }
            });
            builder.create().show();
        } else {
            generateRecaptchaToken();
        }
    }

    /**
     * Posts the claim with the stored JWT, the user's refer code, an id built from the device id
     * plus three random tokens, and the reCAPTCHA token.
     */
    private void submitReadNewsPoints(String recaptchaToken){
        Call<RegisterDetails> call_addReadNewsPoints = ApiClient.getInstance().getApi().addReadNewsPoints(SharedPrefManager.getInstance(this).getJwtToken()
                , SharedPrefManager.getInstance(this).getUser().getReferCode()
                , AppUtils.getDeviceId(this) + AppUtils.generateRandomToken() + AppUtils.generateRandomToken() + AppUtils.generateRandomToken()
                , recaptchaToken);

        call_addReadNewsPoints.enqueue(new Callback<RegisterDetails>() {
            @Override
            public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                if (response.body()!=null){
                    // Only two exact messages get a reply. On success, the returned token is
                    // passed to saveJwtToken and a dialog hides the bar; on an invalid reCAPTCHA
                    // token, the dialog's OK closes this task's activities through finishAffinity.
                    // Other messages and empty bodies show nothing.
                    if (response.body().getMessage().equals("Points Added Successfully")){
                        SharedPrefManager.getInstance(NewsDetailsActivity.this).saveJwtToken(response.body().getToken());
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NewsDetailsActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(response.body().getMessage());
                        builder.setPositiveButton(getString(R.string.splash_screen_ok_text)+"!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                findViewById(R.id.seekBar).setVisibility(View.GONE);
                            }
                        });
                        builder.create().show();
                    }else if (response.body().getMessage().equals("reCaptcha Token is Invalid")){
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NewsDetailsActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(response.body().getMessage());
                        builder.setPositiveButton(getString(R.string.splash_screen_ok_text)+"!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishAffinity();
                            }
                        });
                        builder.create().show();
                    }

                }
            }

            @Override
            public void onFailure(Call<RegisterDetails> call, Throwable t) {
                Toast.makeText(NewsDetailsActivity.this, "onFailure "+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
