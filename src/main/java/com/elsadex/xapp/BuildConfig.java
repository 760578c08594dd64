/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.elsadex.xapp;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.elsadex.xapp";
  public static final String VERSION_NAME = "1.0.0(1)";
}
