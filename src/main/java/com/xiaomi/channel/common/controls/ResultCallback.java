package com.xiaomi.channel.common.controls;

/**
 * Callback that receives a pick result: name, number, image path, extra text and a left-selection
 * flag.
 */
public interface ResultCallback {
    public void onResult(String name, String number, String imagePath, String extraText, boolean leftSelected);
}
