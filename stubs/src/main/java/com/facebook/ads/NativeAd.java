// Stand-in for the Facebook Audience Network SDK (not served here): loads on the main thread
// (empty placement id fails); texts are plain values made from the placement id.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends BaseAd {
    private final List<View> registeredViews = new ArrayList<>();
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    public String getAdvertiserName() {
        return "Sponsor " + placementId;
    }

    public String getAdBodyText() {
        return "Ad body for " + placementId;
    }

    public String getAdSocialContext() {
        return "Social context for " + placementId;
    }

    /**
     * Always true in this stub, whereas the real SDK answers per ad.
     */
    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * The media and icon views stay empty here, unlike the real SDK, which fills them with the
     * ad's media and icon.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
            List<View> clickableViews) {
        unregisterView();
        if (clickableViews == null) {
            return;
        }
        for (View v : clickableViews) {
            if (v == null) {
                continue;
            }
            v.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            registeredViews.add(v);
        }
    }

    public void unregisterView() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
