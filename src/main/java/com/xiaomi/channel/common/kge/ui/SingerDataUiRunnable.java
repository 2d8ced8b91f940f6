/*
 * Runnable posted by SingerDataListener that calls updateBadge on its activity.
 */
package com.xiaomi.channel.common.kge.ui;

class SingerDataUiRunnable
    implements Runnable
{

    final SingerDataListener outer;

    SingerDataUiRunnable(SingerDataListener singerdatalistener)
    {
        outer = singerdatalistener;
    }

    @Override
    public void run()
    {
        outer.activity.updateBadge();
    }
}
