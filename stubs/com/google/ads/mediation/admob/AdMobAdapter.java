package com.google.ads.mediation.admob;

/** Stand-in for Google Mobile Ads' AdMob adapter class: only named as the key of a request's network extras. */
public class AdMobAdapter {
}
