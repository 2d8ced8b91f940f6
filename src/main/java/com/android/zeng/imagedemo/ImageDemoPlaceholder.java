/*
 * Empty public class with no fields, methods or behaviour.
 */
package com.android.zeng.imagedemo;

public class ImageDemoPlaceholder {
}
