/*
 * Builds a PlatformServiceClient for the given context and application id, with fixed numeric
 * constants, and adds no request fields of its own.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.internal.PlatformServiceClient;

final class GetTokenClient extends PlatformServiceClient {
    GetTokenClient(Context context, String applicationId) {
        super(context, 65536, 65537, 20121101, applicationId);
    }

    /**
     * Left empty on purpose, so this subclass writes nothing into the request bundle.
     */
    @Override
    protected void populateRequestBundle(Bundle data) {
    }
}
