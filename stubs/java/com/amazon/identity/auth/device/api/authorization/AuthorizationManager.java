// Stand-in for Login with Amazon's authorization manager; the listener is called on a new thread.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AmazonStandIn;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public final class AuthorizationManager {
    private AuthorizationManager() {
    }

    /** Succeeds with the user's token only when a user is signed in and granted every requested scope. */
    public static void getToken(Context context, final Scope[] scopes, final Listener<AuthorizeResult, AuthError> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = AmazonStandIn.token();
                if (token == null) {
                    listener.onError(new AuthError("no signed-in user"));
                    return;
                }
                for (Scope scope : scopes) {
                    if (!AmazonStandIn.isGranted(scope.getName())) {
                        listener.onError(new AuthError("scope not granted: " + scope.getName()));
                        return;
                    }
                }
                listener.onSuccess(new AuthorizeResult(token));
            }
        }).start();
    }
}
