/*
 * Callback that receives one selected string through onSelected.
 */
package com.xiaomi.channel.common.namecard;

public interface StringCallback {
    public abstract void onSelected(String s);
}
