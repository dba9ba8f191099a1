package com.telderen.osmc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
