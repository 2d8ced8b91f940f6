/*
 * Callback contract for anything the panel can close on request.
 */
package com.xiaomi.channel.common.smiley;

public interface Dismissable {

    public void dismiss();
}
