// Stands in for the maker's host-score entry read by WeightedHost: a weight and the time it was
// recorded.
package com.xiaomi.network;

public class ScoreEntry {
    private final int weight;
    private final long time = System.currentTimeMillis();

    public ScoreEntry(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public long getTime() {
        return time;
    }
}
