// Stand-in for the AppUpdater library (not served here): how results are shown.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
