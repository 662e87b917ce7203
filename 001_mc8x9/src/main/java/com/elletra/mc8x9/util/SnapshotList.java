/*
 * Holds one manipulator's undo history as a stack, with the newest snapshot at the head and at
 * most five entries. Adding a snapshot numbers it from a per-list counter that starts at 1, and
 * pushing a sixth entry drops and cancels the oldest. getFirst peeks at the newest entry and pop
 * removes it; both return null when the list is empty.
 */
package com.elletra.mc8x9.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SnapshotList {
    private static final int MAX_QUEUE = 5;
    private final AtomicInteger ids = new AtomicInteger();
    private final UUID uuid;
    private Deque<Snapshot> snapshots = new ArrayDeque<>();

    public SnapshotList(UUID uuid) {
        this.uuid = uuid;
    }

    public void add(Snapshot snapshot) {
        snapshot.setIndex(ids.addAndGet(1));
        snapshots.push(snapshot);
        // Each add can push the size at most one past the cap, so removing a single tail entry
        // brings it back to five.
        if (snapshots.size() > MAX_QUEUE) {
            Snapshot removed = snapshots.removeLast();
            if (removed != null) removed.cancel();
        }
    }

    public void clear() {
        // Each snapshot is cancelled before the entries are dropped, so no pending task keeps
        // running for a discarded snapshot.
        snapshots.stream().forEach(ss -> ss.cancel());
        snapshots.clear();
    }

    public Snapshot getFirst() {
        if (!snapshots.isEmpty()) {
            return snapshots.getFirst();
        }
        return null;
    }

    public Snapshot pop() {
        if (!snapshots.isEmpty()) {
            return snapshots.pop();
        }
        return null;
    }

    public int size() {
        return snapshots.size();
    }
}
