/*
 * Runnable posted by ChooseDataListener that calls updateBadge on its activity.
 */
package com.xiaomi.channel.common.kge.ui;

class ChooseDataUiRunnable
    implements Runnable
{

    final ChooseDataListener outer;

    ChooseDataUiRunnable(ChooseDataListener choosedatalistener)
    {
        outer = choosedatalistener;
    }

    @Override
    public void run()
    {
        outer.activity.updateBadge();
    }
}
