// Stand-in for Login with Amazon's error (sign-in services are not rebuilt here).
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
