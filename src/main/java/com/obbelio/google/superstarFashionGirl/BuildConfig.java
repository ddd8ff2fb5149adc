package com.obbelio.google.superstarFashionGirl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
