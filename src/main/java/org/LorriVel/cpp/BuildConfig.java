package org.LorriVel.cpp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
