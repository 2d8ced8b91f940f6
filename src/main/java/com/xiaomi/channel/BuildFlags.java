/*
 * Derives every build flag once, at class load, by testing one fixed string literal against marker
 * strings with equality, substring and prefix checks. With the literal as shown, none of these
 * tests match, so every flag is false and isRelease is true.
 */
package com.xiaomi.channel;

public class BuildFlags {
    public static final boolean isRc;
    public static final boolean isBeta;
    public static final boolean isTest;
    public static final boolean isYY;
    public static final boolean isLogable;
    public static final boolean isDebug;
    public static final boolean isSecretBuild;

    static {
        isSecretBuild = "10000_1_android".contains("2A2FE0D7");

        // Debug
        isDebug = isSecretBuild || "DEBUG".equalsIgnoreCase("10000_1_android");

        // Logable
        isLogable = "LOGABLE".equalsIgnoreCase("10000_1_android");

        isYY  = "10000_1_android".contains("YY");

        isTest = "TEST".equalsIgnoreCase("10000_1_android");
        isBeta = "BETA".equalsIgnoreCase("10000_1_android");

        isRc  = "10000_1_android" != null
                && "10000_1_android".startsWith("RC");

    }

    /**
     * This is declared after the static block, and Java runs static initializers in source order,
     * so isDebug, isTest and isBeta are already set when this value is computed.
     */
    public static final boolean isRelease = !isDebug && !isTest && !isBeta;
}
