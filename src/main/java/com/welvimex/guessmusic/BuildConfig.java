package com.welvimex.guessmusic;

/**
 * The build's constants, as the Android build generated them: a release build of the default
 * channel.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String CHANNEL_NAME = "default";
}
