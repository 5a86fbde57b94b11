// Stand-in for the Facebook SDK's Session: sign-in is not available, so it reports no login.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Session {
    private static Session activeSession;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** No login happens here, so no result is handled. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false here, whereas the real Session completes a pending login from this result.
        return false;
    }

    void extendTokenCompleted(Bundle bundle) {
    }
}
