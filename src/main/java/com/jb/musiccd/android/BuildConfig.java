package com.jb.musiccd.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
