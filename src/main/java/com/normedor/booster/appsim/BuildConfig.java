package com.normedor.booster.appsim;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
