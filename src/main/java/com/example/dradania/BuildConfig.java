package com.example.dradania;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
