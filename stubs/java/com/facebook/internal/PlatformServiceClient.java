// Stand-in for the Facebook SDK's PlatformServiceClient (a request to the Facebook app; never sent here).
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;

public abstract class PlatformServiceClient {
    /**
     * Keeps none of its arguments and has no start(), whereas the real client binds to the
     * Facebook app.
     */
    public PlatformServiceClient(Context context, int requestMessage, int replyMessage, int protocolVersion,
            String applicationId) {
    }

    protected abstract void populateRequestBundle(Bundle data);
}
