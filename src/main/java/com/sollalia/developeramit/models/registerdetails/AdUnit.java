/*
 * Groups the ad unit identifiers and click settings that arrive in the ad_unit array of
 * RegisterDetails, or that code builds directly through the constructor. Values are fixed once
 * set, since only getters follow.
 */
package com.sollalia.developeramit.models.registerdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdUnit {

    @Expose
    @SerializedName("fb_banner_ad")
    private String fbBannerAd;
    @Expose
    @SerializedName("fb_interstitial_ad")
    private String fbInterstitialAd;
    @Expose
    @SerializedName("fb_native_ad")
    private String fbNativeAd;
    @Expose
    @SerializedName("fb_native_banner_ad")
    private String fbNativeBannerAd;
    /**
     * Primitive ints, so an absent clicks or click_interval key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("clicks")
    private int clicks;
    @Expose
    @SerializedName("click_interval")
    private int click_interval;

    /**
     * Sets all six fields, and the getters hand them back unchanged, so nothing here checks the
     * ids for null or the counts for negatives.
     */
    public AdUnit(String fbBannerAd, String fbInterstitialAd, String fbNativeAd, String fbNativeBannerAd, int clicks, int click_interval) {
        this.fbBannerAd = fbBannerAd;
        this.fbInterstitialAd = fbInterstitialAd;
        this.fbNativeAd = fbNativeAd;
        this.fbNativeBannerAd = fbNativeBannerAd;
        this.clicks = clicks;
        this.click_interval = click_interval;
    }

    public int getClick_interval() {
        return click_interval;
    }

    public int getClicks() {
        return clicks;
    }

    public String getFbBannerAd() {
        return fbBannerAd;
    }

    public String getFbInterstitialAd() {
        return fbInterstitialAd;
    }

    public String getFbNativeAd() {
        return fbNativeAd;
    }

    public String getFbNativeBannerAd() {
        return fbNativeBannerAd;
    }
}
