package com.selmetra.appstore.push;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
