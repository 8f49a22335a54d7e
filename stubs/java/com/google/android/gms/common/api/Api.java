// Stand-in for Google Play services' API key type (Auth.GOOGLE_SIGN_IN_API, Games.API).
package com.google.android.gms.common.api;

/**
 * This stub is not generic, unlike the real Api<O>.
 */
public final class Api {
}
