// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: there is no ad network here.
package com.google.android.gms.ads;

/**
 * Has no code, message or domain, unlike the SDK's AdError.
 */
public class AdError {
}
