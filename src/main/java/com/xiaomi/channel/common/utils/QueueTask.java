/*
 * Runnable whose run only calls the subclass's process, so subclasses can be handed to
 * TaskQueue.enqueue.
 */
package com.xiaomi.channel.common.utils;

public abstract class QueueTask implements Runnable {
    public abstract void process();

    @Override
    public void run() {
        process();
    }
}
