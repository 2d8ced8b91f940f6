/*
 * Counts calls to increment and reports once the count reaches the threshold given at
 * construction.
 */
package com.xiaomi.topic.ui;

/**
 * Counter that reports when it has reached its threshold.
 */
public class ThresholdCounter {
    private int count;
    private final int threshold;
    final TopicSearchActivity activity;

    public ThresholdCounter(TopicSearchActivity activity, int limit) {
        this.activity = activity;
        count = 0;
        this.threshold = limit;
    }

    /**
     * Returns true from the call that reaches the threshold and from every later call until reset.
     * With a threshold of 3, the calls return false, false, true, true.
     */
    public synchronized boolean increment() {
        count++;
        return count >= threshold;
    }

    public void reset() {
        count = 0;
    }
}
