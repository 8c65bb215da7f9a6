/* Stand-in for the legacy AdMob AdSize, which no registry serves. */
package com.google.ads;

public enum AdSize { BANNER }
