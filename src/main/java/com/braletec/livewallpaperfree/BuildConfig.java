package com.braletec.livewallpaperfree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
