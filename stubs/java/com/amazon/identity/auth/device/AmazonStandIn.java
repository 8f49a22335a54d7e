// Stand-in for Login with Amazon's device state (signed-in user's token and granted scopes); set by tests and examples.
package com.amazon.identity.auth.device;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AmazonStandIn {
    private static volatile String token;
    private static volatile Set<String> grantedScopes = Collections.emptySet();

    private AmazonStandIn() {
    }

    /** Signs in a user holding this token who granted these scope names (e.g. "profile", "profile:user_id", "postal_code"). */
    public static void signIn(String accessToken, String... scopeNames) {
        grantedScopes = new HashSet<String>(Arrays.asList(scopeNames));
        token = accessToken;
    }

    public static void reset() {
        token = null;
        grantedScopes = Collections.emptySet();
    }

    // Read by the stand-in SDK classes.
    public static String token() {
        return token;
    }

    public static boolean isGranted(String scopeName) {
        return grantedScopes.contains(scopeName);
    }
}
