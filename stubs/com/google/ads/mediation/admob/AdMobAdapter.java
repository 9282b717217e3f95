// Stand-in for the AdMob mediation adapter (not the real library), kept in this project's stubs
// folder. Only its class is used, as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
