/*
 * Stores the signed-up user, the JWT, the ad settings and a news tap counter in the USER_DETAILS
 * preferences file, apart from the HOT_TRENDING_NEWS file the activities use. Every save writes
 * with apply, whose values the next read sees at once. updateCount raises the counter, showAd
 * compares it with the saved click threshold and clear resets it.
 */
package com.sollalia.developeramit.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollalia.developeramit.models.registerdetails.AdUnit;
import com.sollalia.developeramit.models.registerdetails.User;

/**
 * Keeps the signed-up user, the JWT, the ad unit ids and the count of news taps between an
 * interstitial and the next.
 */
public class SharedPrefManager {

    private static final String PREFS = "USER_DETAILS";
    private static SharedPrefManager instance;
    /**
     * Holds the application context, so no activity is kept beyond its life.
     */
    private final Context appContext;
    private final SharedPreferences prefs;

    private SharedPrefManager(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        // A new instance is also built when the application context changes; it reads the same
        // file again.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SharedPrefManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A null refer code removes the key, since putString with null acts as remove, and
     * isUserLoggedIn then reports false.
     */
    public void saveUser(User user) {
        prefs.edit()
                .putString("refer_code", user.getReferCode())
                .putString("upline_refer_code", user.getUplineReferCode())
                .putString("name", user.getName())
                .putString("mobile_number", user.getMobileNumber())
                .putString("email", user.getEmail())
                .putString("status", user.getStatus())
                .putString("version_code", user.getVersionCode())
                .putString("gender", user.getGender())
                .apply();
    }

    public boolean isUserLoggedIn() {
        // Signed up means a refer code is stored; no other field is checked.
        return prefs.getString("refer_code", null) != null;
    }

    public User getUser() {
        // Never returns null: before sign-up every field of the returned User is null.
        return new User(prefs.getString("refer_code", null), prefs.getString("upline_refer_code", null),
                prefs.getString("name", null), prefs.getString("mobile_number", null),
                prefs.getString("email", null), prefs.getString("status", null),
                prefs.getString("version_code", null), prefs.getString("gender", null));
    }

    public void saveJwtToken(String token) {
        prefs.edit().putString("jwt_token", token).apply();
    }

    public String getJwtToken() {
        return prefs.getString("jwt_token", null);
    }

    public void saveAdUnit(AdUnit adUnit) {
        prefs.edit()
                .putString("fb_banner_ad", adUnit.getFbBannerAd())
                .putString("fb_interstitial_ad", adUnit.getFbInterstitialAd())
                .putString("fb_native_ad", adUnit.getFbNativeAd())
                .putString("fb_native_banner_ad", adUnit.getFbNativeBannerAd())
                .putInt("clicks", adUnit.getClicks())
                .putInt("click_interval", adUnit.getClick_interval())
                .apply();
    }

    /**
     * Before sign-up nothing is saved: the ids are then empty, so no ad loads.
     */
    public AdUnit getAdUnit() {
        return new AdUnit(prefs.getString("fb_banner_ad", ""), prefs.getString("fb_interstitial_ad", ""),
                prefs.getString("fb_native_ad", ""), prefs.getString("fb_native_banner_ad", ""),
                prefs.getInt("clicks", 0), prefs.getInt("click_interval", 0));
    }

    public void updateCount() {
        // apply updates the in-memory value at once, so back-to-back taps each add one.
        prefs.edit().putInt("news_clicks", prefs.getInt("news_clicks", 0) + 1).apply();
    }

    public void clear() {
        prefs.edit().putInt("news_clicks", 0).apply();
    }

    public boolean showAd() {
        // With clicks 3, three updateCount calls bring the counter to 3 and this stays true until
        // clear sets it to 0. Before sign-up the threshold is 0, so this is always true.
        return prefs.getInt("news_clicks", 0) >= getAdUnit().getClicks();
    }
}
