/*
 * Collects server health figures in one process-wide object: six live counters, tick time and
 * memory samples, two bounded event logs and a list of named executors. Each inc or dec method
 * changes its own atomic counter, then passes the new value to the nested HealthStatistics
 * singleton, which keeps the latest value, a running maximum and a count of increments for the
 * current window. The package-private getAndReset methods read a window's figures and start the
 * next one, so they are meant to be called once per reporting interval by a single reader. The
 * public getters return live counts or copied snapshots of the logs and executors.
 */
package com.elletra.mc8x9.monitor;

import com.google.common.collect.EvictingQueue;
import com.google.common.collect.Queues;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Counters here hold the live totals; windowed maxima and averages live in HealthStatistics, so
 * callers must go through the inc and dec methods to keep both in step.
 */
public class HealthMonitor {
    /**
     * Capacity of each event log: once 15 entries are held, adding another makes EvictingQueue
     * drop the oldest.
     */
    private static final int logHistory = 15;
    private final AtomicInteger loadedChunks = new AtomicInteger();
    private final AtomicInteger hakkunsCount = new AtomicInteger();
    private final AtomicInteger runningPrograms = new AtomicInteger();
    private final AtomicInteger openConnections = new AtomicInteger();
    private final AtomicInteger openRemoteViews = new AtomicInteger();
    private final AtomicInteger loggedInStudents = new AtomicInteger();
    /**
     * The synchronized wrapper makes add safe from any thread, but iteration still needs a lock on
     * the wrapper itself, which is why the log getter copies inside a synchronized block.
     */
    private final Queue<SlowRunnableLogEntry> slowRunnableOnServerThreadLog = Queues.synchronizedQueue(EvictingQueue.create(logHistory));
    private final Queue<ServerOverloadedLogEntry> serverOverloadedLog = Queues.synchronizedQueue(EvictingQueue.create(logHistory));
    /**
     * ConcurrentLinkedQueue lets executors be added, removed and streamed from different threads
     * without a lock; a stream sees a weakly consistent view that may miss a change made while it
     * runs.
     */
    private final Queue<ExecutorInfo> executors = new ConcurrentLinkedQueue<>();

    private static class ExecutorInfo {
        String name;
        Executor executor;
        ExecutorInfo(String name, Executor executor) {
            this.name = name;
            this.executor = executor;
        }
    }

    /**
     * The common ForkJoinPool is registered up front so its state is always part of the executor
     * report unless removeExecutor is called with it.
     */
    private HealthMonitor() {
        executors.add(new ExecutorInfo("ForkJoinPool.commonPool", ForkJoinPool.commonPool()));
    }

    private static volatile AtomicReference<HealthMonitor> instance;

    /**
     * Lazy holder idiom: the JVM creates the single instance when StaticHolder is first loaded,
     * which happens on the first call and is thread-safe without locking.
     */
    public static HealthMonitor instance() {
        return HealthMonitor.StaticHolder.INSTANCE;
    }

    public void setTickTime(long value) {
        HealthStatistics.instance().setTickTime(value);
    }
    /**
     * Returns the largest tick time seen since the previous call and starts a new window at the
     * latest tick time.
     */
    long getAndResetMaxTickTime() {
        return HealthStatistics.instance().getAndResetMaxTickTime();
    }
    /**
     * Average tick time over the current window; calling it clears the window's sum and count.
     */
    double getAndResetAvgTickTime() { return HealthStatistics.instance().getAndResetAvgTickTime(); }

    public void setMemoryUsage(long value) {
        HealthStatistics.instance().setMemoryUsage(value);
    }
    long getAndResetMaxMemoryUsage() {
        return HealthStatistics.instance().getAndResetMaxMemoryUsage();
    }

    public Integer getLoadedChunks() {
        return loadedChunks.get();
    }
    /**
     * The new count goes to HealthStatistics first, updating its last value and maximum, and then
     * the window's count of new loads is bumped.
     */
    public void incLoadedChunks() {
        final int count = loadedChunks.incrementAndGet();
        HealthStatistics.instance().setLoadedChunks(count);
        HealthStatistics.instance().incLoadedChunks();
    }
    /**
     * Lowering the count updates the last value but not the new-load count, so that figure only
     * counts increments. The window maximum cannot drop here, because it is only reset by
     * getAndResetMaxLoadedChunks.
     */
    public void decLoadedChunks() {
        final int count = loadedChunks.decrementAndGet();
        HealthStatistics.instance().setLoadedChunks(count);
    }
    int getAndResetMaxLoadedChunks() {
        return HealthStatistics.instance().getAndResetMaxLoadedChunks();
    }
    /**
     * Returns how many times incLoadedChunks ran since the previous call and resets that count to
     * zero.
     */
    int getAndResetNewLoadedChunks() {
        return HealthStatistics.instance().getAndReserNewLoadedChunks();
    }

    public Integer getHakkunsCount() {
        return hakkunsCount.get();
    }
    /**
     * Same sequence as incLoadedChunks: update last value and maximum, then count one increment
     * for the window.
     */
    public void incHakkunsCount() {
        final int count = hakkunsCount.incrementAndGet();
        HealthStatistics.instance().setHakkunsCount(count);
        HealthStatistics.instance().incHakkunsCount();
    }
    public void decHakkunsCount() {
        final int count = hakkunsCount.decrementAndGet();
        HealthStatistics.instance().setHakkunsCount(count);
    }
    int getAndResetMaxHakkunsCount() {
        return HealthStatistics.instance().getAndResetMaxHakkunsCount();
    }
    int getAndResetNewHakkunsCount() {
        return HealthStatistics.instance().getAndReserNewHakkunsCount();
    }

    public Integer getRunningPrograms() {
        return runningPrograms.get();
    }
    /**
     * Same sequence as incLoadedChunks, applied to the running-program counter.
     */
    public void incRunningPrograms() {
        final int count = runningPrograms.incrementAndGet();
        HealthStatistics.instance().setRunningPrograms(count);
        HealthStatistics.instance().incRunningPrograms();
    }
    public void decRunningPrograms() {
        final int count = runningPrograms.decrementAndGet();
        HealthStatistics.instance().setRunningPrograms(count);
    }
    int getAndResetMaxRunningPrograms() {
        return HealthStatistics.instance().getAndResetMaxRunningPrograms();
    }
    int getAndResetNewRunningPrograms() {
        return HealthStatistics.instance().getAndReserNewRunningPrograms();
    }

    public Integer getOpenConnections() {
        return openConnections.get();
    }
    /**
     * Same sequence as incLoadedChunks, applied to the open-connection counter.
     */
    public void incOpenConnections() {
        final int count = openConnections.incrementAndGet();
        HealthStatistics.instance().setOpenConnections(count);
        HealthStatistics.instance().incOpenConnections();
    }
    public void decOpenConnections() {
        final int count = openConnections.decrementAndGet();
        HealthStatistics.instance().setOpenConnections(count);
    }
    int getAndResetMaxOpenConnections() {
        return HealthStatistics.instance().getAndResetMaxOpenConnections();
    }
    int getAndResetNewOpenConnections() {
        return HealthStatistics.instance().getAndReserNewOpenConnections();
    }

    public Integer getOpenRemoteViews() {
        return openRemoteViews.get();
    }
    /**
     * Same sequence as incLoadedChunks, applied to the open-remote-view counter.
     */
    public void incOpenRemoteViews() {
        final int count = openRemoteViews.incrementAndGet();
        HealthStatistics.instance().setOpenRemoteViews(count);
        HealthStatistics.instance().incOpenRemoteViews();
    }
    public void decOpenRemoteViews() {
        final int count = openRemoteViews.decrementAndGet();
        HealthStatistics.instance().setOpenRemoteViews(count);
    }
    int getAndResetMaxOpenRemoteViews() {
        return HealthStatistics.instance().getAndResetMaxOpenRemoteViews();
    }
    int getAndResetNewOpenRemoteViews() {
        return HealthStatistics.instance().getAndReserNewOpenRemoteViews();
    }

    public Integer getLoggedInStudents() {
        return loggedInStudents.get();
    }
    /**
     * Same sequence as incLoadedChunks, applied to the logged-in-student counter.
     */
    public void incLoggedInStudents() {
        final int count = loggedInStudents.incrementAndGet();
        HealthStatistics.instance().setLoggedInStudents(count);
        HealthStatistics.instance().incLoggedInStudents();
    }
    public void decLoggedInStudents() {
        final int count = loggedInStudents.decrementAndGet();
        HealthStatistics.instance().setLoggedInStudents(count);
    }
    int getAndResetMaxLoggedInStudents() {
        return HealthStatistics.instance().getAndResetMaxLoggedInStudents();
    }
    int getAndResetNewLoggedInStudents() {
        return HealthStatistics.instance().getAndReserNewLoggedInStudents();
    }

    /**
     * The entry records its own timestamp when it is created, so the log shows when the event was
     * reported, not when the runnable started.
     */
    public void slowRunnableOnServerThread(String postingThreadName, long duration) {
        slowRunnableOnServerThreadLog.add(new SlowRunnableLogEntry(postingThreadName, duration));
    }
    /**
     * The copy is made while holding the wrapper's lock, so the returned list is a consistent
     * snapshot of up to 15 entries that later adds cannot change.
     */
    public List<SlowRunnableLogEntry> getSlowRunnableOnServerThreadLog() {
        synchronized (slowRunnableOnServerThreadLog) {
            return new ArrayList<>(slowRunnableOnServerThreadLog);
        }
    }

    /**
     * Adds one overload event; once 15 are held, each new one evicts the oldest.
     */
    public void serverOverloaded(long msBehind, long ticksSkipped) {
        serverOverloadedLog.add(new ServerOverloadedLogEntry(msBehind, ticksSkipped));
    }
    public List<ServerOverloadedLogEntry> getServerOverloadedLog() {
        synchronized (serverOverloadedLog) {
            return new ArrayList<>(serverOverloadedLog);
        }
    }

    public void addExecutor(String name, Executor service) {
        executors.add(new ExecutorInfo(name, service));
    }
    public void removeExecutor(Executor service) {
        // Matches by reference, not equals, and removes every entry holding that executor, even if
        // it was added several times under different names.
        executors.removeIf(info -> info.executor == service);
    }
    /**
     * Each line is the registered name followed by the executor's own toString, so how much state
     * is shown depends on the executor class.
     */
    public List<String> getExecutorServicesState() {
        return executors.stream()
                .map(info -> info.name + ": " + info.executor.toString())
                .collect(Collectors.toList());
    }


    /**
     * Windowed statistics shared by every HealthMonitor call. For each figure it keeps the latest
     * value and the largest value since the last reset, and for the counters also how many
     * increments happened in the window.
     */
    static class HealthStatistics {
        /**
         * Separate locks keep the tick-time group and the memory group consistent as a whole, so a
         * reader never sees a sum updated without its count; the two groups do not block each
         * other.
         */
        private final Object tickTimeMonitor = new Object();
        private final Object memoryUsageMonitor = new Object();

        private final AtomicLong sumTickTime = new AtomicLong();
        private final AtomicInteger numTickTime = new AtomicInteger();

        private final AtomicLong maxMemoryUsage = new AtomicLong();
        private final AtomicLong maxTickTime = new AtomicLong();

        private final AtomicLong lastMemoryUsage = new AtomicLong();
        private final AtomicLong lastTickTime = new AtomicLong();

        private final AtomicInteger maxLoadedChunks = new AtomicInteger();
        private final AtomicInteger maxHakkunsCount = new AtomicInteger();
        private final AtomicInteger maxRunningPrograms = new AtomicInteger();
        private final AtomicInteger maxOpenConnections = new AtomicInteger();
        private final AtomicInteger maxOpenRemoteViews = new AtomicInteger();
        private final AtomicInteger maxLoggedInStudents = new AtomicInteger();
        private final AtomicInteger newLoadedChunks = new AtomicInteger();
        private final AtomicInteger newHakkunsCount = new AtomicInteger();
        private final AtomicInteger newRunningPrograms = new AtomicInteger();
        private final AtomicInteger newOpenConnections = new AtomicInteger();
        private final AtomicInteger newOpenRemoteViews = new AtomicInteger();
        private final AtomicInteger newLoggedInStudents = new AtomicInteger();

        private final AtomicInteger lastLoadedChunks = new AtomicInteger();
        private final AtomicInteger lastHakkunsCount = new AtomicInteger();
        private final AtomicInteger lastRunningPrograms = new AtomicInteger();
        private final AtomicInteger lastOpenConnections = new AtomicInteger();
        private final AtomicInteger lastOpenRemoteViews = new AtomicInteger();
        private final AtomicInteger lastLoggedInStudents = new AtomicInteger();

        /**
         * Example: ticks of 40 and 60 give sum 100, count 2, last 60 and max 60.
         */
        void setTickTime(long value) {
            synchronized (tickTimeMonitor) {
                sumTickTime.updateAndGet(time -> time + value);
                numTickTime.incrementAndGet();
                lastTickTime.set(value);
                maxTickTime.updateAndGet(it -> Math.max(it, value));
            }
        }

        /**
         * The max is reset to the last tick rather than zero, so the next window starts at the
         * current level. With ticks 40, 90, 60 it returns 90 and leaves max at 60.
         */
        long getAndResetMaxTickTime() {
            synchronized (tickTimeMonitor) {
                long value = lastTickTime.get();
                return maxTickTime.getAndSet(value);
            }
        }

        /**
         * With sum 100 and count 2 this returns 50.0. If no tick was recorded since the last
         * reset, both values are zero and the double division gives NaN instead of throwing.
         */
        double getAndResetAvgTickTime() {
            synchronized (tickTimeMonitor) {
                long sum = sumTickTime.get();
                long num = numTickTime.get();
                double avg = (double)sum / (double) num;

                sumTickTime.set(0);
                numTickTime.set(0);

                return avg;
            }
        }
        
        /**
         * Unlike tick time, memory keeps no sum, so only the latest value and the window maximum
         * are available.
         */
        void setMemoryUsage(long value) {
            synchronized (memoryUsageMonitor) {
                lastMemoryUsage.set(value);
                maxMemoryUsage.updateAndGet(it -> Math.max(it, value));
            }
        }

        /**
         * Returns the window's peak memory and seeds the next window with the latest sample, using
         * the same reset rule as getAndResetMaxTickTime.
         */
        long getAndResetMaxMemoryUsage() {
            synchronized (memoryUsageMonitor) {
                long value = lastMemoryUsage.get();
                return maxMemoryUsage.getAndSet(value);
            }
        }


        /**
         * These two atomics are updated one after the other without a shared lock, so each one is
         * consistent on its own but a concurrent reset may fall between them.
         */
        void setLoadedChunks(int value) {
            lastLoadedChunks.set(value);
            maxLoadedChunks.updateAndGet(it -> Math.max(it, value));
        }
        void incLoadedChunks() {
            newLoadedChunks.incrementAndGet();
        }
        /**
         * Example: counts 3, 5, 4 leave max 5 and last 4; this returns 5 and sets max to 4.
         */
        int getAndResetMaxLoadedChunks() {
            int count = lastLoadedChunks.get();
            return maxLoadedChunks.getAndSet(count);
        }
        /**
         * getAndSet(0) reads and clears in one atomic step, so increments that race with the reset
         * are counted in either the old window or the new one, and none are lost.
         */
        int getAndReserNewLoadedChunks() {
            return newLoadedChunks.getAndSet(0);
        }

        void setHakkunsCount(int value) {
            lastHakkunsCount.set(value);
            maxHakkunsCount.updateAndGet(it -> Math.max(it, value));
        }
        void incHakkunsCount() {
            newHakkunsCount.incrementAndGet();
        }
        int getAndResetMaxHakkunsCount() {
            int count = lastHakkunsCount.get();
            return maxHakkunsCount.getAndSet(count);
        }
        int getAndReserNewHakkunsCount() {
            return newHakkunsCount.getAndSet(0);
        }

        void setRunningPrograms(int value) {
            lastRunningPrograms.set(value);
            maxRunningPrograms.updateAndGet(it -> Math.max(it, value));
        }
        void incRunningPrograms() {
            newRunningPrograms.incrementAndGet();
        }
        int getAndResetMaxRunningPrograms() {
            int count = lastRunningPrograms.get();
            return maxRunningPrograms.getAndSet(count);
        }
        int getAndReserNewRunningPrograms() {
            return newRunningPrograms.getAndSet(0);
        }

        void setOpenConnections(int value) {
            lastOpenConnections.set(value);
            maxOpenConnections.updateAndGet(it -> Math.max(it, value));
        }
        void incOpenConnections() {
            newOpenConnections.incrementAndGet();
        }
        int getAndResetMaxOpenConnections() {
            int count = lastOpenConnections.get();
            return maxOpenConnections.getAndSet(count);
        }
        int getAndReserNewOpenConnections() {
            return newOpenConnections.getAndSet(0);
        }

        void setOpenRemoteViews(int value) {
            lastOpenRemoteViews.set(value);
            maxOpenRemoteViews.updateAndGet(it -> Math.max(it, value));
        }
        void incOpenRemoteViews() {
            newOpenRemoteViews.incrementAndGet();
        }
        int getAndResetMaxOpenRemoteViews() {
            int count = lastOpenRemoteViews.get();
            return maxOpenRemoteViews.getAndSet(count);
        }
        int getAndReserNewOpenRemoteViews() {
            return newOpenRemoteViews.getAndSet(0);
        }

        void setLoggedInStudents(int value) {
            lastLoggedInStudents.set(value);
            maxLoggedInStudents.updateAndGet(it -> Math.max(it, value));
        }
        void incLoggedInStudents() {
            newLoggedInStudents.incrementAndGet();
        }
        int getAndResetMaxLoggedInStudents() {
            int count = lastLoggedInStudents.get();
            return maxLoggedInStudents.getAndSet(count);
        }
        int getAndReserNewLoggedInStudents() {
            return newLoggedInStudents.getAndSet(0);
        }

        /**
         * Uses the same lazy holder idiom as HealthMonitor.instance, so every caller shares one
         * statistics object.
         */
        public static HealthStatistics instance() {
            return HealthStatistics.StaticHolder.INSTANCE;
        }

        private static class StaticHolder {
            static final HealthStatistics INSTANCE = new HealthStatistics();
        }
    }

    /**
     * Fields are package-private with no accessors, so only code in this package can read an
     * entry's details.
     */
    public static class SlowRunnableLogEntry {
        /**
         * Timestamp in epoch milliseconds, taken when the entry is constructed.
         */
        long timestamp = System.currentTimeMillis();
        String postingThreadName;
        long duration;
        SlowRunnableLogEntry(String postingThreadName, long duration) {
            this.postingThreadName = postingThreadName;
            this.duration = duration;
        }
    }

    /**
     * One record per overload report, holding how far the server was behind and how many ticks it
     * skipped, as given by the caller.
     */
    public static class ServerOverloadedLogEntry {
        long timestamp = System.currentTimeMillis();
        long msBehind;
        long ticksSkipped;
        ServerOverloadedLogEntry(long msBehind, long ticksSkipped) {
            this.msBehind = msBehind;
            this.ticksSkipped = ticksSkipped;
        }
    }

    /**
     * The holder class is not initialized until instance() first touches INSTANCE, which is what
     * makes the singleton lazy.
     */
    private static class StaticHolder {
        static final HealthMonitor INSTANCE = new HealthMonitor();
    }
}
