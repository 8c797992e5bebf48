// Stand-in for the AppLovin SDK (not served here): reward callbacks (unused by the app, which passes null).
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
