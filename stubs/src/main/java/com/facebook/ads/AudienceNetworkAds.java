// Stand-in for the Facebook Audience Network SDK (not served here): SDK initialisation is a no-op.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
