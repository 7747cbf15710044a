package com.selmetra.appstore;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
