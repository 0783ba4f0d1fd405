/*
 * Starts the StubServer, prepares the device and points AppConfig at the server. It then resolves
 * the package's launcher activity and drives it through setup. After letting the main looper run
 * for about two seconds, it prints every visible non-empty text in the window and renders the
 * decor view at 1080×1920 into target/start.png. Because the Application is lazy, Device.prepare
 * has to run before the first getApplicationContext call creates it.
 */
package com.melvivik.plus.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.config.AppConfig;
import stubs.server.StubServer;

/** What AppStart runs once the start is in the build: the launcher activity to its first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartRun {
    @Test
    public void start() throws Exception {
        // Try-with-resources closes the server both on return and when the run fails.
        try (StubServer server = new StubServer().start()) {
            Device.prepare();
            android.content.Context context = ApplicationProvider.getApplicationContext();
            // the app's services on the stand-in server: AppConfig's local-server setting
            AppConfig.INSTANCE.applyEnvironment(AppConfig.INSTANCE.getEnvironment(), server.url());
            System.out.println("Application: " + context.getClass().getName());
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            // The package restriction limits the MAIN/LAUNCHER query to this app's own activities.
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL);
            // Takes the first match; an empty result throws here.
            String launcher = found.get(0).activityInfo.name;
            System.out.println("Launcher: " + launcher);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type, launch.setClassName(context, launcher)).setup();
            // 20 rounds of 100 ms, about 2 s of real time, let background work post its results;
            // each idle then runs what reached the main looper.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getName());
            printTexts(root);
            // EXACTLY fixes the root's size to the bitmap's, so the whole screen is laid out and
            // drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // With NATIVE graphics mode the canvas draws real pixels into the bitmap.
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory.
            File out = new File("target/start.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Saved " + out.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // A view that isn't VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        // Walks the children depth-first, in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
