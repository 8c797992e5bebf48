// Stand-in for the AppUpdater library (not served here): where updates are looked up.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
