// Stand-in for Login with Amazon's scope (sign-in services are not rebuilt here).
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
    String getName();
}
