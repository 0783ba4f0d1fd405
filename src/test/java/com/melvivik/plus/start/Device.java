package com.melvivik.plus.start;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import androidx.room.MultiInstanceInvalidationService;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;

/**
 * What a device has before the app's process starts, and Robolectric's doesn't: call it before the
 * Application is created (tests with {@code @LazyApplication(LazyLoad.ON)}).
 */
public final class Device {
    private Device() {
    }

    public static void prepare() throws Exception {
        // The device's own id, as every device has one (ETextApplication reads it first).
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f3c0a9e7d21b468");
        // The device runs the service Room's own manifest declares for the app's database (the database
        // binds it while the Application is created; Robolectric answers an unknown bind with nulls).
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Method bind = instrumentation.getClass().getDeclaredMethod("setComponentNameAndServiceForBindServiceForIntent",
                Intent.class, ComponentName.class, IBinder.class);
        bind.setAccessible(true);
        ComponentName room = new ComponentName("com.melvivik.plus", MultiInstanceInvalidationService.class.getName());
        bind.invoke(instrumentation, new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
    }
}
