package com.melvivik.plus.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs the app the way its users do, with Robolectric as the host (README: `mvn -B -Pstart
 * -DskipTests test`). The stand-in server comes up, the manifest's Application is created and the launcher
 * activity is driven to its first screen; its visible texts are printed and the screen is saved as
 * app/target/start.png.
 */
public final class AppStart {
    private AppStart() {
    }

    public static void main(String[] args) {
        try {
            Class.forName("com.dratetia.aqua.ETextApplication", false, AppStart.class.getClassLoader());
            Class.forName("com.dratetia.aqua.auth.view.SplashScreenActivity", false, AppStart.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            System.out.println("The app can't start yet: its start (ETextApplication and SplashScreenActivity, "
                    + "and what they need) is not in the build's source list yet (" + e.getMessage() + ").");
            System.exit(0);
        }
        Result result = new JUnitCore().run(AppStartRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
