package com.mx.renrolix;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
