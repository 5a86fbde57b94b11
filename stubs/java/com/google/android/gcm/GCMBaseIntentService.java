// Stand-in for the GCM client library's GCMBaseIntentService: dispatches GCM intents.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Only registration and messages are handled here. The real service also handles
        // unregistration, retries when the service is not available, and holds a wake lock while
        // it works.
        if (ACTION_REGISTRATION.equals(action)) {
            String id = intent.getStringExtra("registration_id");
            if (id != null)
                onRegistered(this, id);
            else
                onError(this, intent.getStringExtra("error"));
        } else if (ACTION_RECEIVE.equals(action)) {
            onMessage(this, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);
}
