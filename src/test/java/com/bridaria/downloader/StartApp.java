/*
 * Drives the app's start on Robolectric's paused main looper, moving its clock by fixed steps
 * rather than waiting in real time. Robolectric only records the activity intent that the splash
 * starts, so the home screen is built from that intent here. Native graphics mode makes each
 * screen draw real pixels for the PNG.
 */
package com.bridaria.downloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bridaria.downloader.activity.HomeActivity;
import com.bridaria.downloader.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: launches SplashActivity, lets the splash run out,
 * follows the intent it starts to HomeActivity and writes a PNG of each screen under target/screens/.
 * Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 700 ms the splash is drawn but has not yet moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        screen(splash, "1-splash.png");
        // After 1700 ms in all, the splash has started the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen(home, "2-home-download.png");
        // The second tab opens the file page, and 1000 ms lets its switch settle before the
        // capture.
        home.sliding_tab.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        screen(home, "3-home-my-files.png");
    }

    /**
     * Draws the decor view into a bitmap of its own size, so the view must be laid out; a zero
     * width or height makes createBitmap throw.
     */
    public static void screen(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + new File(dir, name).getAbsolutePath());
    }
}
