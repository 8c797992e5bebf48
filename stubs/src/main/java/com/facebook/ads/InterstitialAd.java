// Stand-in for the Facebook Audience Network SDK (not served here): loads on the main thread
// (empty placement id fails) and shows a plain AlertDialog as the ad.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd extends BaseAd {
    private final Context context;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    public boolean show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("Advertisement")
                .setPositiveButton("Visit advertiser", (d, which) -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                })
                .setNegativeButton("Close", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }
        return true;
    }
}
