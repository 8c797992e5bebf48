// Stand-in for Google Play services SafetyNet reCAPTCHA (needs Play services on a device):
// an empty site key fails, anything else succeeds with a token made from the site key and a UUID.
package com.google.android.gms.safetynet;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class SafetyNetClient {
    SafetyNetClient(Context context) {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Missing reCAPTCHA site key"));
        }
        String token = siteKey + ":" + UUID.randomUUID();
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(token));
    }
}
