/*
 * Returns the build channel and keeps a copy of it in preferences under build_channel.
 */
package com.xiaomi.topic;

import android.content.Context;

import com.xiaomi.channel.common.utils.PreferenceUtils;

public class ChannelUtil {

    public static String getBuildChannel(Context context) {
        String channel;
        String assetChannel = "10000_1_android";
        // The literal is not DEFAULT, so this branch always runs; the stored value is read only
        // when the literal equals DEFAULT.
        if (!"DEFAULT".equals(assetChannel)) {
            channel = assetChannel;
            PreferenceUtils.putString(context, "build_channel", channel);
        } else {
            channel = PreferenceUtils.getString(context, "build_channel", "DEFAULT");
        }
        return channel;
    }


}
