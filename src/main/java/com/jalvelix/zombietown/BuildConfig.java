package com.jalvelix.zombietown;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
