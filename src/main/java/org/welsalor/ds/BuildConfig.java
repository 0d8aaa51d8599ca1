package org.welsalor.ds;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "org.welsalor.ds";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tencentAds";
    public static final int VERSION_CODE = 152;
    public static final String VERSION_NAME = "1.5.2";
    // Fields from product flavor: tencentAds
    public static final String FLAVOR_market = "tencent";
    public static final String FLAVOR_business = "ads";
}
