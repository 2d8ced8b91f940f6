/*
 * Empty final class that declares no fields, methods or behaviour.
 */
package com.android.zeng.imagedemo;

public final class AppConstantsHolder {
}
