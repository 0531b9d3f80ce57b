/*
 * Stand-in for the AdMob mediation adapter class of play-services-ads; it only names the network whose
 * extras (the "npa" consent flag) go into an ad request.
 */
package com.google.ads.mediation.admob

class AdMobAdapter
