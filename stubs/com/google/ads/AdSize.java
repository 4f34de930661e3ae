package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's banner size. No ad is served, so only the name is kept.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
