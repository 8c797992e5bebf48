// Stand-in for the AppUpdater library (not served here): its app store can't be reached here, so
// it never finds a newer version; start() only shows the "not available" dialog when asked to.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private final Context context;
    private Display display = Display.DIALOG;
    private String titleNoUpdate = "No update available";
    private String contentNoUpdate = "You have the latest version";
    private int iconResId;
    private boolean showAppUpdated;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    // The update-available texts and buttons are never shown, as no newer version is found.
    public AppUpdater setTitleOnUpdateAvailable(String title) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        return this;
    }

    public AppUpdater setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        return this;
    }

    public AppUpdater setButtonDismissClickListener(DialogInterface.OnClickListener listener) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgainClickListener(DialogInterface.OnClickListener listener) {
        return this;
    }

    public AppUpdater setTitleOnUpdateNotAvailable(String title) {
        this.titleNoUpdate = title;
        return this;
    }

    public AppUpdater setContentOnUpdateNotAvailable(String content) {
        this.contentNoUpdate = content;
        return this;
    }

    public AppUpdater setIcon(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public AppUpdater showAppUpdated(boolean showAppUpdated) {
        this.showAppUpdated = showAppUpdated;
        return this;
    }

    public void start() {
        if (showAppUpdated && display == Display.DIALOG) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(titleNoUpdate)
                    .setMessage(contentNoUpdate)
                    .setPositiveButton(android.R.string.ok, null);
            if (iconResId != 0) {
                builder.setIcon(iconResId);
            }
            builder.show();
        }
    }
}
