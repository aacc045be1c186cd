package com.solnevan.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.network.network.BaseApp;
import com.caltezo.network.network.Host;
import com.solnevan.app.R;
import com.solnevan.app.SplashActivity;
import com.solnevan.backend.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: the backend replacement, then App and the launcher
 * SplashActivity with BaseApp's base URL pointed at the replacement. The privacy dialog is accepted,
 * the countdown runs, and the screen the app lands on is printed.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() throws Exception {
            Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
            BaseApp.initBaseApp().setBase_url(backend.baseUrl());
            Host.SETTING_IMAGE_HOST = "http://127.0.0.1:" + backend.port();
            Host.IMAGE_HOST = Host.SETTING_IMAGE_HOST;
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View commit = splash.getWindow().getDecorView().findViewById(R.id.tvCommit);
            if (commit != null) {
                commit.performClick();
            }
            // The countdown ticks in real time; the host's clock follows it.
            long end = System.currentTimeMillis() + 15000;
            while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                throw new IllegalStateException("the splash screen started nothing");
            }
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("Landed on " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
            backend.stop();
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
