package com.w.video;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command, not a test (surefire runs it only when named):
 * {@code mvn -q test -Dtest=StartApp [-Dstart.link=apollo://...]}. The manifest's application
 * starts, the stand-in server runs on this machine and the app is pointed at it, then the launcher
 * activity leads on as on a phone, and a link given opens through DispatchActivity. It prints the
 * visible text of the screen it ends on and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void start() throws Exception {
        // the app pointed at the server; the user allows storage when the splash asks
        Phone.setUp(server.baseUrl());
        // With no property set the link is empty, and only the launcher start runs.
        String link = System.getProperty("start.link", "");
        Phone phone = new Phone();
        // a link finds the app running, as a push click or a link from another app mostly does
        Activity screen = phone.launch();
        if (!link.isEmpty()) {
            screen = phone.open(link);
        }
        // Null when the start ended with no screen of the app open. The intents the app left with
        // are printed instead.
        if (screen == null) {
            System.out.println("No screen of the app is open; left the app with " + phone.leftApp);
            return;
        }
        // The path is relative to the working directory. Under Maven this is the module root, so
        // the file lands in target/.
        File png = new File("target/start.png");
        Phone.screenshot(screen, png);
        System.out.println("== " + screen.getClass().getName() + " (" + png.getAbsolutePath() + ")");
        System.out.print(Phone.visibleText(screen));
    }
}
