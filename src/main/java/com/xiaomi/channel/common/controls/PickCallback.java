package com.xiaomi.channel.common.controls;

/**
 * Callback that receives a chosen contact's name and number.
 */
interface PickCallback {
    public void onPicked(String name, String number);
}
