/*
 * Keeps keyed byte chunks, each with a start position, in two FIFO queues: ordinary entries
 * bounded by a byte budget and 10000 entries, and savepoint entries bounded by 50 entries. put
 * appends to one queue and evicts from its head. get looks for an entry with the same key whose
 * range covers the position, first by resuming the iterator left after the previous hit, then in
 * the savepoint queue, then in the ordinary queue. A hit removes the entry and returns its data
 * with the offset into it. A miss returns a limit lowered to just before the nearest later entry.
 * Both public methods are synchronized because they share the counters and the remembered
 * iterator.
 */
package com.jalnorio.mediaplayer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

class MediaCache {
    /**
     * Ordinary entries in insertion order, so the head is always the oldest and is evicted first.
     */
    private ConcurrentLinkedQueue<CacheEntry> memoryEntries = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<CacheEntry> sideEntries = new ConcurrentLinkedQueue<>();
    /**
     * Sum of the data lengths of memoryEntries only; the savepoint queue has no byte budget.
     */
    private int totalBytes;      
    private int entryCount;
    private int sideEntryCount; 
    private int maxBytes;        
    /**
     * Iterator and queue of the last hit, kept across calls so the next get can continue scanning
     * past that hit.
     */
    private Iterator<CacheEntry> pendingIterator;
    private ConcurrentLinkedQueue<CacheEntry> pendingQueue;

    MediaCache(int maxBytes) {
        totalBytes = 0;
        entryCount = 0;
        sideEntryCount = 0;
        this.maxBytes = maxBytes;
    }

    synchronized void put(byte[] data, String cacheKey, long timestampUs, boolean isSeekSavepoint) {

        CacheEntry entry = new CacheEntry(data, cacheKey, timestampUs);

        if (!isSeekSavepoint) {
            memoryEntries.offer(entry);
            totalBytes += entry.data.length;
            entryCount++;

            // Example: maxBytes 1000 and 900 bytes held, then a 300-byte put gives 1200, and the
            // oldest entries go until 1000 or less remain. An entry larger than maxBytes is
            // evicted too, with everything before it.
            while (totalBytes > maxBytes || entryCount > 10000) {
                CacheEntry evicted = memoryEntries.poll();
                totalBytes -= evicted.data.length;
                entryCount--;
            }
        } else {
            sideEntries.offer(entry);
            sideEntryCount++;

            // Savepoint entries are capped by count alone, whatever their size.
            while (sideEntryCount > 50) {
                sideEntries.poll();
                sideEntryCount--;
            }
        }
    }

    /**
     * Scans from the iterator's current spot, so a resumed iterator never revisits entries before
     * it.
     */
    private CacheLookup findInQueue(ConcurrentLinkedQueue queue, Iterator iter,
                                    String key, long position, long availableUntil) {
        long effectiveLimit = availableUntil;

        while (iter.hasNext()) {
            CacheEntry entry = (CacheEntry) iter.next();

            if (!entry.key.equals(key)) {
                continue;
            }

            // Example: start 1000 with 500 bytes covers 1000 to 1499, so position 1200 is a hit at
            // offset 200.
            if (entry.start <= position && entry.start + entry.data.length > position) {
                // Removing through the iterator hands each entry out once; the counters of
                // whichever queue it came from are reduced to match.
                iter.remove();

                if (queue == sideEntries) {
                    sideEntryCount--;
                } else {
                    totalBytes -= entry.data.length;
                    entryCount--;
                }

                // Remember where the hit was so the next lookup can continue from here
                this.pendingIterator = iter;
                this.pendingQueue = queue;

                return new CacheLookup(entry.data, (int)(position - entry.start), availableUntil);
            }

            // Example: availableUntil 5000, position 1200 and a same-key entry starting at 3000
            // give a limit of 2999.
            if (entry.start <= effectiveLimit && entry.start > position) {
                effectiveLimit = entry.start - 1L;
            }
        }

        return new CacheLookup(null, 0, effectiveLimit);
    }

    /**
     * Returns data and an offset on a hit; otherwise null data and the furthest position that can
     * be read before reaching a cached entry.
     */
    synchronized CacheLookup get(String cacheKey, long position, long availableUntil) {
        // The resumed scan can only find entries after the last hit; on a miss it is dropped and
        // full scans follow.
        if (pendingIterator != null) {
            CacheLookup result = findInQueue(pendingQueue, pendingIterator,
                    cacheKey, position, availableUntil);
            if (result.data != null) {
                return result;
            }
            pendingIterator = null;
            pendingQueue = null;
        }

        CacheLookup result = findInQueue(sideEntries, sideEntries.iterator(),
                cacheKey, position, availableUntil);
        if (result.data != null) {
            return result;
        }

        // Passing the side queue's narrowed limit into the second scan makes the final limit
        // reflect later entries in both queues.
        availableUntil = result.limit;
        result = findInQueue(memoryEntries, memoryEntries.iterator(),
                cacheKey, position, availableUntil);
        if (result.data != null) {
            return result;
        }

        return new CacheLookup(null, 0, result.limit);
    }
}
