/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: 
 * the media of a native ad.
 */
package com.google.android.gms.ads;

public interface MediaContent {
}
