package com.peldavo.render;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
