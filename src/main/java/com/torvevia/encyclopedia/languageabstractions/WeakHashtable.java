/*
 * Maps keys to values held through a WeakReference, so a value can be garbage collected while its
 * key stays in the map. put and remove count their calls, and once a counter exceeds threshold,
 * removeDeadRefs drops every entry whose value is gone and resets both counters. getObject returns
 * null both for an absent key and for a value already collected. size counts stale entries that no
 * sweep has removed yet.
 */
package com.torvevia.encyclopedia.languageabstractions;

import com.torvevia.encyclopedia.dbc.Contract;
import com.torvevia.encyclopedia.dbc.InitialisedObjectSpec;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * WeakHashtable.
 */
public class WeakHashtable {

    private static final int DEFAULT_THRESHOLD = 100;

    private HashMap map;
    /**
     * Puts since the last sweep; with the default threshold of 100, the 102nd put sees 101 > 100,
     * sweeps, resets to 0 and then counts itself as 1.
     */
    private int additions;
    private int removals;
    /**
     * No range is checked; a threshold of 0 makes every put after the first trigger a sweep.
     */
    private int threshold;

    public WeakHashtable() {
        map = new HashMap();
        additions = 0;
        removals = 0;
        threshold = DEFAULT_THRESHOLD;
    }

    public final void put(Object key, Object value) {

        Contract.require ( new InitialisedObjectSpec (key), "key must not be null" );

        if (additions > threshold) {
            removeDeadRefs();
        }
        // Replacing an existing key overwrites its reference and still counts as an addition.
        map.put(key, new WeakReference(value));
        additions ++;
    }

    public final Object getObject(Object key) {

        Contract.require ( new InitialisedObjectSpec (key), "key must not be null" );

        Object result = null;
        if (map.containsKey(key)) {
            result = ((WeakReference) map.get(key)).get();
        }

        return result;
    }


    public final Object remove(Object key) {

        Contract.require ( new InitialisedObjectSpec (key), "key must not be null" );

        // map.remove yields the WeakReference, or null when the key was absent; the referent
        // itself may already be null.
        Object result = map.remove(key);
        if (result != null) {
            result = ((WeakReference) result).get();
        }

        // Counted even when the key was absent, so failed removals also bring a sweep closer.
        removals++;
        if (additions > threshold || removals > threshold) {
            removeDeadRefs();
        }

        return result;
    }

    public final int size ( ) {
        return map.size();
    }

    /**
     * Clear the keys which reference is null.
     */
    private final void removeDeadRefs() {
        // rather than iterate by value, let's get rid of the
        // dead references by iterating the keys and checking
        // the values.
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            // Key is never null here because put rejects null keys, so getObject's check passes.
            if (getObject(key) == null) {
                it.remove();
            }
        }
        // reset the counters which trigger cleanup
        additions = 0;
        removals = 0;
    }

    public final void setThreshold ( int newThreshold ) {
        this.threshold = newThreshold;
    }

    public final int getThreshold ( ) {
        return this.threshold;
    }
}
