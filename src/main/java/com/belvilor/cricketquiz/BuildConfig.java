package com.belvilor.cricketquiz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
