// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (not served
// here; push is an outside service): a plain stand-in that lets the app's code run. There is no push
// registration, so the token task fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IllegalStateException("No push service"));
    }
}
