// Stand-in for the AppUpdater library (not served here): the store can't be reached here, so it
// never finds a newer version; start() only shows the "not available" dialog when asked to.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private final Context context;
    private Display display = Display.DIALOG;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private String titleUpdate;
    private String contentUpdate;
    private String titleNoUpdate = "No update available";
    private String contentNoUpdate = "You have the latest version";
    private String btnUpdate;
    private String btnDismiss;
    private String btnDoNotShowAgain;
    private DialogInterface.OnClickListener btnUpdateClickListener;
    private DialogInterface.OnClickListener btnDismissClickListener;
    private DialogInterface.OnClickListener btnDoNotShowAgainClickListener;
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
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        this.titleUpdate = title;
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        this.contentUpdate = content;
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

    public AppUpdater setButtonUpdate(String text) {
        this.btnUpdate = text;
        return this;
    }

    public AppUpdater setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        this.btnUpdateClickListener = listener;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        this.btnDismiss = text;
        return this;
    }

    public AppUpdater setButtonDismissClickListener(DialogInterface.OnClickListener listener) {
        this.btnDismissClickListener = listener;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        this.btnDoNotShowAgain = text;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgainClickListener(DialogInterface.OnClickListener listener) {
        this.btnDoNotShowAgainClickListener = listener;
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
        // No newer version is ever found, so the update-available dialog is never shown.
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
