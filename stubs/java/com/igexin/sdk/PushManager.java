// Stand-in for PushManager of the Getui push SDK (com.igexin): plain stand-in.
// No push server is reachable: initialising and registering start nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Would start the user push service; starts nothing. */
    public void initialize(Context context, Class<?> userServiceClass) {
    }

    /** Would register the service that receives push messages; registers nothing. */
    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }
}
