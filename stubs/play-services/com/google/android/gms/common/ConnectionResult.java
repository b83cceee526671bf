/*
 * Stand-in for Google Play Services' ConnectionResult (not available from the package registries
 * reached here): only the SUCCESS code that LoadingActivity compares against.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
