package com.zenbedor.yiya;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
