package com.quateria.app.activities;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.quateria.app.R;

/**
 * GCM broadcast receiver that routes messages to the intent service named in resources.
 */
public class GCMReceiver extends GCMBroadcastReceiver {
	/**
	 * Gets the class name of the intent service that will handle GCM messages.
	 */
	@Override
	protected String getGCMIntentServiceClassName(final Context context) {
		
		// The resource value must be the class name of an existing intent service.
		return context.getString(R.string.gcm_service_class);
	}
}
