// Stand-in for Google Play services SafetyNet reCAPTCHA (needs Play services on a device): entry point.
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
