// Stand-in for the API client's Play services error (Play services are not rebuilt here).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import java.io.IOException;

public class GooglePlayServicesAvailabilityIOException extends IOException {

    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityIOException(int connectionStatusCode) {
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
