package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.activities.SignInActivity;
import com.sollalia.developeramit.storage.SharedPrefManager;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Starts the backend stand-in on a free port, points the app's backend.url setting at it, and drives the app's screens. */
public abstract class AppTestSupport {

    private static final AtomicLong MOBILE = new AtomicLong(9000000000L + System.nanoTime() % 900000000L);

    @BeforeClass
    public static void startBackend() {
        synchronized (System.class) {
            if (System.getProperty("backend.url") == null) {
                Backend backend = Backend.start(0);
                System.getProperties().put("test.backend", backend);
                System.setProperty("backend.url", "http://localhost:" + backend.port() + "/");
            }
        }
    }

    /** Moves the backend stand-in's clock by whole days (its once-a-day limits). */
    public static void shiftBackendDays(long days) {
        Object backend = System.getProperties().get("test.backend");
        try {
            Field clock = backend.getClass().getField("clock");
            clock.set(backend, Clock.offset((Clock) clock.get(backend), Duration.ofDays(days)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the backend stand-in fail the calls whose path starts with the prefix ("" for none): with the HTTP status, or a dropped connection for 0. */
    public static void failBackend(String pathPrefix, int status) {
        Object backend = System.getProperties().get("test.backend");
        try {
            backend.getClass().getField("failStatus").setInt(backend, status);
            backend.getClass().getField("failing").set(backend, pathPrefix);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void backendAnswersAgain() {
        failBackend("", 0);
    }

    /** Runs the main looper until the condition holds, as backend answers arrive on it. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** The launcher activity, started from the manifest's launch intent as Android starts it. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts the activity that the given intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return start(intent);
    }

    /** A 10-digit mobile number that no earlier test registered. */
    public static String newMobile() {
        return String.valueOf(MOBILE.incrementAndGet());
    }

    /** A first run: the launcher's language screen, the given language's button, then "Skip"; returns Home. */
    public static Activity skipSignUp(int languageButton) throws ClassNotFoundException {
        Activity language = next(launch());
        language.findViewById(languageButton).performClick();
        Activity signIn = next(language);
        signIn.findViewById(R.id.skip_btn).performClick();
        return next(signIn);
    }

    /** Signs a new user up through SignInActivity and HomeActivity's registration. */
    public static HomeActivity signUp(String mobile, String referCode) throws ClassNotFoundException {
        HomeActivity home = submitSignUp(Robolectric.buildActivity(SignInActivity.class).setup().get(), mobile, referCode);
        await(() -> SharedPrefManager.getInstance(home).isUserLoggedIn());
        return home;
    }

    /** Fills SignInActivity's fields, taps "Sign up" and starts the HomeActivity it opens, without waiting for the answer. */
    public static HomeActivity submitSignUp(SignInActivity signIn, String mobile, String referCode) throws ClassNotFoundException {
        ((EditText) signIn.findViewById(R.id.mobile_number_input)).setText(mobile);
        ((EditText) signIn.findViewById(R.id.refer_code_input)).setText(referCode);
        signIn.findViewById(R.id.sign_up_btn).performClick();
        return next(signIn);
    }

    /** The message of the dialog shown last, or "" when it has none. */
    public static String dialogMessage() {
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
    public static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Selects a Home tab as a user taps it; returns that page's news list once its first page is shown. */
    public static RecyclerView tabList(Activity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** A finger drag upwards on the list until its end shows, then the finger lifts. */
    public static void dragToEnd(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i < 200 && list.canScrollVertically(1); i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20000, MotionEvent.ACTION_UP, x, 0, 0));
        shadowOf(getMainLooper()).idle();
    }
}
