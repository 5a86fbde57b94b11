/*
 * Creates a Session bound to the activity and makes it active only when no active one exists, so
 * an existing session is kept.
 */
package com.quateria.app.facebook;

import android.app.Activity;

import com.facebook.Session;

/**
 * Sets up the (stand-in) Facebook session for an activity.
 */
public class FacebookLogin {

	public FacebookLogin(Activity activity, boolean login) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}
}
