/*
 * Stand-in for the ad SDK's error codes (the SDK is not served): only what the app names.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
