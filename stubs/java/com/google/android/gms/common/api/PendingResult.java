// Stand-in for Google Play services' pending result (sign-in services are not rebuilt here).
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** The stand-in answers at once. */
    public R await(long time, TimeUnit unit) {
        // This ignores the timeout and returns at once, whereas the real await blocks.
        return result;
    }
}
