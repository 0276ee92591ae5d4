package com.ralsario.common.constant;

import com.ralsario.BuildConfig;

/**
 * Build and server settings.
 *
 * LOOKUPS is the one backend address every command is posted to (JSONRequestManager appends
 * "?CityID=...&SplitCode=..." or "?city=...&SplitCode=..." when a request goes to exactly this
 * URL). It is a setting, not a fixed host: it is read once from the system property
 * {@code ralsario.lookups} (tests and the start set it to the local replacement server before the
 * app starts, e.g. -Dralsario.lookups=http://localhost:PORT/api) and defaults to
 * {@code http://localhost:8080/api}. It stays assignable so a runner can point it elsewhere later.
 *
 * IS_DEBUG (debug logging, and the About screen's hidden GPS settings page) is the build type's
 * BuildConfig.DEBUG (false in this release build).
 */
public class Config {

    public static String LOOKUPS = System.getProperty("ralsario.lookups", "http://localhost:8080/api");

    public static boolean IS_DEBUG = BuildConfig.DEBUG;
}
