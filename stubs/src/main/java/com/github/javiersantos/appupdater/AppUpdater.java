// Stand-in for the AppUpdater library (not served here): its app store can't be reached here, so
// the version the store offers is the setting store.version (a Java system property; unset means
// nothing newer). start() compares it with the app's versionName and shows the dialog configured.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private final Context context;
    private Display display = Display.DIALOG;
    private String titleUpdate;
    private String contentUpdate;
    private String buttonUpdate;
    private DialogInterface.OnClickListener updateListener;
    private String buttonDismiss;
    private DialogInterface.OnClickListener dismissListener;
    private String buttonDoNotShowAgain;
    private DialogInterface.OnClickListener doNotShowAgainListener;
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

    /**
     * The source is ignored here, whereas the real library checks the store it names, such as
     * Google Play.
     */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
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

    public AppUpdater setButtonUpdate(String text) {
        this.buttonUpdate = text;
        return this;
    }

    public AppUpdater setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        this.updateListener = listener;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        this.buttonDismiss = text;
        return this;
    }

    public AppUpdater setButtonDismissClickListener(DialogInterface.OnClickListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        this.buttonDoNotShowAgain = text;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgainClickListener(DialogInterface.OnClickListener listener) {
        this.doNotShowAgainListener = listener;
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

    /**
     * The check and the dialog happen synchronously within this call, whereas the real library
     * checks the store in the background and shows its result later.
     */
    public void start() {
        boolean newer = isNewer(System.getProperty("store.version"), installedVersion());
        if (display != Display.DIALOG || !(newer || showAppUpdated)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (newer) {
            builder.setTitle(titleUpdate)
                    .setMessage(contentUpdate)
                    .setPositiveButton(buttonUpdate, updateListener)
                    .setNegativeButton(buttonDismiss, dismissListener)
                    .setNeutralButton(buttonDoNotShowAgain, doNotShowAgainListener);
        } else {
            builder.setTitle(titleNoUpdate)
                    .setMessage(contentNoUpdate)
                    .setPositiveButton(android.R.string.ok, null);
        }
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        builder.show();
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // Compares dotted numbers part by part, so 1.10 is newer than 1.9.
    private static boolean isNewer(String offered, String installed) {
        if (offered == null || installed == null) {
            return false;
        }
        String[] a = offered.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
