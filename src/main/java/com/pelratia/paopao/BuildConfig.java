package com.pelratia.paopao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelratia.paopao";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.04";
    public static final int VERSION_CODE = 5;
}
