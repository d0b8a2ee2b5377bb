package com.cn.jalnerex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
