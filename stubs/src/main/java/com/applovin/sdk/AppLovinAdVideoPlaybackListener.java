// Stand-in for the AppLovin SDK (not served here): video playback callbacks (unused by the app, which passes null).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
