// Stand-in for the Facebook Audience Network SDK (not served here): the load shared by its ads,
// reported on the main thread; an empty placement id fails.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class BaseAd implements Ad {
    final String placementId;
    private boolean destroyed;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    abstract AdListener listener();

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = listener();
            if (listener == null || destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError("No placement id"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        destroyed = true;
    }
}
