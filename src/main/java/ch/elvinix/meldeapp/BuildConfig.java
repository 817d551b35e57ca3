package ch.elvinix.meldeapp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
