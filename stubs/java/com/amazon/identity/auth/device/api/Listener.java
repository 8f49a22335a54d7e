// Stand-in for Login with Amazon's result listener (sign-in services are not rebuilt here).
package com.amazon.identity.auth.device.api;

public interface Listener<S, E> {
    void onSuccess(S result);

    void onError(E error);
}
