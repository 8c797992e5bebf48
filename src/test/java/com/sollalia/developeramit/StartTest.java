/*
 * Starts the app from its launcher entry and checks that SplashActivity is followed by
 * LanguageSelectActivity. It then draws the language screen's whole decor view onto a
 * bitmap-backed Canvas and saves it as a PNG.
 */
package com.sollalia.developeramit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sollalia.developeramit.activities.LanguageSelectActivity;
import com.sollalia.developeramit.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the launcher opens the language screen on a first run; a PNG of it goes to target/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherOpensLanguageScreenOnFirstRun() throws Exception {
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        Activity screen = next(splash);
        assertEquals(LanguageSelectActivity.class, screen.getClass());

        View root = screen.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the width or height is zero, so this also fails when the
        // screen was never laid out.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The relative path resolves against the test's working directory, and FileOutputStream
        // throws if target/ does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when encoding fails, so asserting it stops a broken image
            // from passing. PNG is lossless and ignores the quality of 100.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Start screen: " + png.getAbsolutePath());
    }
}
