/*
 * Keeps process-wide health figures in one lazily created singleton. It holds five atomic counters
 * that callers set, increment or decrement, two bounded logs of slow server-thread runnables and
 * server overload events, and a list of executors whose toString output can be read back. Writers
 * call the set, inc, dec and log methods. Readers get snapshots through the getters: each log
 * getter returns a fresh ArrayList copy rather than the live queue.
 */
package com.elletra.mc8x9.monitor;

import com.google.common.collect.EvictingQueue;
import com.google.common.collect.Queues;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class HealthMonitor {
    /**
     * Capacity of each event log: once 15 entries are held, Guava's EvictingQueue drops the oldest
     * to admit a new one.
     */
    private static final int logHistory = 15;
    private final AtomicInteger loadedChunks = new AtomicInteger();
    private final AtomicInteger hakkunsCount = new AtomicInteger();
    private final AtomicInteger runningPrograms = new AtomicInteger();
    private final AtomicInteger openConnections = new AtomicInteger();
    private final AtomicInteger openRemoteViews = new AtomicInteger();

    /**
     * EvictingQueue has no locking of its own, so it is wrapped in Guava's synchronized view,
     * which locks on the view object itself; the log getters lock that same object while copying.
     */
    private final Queue<SlowRunnableLogEntry> slowRunnableOnServerThreadLog = Queues.synchronizedQueue(EvictingQueue.create(logHistory));
    private final Queue<ServerOverloadedLogEntry> serverOverloadedLog = Queues.synchronizedQueue(EvictingQueue.create(logHistory));

    private final List<Executor> executors = new ArrayList<>();

    private HealthMonitor() {
        // The common fork-join pool is registered at construction, so getExecutorServicesState
        // reports it first even if addExecutor is never called.
        executors.add(ForkJoinPool.commonPool());
    }

    /**
     * Holder idiom: INSTANCE is built the first time instance() touches this class, and JVM class
     * initialization guarantees that happens once.
     */
    private static class StaticHolder {
        static final HealthMonitor INSTANCE = new HealthMonitor();
    }

    private static volatile AtomicReference<HealthMonitor> instance;

    public static HealthMonitor instance() {
        return StaticHolder.INSTANCE;
    }

    /**
     * set replaces a counter outright, while inc and dec move it by one; nothing here clamps it,
     * so more dec than inc calls drive it negative.
     */
    public void setLoadedChunks(int count) {
        loadedChunks.set(count);
    }

    public Integer getLoadedChunks() {
        return loadedChunks.get();
    }

    public void incLoadedChunks() {
        loadedChunks.incrementAndGet();
    }

    public void decLoadedChunks() {
        loadedChunks.decrementAndGet();
    }

    public void setHakkunsCount(int count) {
        hakkunsCount.set(count);
    }

    public Integer getHakkunsCount() {
        return hakkunsCount.get();
    }

    public void incHakkunsCount() {
        hakkunsCount.incrementAndGet();
    }

    public void decHakkunsCount() {
        hakkunsCount.decrementAndGet();
    }

    public void setRunningPrograms(int count) {
        runningPrograms.set(count);
    }

    public Integer getRunningPrograms() {
        return runningPrograms.get();
    }

    public void incRunningPrograms() {
        runningPrograms.incrementAndGet();
    }

    public void decRunningPrograms() {
        runningPrograms.decrementAndGet();
    }

    public void setOpenConnections(int count) {
        openConnections.set(count);
    }

    public Integer getOpenConnections() {
        return openConnections.get();
    }

    public void incOpenConnections() {
        openConnections.incrementAndGet();
    }

    public void decOpenConnections() {
        openConnections.decrementAndGet();
    }

    public void setOpenRemoteViews(int count) {
        openRemoteViews.set(count);
    }

    public Integer getOpenRemoteViews() {
        return openRemoteViews.get();
    }

    public void incOpenRemoteViews() {
        openRemoteViews.incrementAndGet();
    }

    public void decOpenRemoteViews() {
        openRemoteViews.decrementAndGet();
    }

    /**
     * Each entry is stamped with wall-clock milliseconds when it is logged; the duration is stored
     * exactly as the caller measured it.
     */
    public void slowRunnableOnServerThread(String postingThreadName, long duration) {
        slowRunnableOnServerThreadLog.add(new SlowRunnableLogEntry(postingThreadName, duration));
    }

    public List<SlowRunnableLogEntry> getSlowRunnableOnServerThreadLog() {
        // Iterating a synchronized view is not atomic by itself; holding its monitor during the
        // copy keeps concurrent add calls from changing the queue mid-copy.
        synchronized (slowRunnableOnServerThreadLog) {
            return new ArrayList<>(slowRunnableOnServerThreadLog);
        }
    }

    public void serverOverloaded(long msBehind, long ticksSkipped) {
        serverOverloadedLog.add(new ServerOverloadedLogEntry(msBehind, ticksSkipped));
    }

    public List<ServerOverloadedLogEntry> getServerOverloadedLog() {
        synchronized (serverOverloadedLog) {
            return new ArrayList<>(serverOverloadedLog);
        }
    }

    public void addExecutor(Executor service) {
        executors.add(service);
    }

    /**
     * One string per registered executor in registration order, each produced by that executor's
     * own toString.
     */
    public List<String> getExecutorServicesState() {
        return executors.stream().map(Object::toString).collect(Collectors.toList());
    }

    /**
     * Fields are package-private and set only in the constructor; timestamp is
     * System.currentTimeMillis at the moment the entry is created.
     */
    public static class SlowRunnableLogEntry {
        long timestamp;
        String postingThreadName;
        long duration;

        SlowRunnableLogEntry(String postingThreadName, long duration) {
            this.timestamp = System.currentTimeMillis();
            this.postingThreadName = postingThreadName;
            this.duration = duration;
        }
    }

    public static class ServerOverloadedLogEntry {
        long timestamp;
        long msBehind;
        long ticksSkipped;

        ServerOverloadedLogEntry(long msBehind, long ticksSkipped) {
            this.timestamp = System.currentTimeMillis();
            this.msBehind = msBehind;
            this.ticksSkipped = ticksSkipped;
        }
    }
}
