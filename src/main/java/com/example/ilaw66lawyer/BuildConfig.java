package com.example.ilaw66lawyer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
