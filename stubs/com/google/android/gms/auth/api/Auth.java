// Stand-in for Google sign-in (sign-in services are not rebuilt here): there is no sign-in
// service, so no intent carries a sign-in result.
package com.google.android.gms.auth.api;

import android.content.Intent;

public final class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        public Object getSignInResultFromIntent(Intent data) {
            return null;
        }
    }
}
