/*
 * Provides static helpers used by screens: a Play Store update prompt, blocking dialogs that close
 * the app, a device id lookup, a random token, checks for network and for certain installed
 * packages, and saving and applying the UI language. checkConflictingApps builds on isAppInstalled
 * and showMessageDialog, and applySavedLanguage reads the preference that setLanguage writes under
 * the same file and key. The class keeps no state of its own and works on the Context passed in;
 * the dialog helpers also need the Activity whose task they end.
 */
package com.sollalia.developeramit.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import com.sollalia.developeramit.R;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

    /**
     * Configures an AppUpdater that checks Google Play and shows a dialog with three buttons, each
     * of which opens this package's store listing. The Context must be able to start activities,
     * and the device needs an app that handles market URIs, or startActivity throws.
     */
    public static void showUpdateDialog(Context context) {
        AppUpdater appUpdater = new AppUpdater(context);
        appUpdater.setDisplay(Display.DIALOG);
        appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
        appUpdater.setTitleOnUpdateAvailable("Update available");
        appUpdater.setContentOnUpdateAvailable("Latest version is live on play store.\nPlease update the App to use it!");
        appUpdater.setTitleOnUpdateNotAvailable("Update not available");
        appUpdater.setContentOnUpdateNotAvailable("No update available. Check for updates again later!");
        appUpdater.setButtonUpdate("Update");
        appUpdater.setButtonUpdateClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Applied only on API 21 and later; NO_HISTORY keeps the store screen out of
                    // the back stack once the user leaves it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                context.startActivity(goToMarket);
            }
        });
        appUpdater.setButtonDismiss("Update Now");
        appUpdater.setButtonDismissClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                context.startActivity(goToMarket);
            }
        });
        appUpdater.setButtonDoNotShowAgain("Update Available");
        appUpdater.setButtonDoNotShowAgainClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                context.startActivity(goToMarket);
            }
        });
        appUpdater.setIcon(R.drawable.logo);
        // false hides the result dialog when the installed version is already current.
        appUpdater.showAppUpdated(false);
        // Nothing appears until start runs the check, so all setters above must come first.
        appUpdater.start();
    }

    /**
     * Shows a non-cancelable dialog whose title is the given message and whose single button calls
     * finishAffinity, closing this activity and those beneath it with the same affinity. The user
     * has no way to dismiss it and keep using the app.
     */
    public static void showMessageDialog(Context context, String message, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(message);
        builder.setPositiveButton(context.getString(R.string.splash_screen_ok_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finishAffinity();
            }
        });
        builder.create().show();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the method returns null before calling the TelephonyManager, so
        // callers must handle null.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // From Android 10 the hardware id is refused to apps without privileged phone access.
            return null;
        }
    }

    /**
     * Returns an 18-character string drawn from a fixed 36-character alphabet, using SecureRandom.
     */
    public static String generateRandomToken() {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        int randomChars = 18; // Grab 18 random chars
        while (sb.length() < randomChars) {
            // nextFloat lies in [0, 1), so the product stays below 36 and the cast gives an index
            // from 0 to 35; for example, 0.5 gives 18.
            int index = (int) (random.nextFloat() * 36);
            sb.append("ABCDIJKLMDNJKAEDDJDTUVWXYZ1234567890".charAt(index));
        }
        return sb.toString();
    }

    /**
     * Checks three package names in order and stops at the first one installed, showing its
     * message in the blocking dialog and returning true. A false result means none was found and
     * nothing was shown.
     */
    public static boolean checkConflictingApps(Context context, Activity activity){
        String errorMessage = null;
        if (isAppInstalled("app.greyshirts.sslcapture", context)){
            errorMessage = "Please Uninstall Pocket Capture App to Use this app";
        }
        else if (isAppInstalled("com.gmail.heagoo.apkeditor.parser", context)){
            errorMessage = "Please Uninstall Apk Editor App to Use this app";
        }
        else if (isAppInstalled("com.guoshi.httpcanary", context)){
            errorMessage = "Please Uninstall Http Canary App to Use this app";
        }
        else {
            return false;
        }
        showMessageDialog(context,errorMessage,activity);
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which returns false here
        // instead of throwing.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for no extra metadata, and the list holds only packages visible to this app
        // under the platform's package visibility rules.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            // An exact, case-sensitive match on the package name.
            if(packageInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    /**
     * Reads the saved language code, falling back to "en" when none is stored, and passes it to
     * setLanguage, which writes the same value back.
     */
    public static void applySavedLanguage(Context context){
        String languageToLoad = context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE)
                .getString("MY_LANGUAGE", "en");
        setLanguage(context, languageToLoad);
    }

    public static void openPlayStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        context.startActivity(goToMarket);
    }

    /**
     * Sets the process-wide default Locale and updates this Context's resources so later string
     * lookups use the language, then saves the code with apply for applySavedLanguage. Screens
     * already shown keep their old text until they reload their strings.
     */
    public static void setLanguage(Context context, String language){
        // Switching app language
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        // saving data
        context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE)
                .edit().putString("MY_LANGUAGE", language).apply();
    }

    /**
     * Works like showMessageDialog but uses the fixed no-internet title and appends an exclamation
     * mark to the OK text.
     */
    public static void showInternetOffDialog(Context context, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.internet_off_notification));
        builder.setPositiveButton(context.getString(R.string.splash_screen_ok_text)+"!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finishAffinity();
            }
        });
        builder.create().show();
    }
}
