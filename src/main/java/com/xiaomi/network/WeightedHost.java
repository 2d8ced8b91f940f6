/*
 * Keeps a host's score as a running total over its last 50 ScoreEntry records and orders hosts so
 * the higher score sorts first. addEntry updates the score step by step and weights a run of
 * negative entries more heavily. getRecentEntries returns the entries added since its previous
 * call. Both methods synchronize on the instance.
 */
package com.xiaomi.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class WeightedHost implements Comparable {
    public final String host;
    protected int score;
    /**
     * ScoreEntry records with the oldest at the head, capped at 50 by addEntry.
     */
    private final LinkedList entries = new LinkedList();
    /**
     * Starting at 0, the first getRecentEntries call returns every entry whose time is positive.
     */
    private long lastSnapshotTime = 0L;

    public WeightedHost() {
        this(null, 0);
    }

    public WeightedHost(String host) {
        this(host, 0);
    }

    public WeightedHost(String host, int score) {
        this.host = host;
        this.score = score;
    }

    /**
     * Higher scores sort first. Example: this 10 and other 30 gives 20, so this sorts after other.
     * A null other gives 1.
     */
    public int compareScore(WeightedHost other) {
        if(other == null) {
            return 1;
        } else {
            return other.score - this.score;
        }
    }

    /**
     * Each call moves the snapshot to now, so the next call returns only entries timed after this
     * one.
     */
    public synchronized ArrayList getRecentEntries() {
        ArrayList recentEntries = new ArrayList();
        Iterator itr = entries.iterator();
        while(itr.hasNext()) {
        	ScoreEntry entry = (ScoreEntry) itr.next();
            if(entry.getTime() > this.lastSnapshotTime) {
                recentEntries.add(entry);
            }
        }

        this.lastSnapshotTime = System.currentTimeMillis();

        return recentEntries;
    }

    protected synchronized void addEntry(ScoreEntry entry) {
        if(entry != null) {
        	// Called for every non-null entry, before it is stored.
        	HostManager.getInstance().onHostChanged();
            this.entries.add(entry);
            int weight;
            if(entry.getWeight() > 0) {
                weight = entry.getWeight();
                this.score += weight;
            } else {
                // a non-positive entry is multiplied by the run of negative entries at the tail
                int index = this.entries.size() - 1;

                int negativeCount;
                // The count includes the entry just added. Example: adding -2 after weights [5,
                // -1, -1] counts 3, so the score changes by -6. A zero weight counts 0 and leaves
                // the score unchanged.
                for(negativeCount = 0; index >= 0 && ((ScoreEntry)this.entries.get(index)).getWeight() < 0; --index) {
                    ++negativeCount;
                }

                this.score = entry.getWeight() * negativeCount + this.score;
            }

            if(this.entries.size() > 50) {
            	ScoreEntry oldest = (ScoreEntry)this.entries.remove();
                // Only the evicted entry's own weight is taken off.
                this.score -= oldest.getWeight();
            }
        }

    }

    @Override
    public int compareTo(Object object) {
        // Throws ClassCastException if given anything that is not a WeightedHost.
        return this.compareScore((WeightedHost)object);
    }

    @Override
    public String toString() {
        // Example: host "a.com" with score 7 prints "a.com:7".
        return this.host + ":" + this.score;
    }

}
