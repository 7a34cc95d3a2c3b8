package com.lc.media.components;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lc.media.components";
  public static final String BUILD_TYPE = "release";
  public static final String MEDIA_VERSION = "2.0.20.14";
  public static final boolean OPEN_SDK = true;
  public static final String UPDATE_DESCRIPTION = "播放窗口手势长按取消逻辑优化";
}
