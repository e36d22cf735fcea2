package com.norvono.uknews;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
