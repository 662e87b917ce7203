/*
 * Measures how long tagged code sections take on each thread and reports the results. A caller
 * wraps a section in time() and endTime() with the same tag and optional group. Each such pair
 * stores one duration under a key made of the tag plus the group, and threads whose names differ
 * only by a trailing number share their statistics. print() writes sorted figures to standard
 * output, getMovingAvg() returns snapshot figures, and clear() drops everything. Every access to
 * the shared map holds its lock, and that lock is what keeps the plain HashMaps inside each entry
 * consistent across threads.
 */
package com.elletra.mc8x9.profiling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class Profiler {

    /**
     * Keyed by tag and group. An entry is created by the first time() or endTime() for its key and
     * is removed only by clear().
     */
    private static final Map<ProfileKey, ProfileEntry> entries = new ConcurrentHashMap<ProfileKey, ProfileEntry>();

    public static void time(String tag) {
        time(tag, "");
    }

    public static void time(String tag, String group) {
        synchronized (entries) {
            // The clock is read inside the lock, so any wait for the lock falls before the start
            // stamp. A second time() on the same thread before endTime() replaces the pending
            // start.
            entries.compute(new ProfileKey(tag, group), (key, oldValue) -> {
                long time = System.nanoTime();
                String threadName = Thread.currentThread().getName();
                ProfileEntry entry = oldValue == null ? new ProfileEntry() : oldValue;
                entry.addCall(threadName, time);
                return entry;
            });
        }
    }

    public static void endTime(String tag) {
        endTime(tag, "");
    }

    /**
     * This must follow time() with the same tag and group on the same thread. Otherwise endCall
     * finds no start record and records nothing.
     */
    public static void endTime(String tag, String group) {
        synchronized (entries) {
            // Here the clock is read after the lock is taken, so any wait for it counts toward the
            // measured duration. Without a matching start, the entry still appears in print(), but
            // with no thread lines.
            entries.compute(new ProfileKey(tag, group), (key, oldValue) -> {
                long time = System.nanoTime();
                String threadName = Thread.currentThread().getName();
                ProfileEntry entry = oldValue == null ? new ProfileEntry() : oldValue;
                entry.endCall(threadName, time);
                return entry;
            });
        }
    }

    public static void clear() {
        synchronized (entries) {
            System.out.println("Clearing profile info.");
            entries.clear();
        }
    }

    public static void print() {
        synchronized (entries) {
            System.out.println("Profile stats:");
            // Output is ordered by group, then by tag, with nulls first. Keys with an empty group
            // sort before any named group.
            SortedSet<ProfileKey> keys = new TreeSet<ProfileKey>(
                    Comparator.<ProfileKey, String>comparing(ProfileKey::getGroup,
                            Comparator.nullsFirst(Comparator.<String>naturalOrder()))
                            .thenComparing(ProfileKey::getTag, Comparator.nullsFirst(Comparator.<String>naturalOrder())));
            keys.addAll(entries.keySet());
            for (ProfileKey key : keys) {
                System.out.println("  " + key);
                // This is never null, because the keys were copied from this map under the same
                // lock.
                ProfileEntry entry = entries.get(key);
                // The average covers only the last ten recorded calls, while the call count and
                // total cover every call for that thread name.
                entry.byThread().forEach(item -> {
                    System.out.println("    " + item.threadName + ": " + formatNanoTime(item.avgTimeNano) + " ("
                            + item.callsNum + " calls in total " + formatNanoTime(item.totalTimeNano) + ")");
                });
            }
        }
    }

    public static Map<ProfileKey, Map<String, Double>> getMovingAvg() {
        Map<ProfileKey, Map<String, Double>> result;
        synchronized (entries) {
            result = new HashMap<ProfileKey, Map<String, Double>>();
            // Each thread name gives four entries, all in nanoseconds: the average of the last ten
            // calls, the latest duration, and the sum and the average of the retained calls
            // recorded within the last second.
            entries.forEach((key, entry) -> {
                Map<String, Double> items = new HashMap<String, Double>();
                entry.byThread().forEach(item -> {
                    Double d = items.put(item.threadName + " (10 exec avg)", item.avgTimeNano);
                });
                entry.byThread().forEach(item -> {
                    Double d = items.put(item.threadName + " (last exec)", item.lastTimeNano);
                });
                entry.byThread().forEach(item -> {
                    Double d = items.put(item.threadName + " (sec sum)", item.lastSecondSumNano);
                });
                entry.byThread().forEach(item -> {
                    Double d = items.put(item.threadName + " (sec avg)", item.lastSecondAvgTimeNano);
                });
                result.put(key, items);
            });
        }
        // The result is built from per-thread snapshot copies, so later timings leave the returned
        // maps unchanged.
        return result;
    }

    /**
     * Picks the largest unit that keeps the value under 1000. For example, 1,500,000 ns is 1500
     * us, which becomes 1.5 ms and prints as "1.500ms" with the default locale's decimal
     * separator. Nanosecond and microsecond values are rounded to whole numbers.
     */
    private static String formatNanoTime(long timeNano) {
        if (timeNano < 1000) {
            return Math.round(timeNano) + "ns";
        }
        double timeMicro = (double) timeNano / 1000;
        if (timeMicro < 1000) {
            return Math.round(timeMicro) + "us";
        }
        double timeMilli = timeMicro / 1000;
        if (timeMilli < 1000) {
            return String.format("%.3f", timeMilli) + "ms";
        }
        double timeSec = timeMilli / 1000;
        return String.format("%.3f", timeSec) + "s";
    }

    private static String formatNanoTime(double timeNano) {
        if (timeNano < 1000) {
            return Math.round(timeNano) + "ns";
        }
        double timeMicro = timeNano / 1000;
        if (timeMicro < 1000) {
            return Math.round(timeMicro) + "us";
        }
        double timeMilli = timeMicro / 1000;
        if (timeMilli < 1000) {
            return String.format("%.3f", timeMilli) + "ms";
        }
        double timeSec = timeMilli / 1000;
        return String.format("%.3f", timeSec) + "s";
    }

    public static class ProfileKey {

        private final String tag;
        private final String group;

        ProfileKey(String tag, String group) {
            this.tag = tag;
            this.group = group;
        }

        public String getTag() {
            return tag;
        }

        public String getGroup() {
            return group;
        }

        /**
         * Both fields are compared, so one tag used in two groups gives two separate entries.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            ProfileKey that = (ProfileKey) o;
            return Objects.equals(tag, that.tag) &&
                    Objects.equals(group, that.group);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tag, group);
        }

        @Override
        public String toString() {
            return group.isEmpty() ? tag : group + ": " + tag;
        }

    }

    private static class ProfileEntry {

        Map<String, ThreadProfile> threadProfile;
        Map<String, CallInfo> currentCalls;

        ProfileEntry() {
            threadProfile = new HashMap<String, ThreadProfile>();
            currentCalls = new HashMap<String, CallInfo>();
        }

        void addCall(String threadName, long timeNano) {
            CallInfo call = new CallInfo(threadName, timeNano);
            // Keyed by the full thread name, so each thread of a pool keeps its own pending start.
            currentCalls.put(threadName, call);
        }

        void endCall(String threadName, long timeNano) {
            CallInfo call = currentCalls.get(threadName);
            if (call == null) {
                return;
            }
            call.endTimeNano = timeNano;

            String simpleThreadName = getThreadSimpleName(threadName);
            // Statistics are keyed by the simplified name, so durations from "worker-1" and
            // "worker-2" land in one profile.
            threadProfile.compute(simpleThreadName, (key, oldValue) -> {
                ThreadProfile profile = oldValue == null ? new ThreadProfile(key) : oldValue;
                profile.addCall(call.time());
                return profile;
            });
        }

        List<ThreadProfile> byThread() {
            List<ThreadProfile> result = new ArrayList<ThreadProfile>();
            // Returns copies, and the copy constructor computes the averages at the moment of the
            // call.
            threadProfile.forEach((key, value) -> result.add(new ThreadProfile(value)));
            return result;
        }

        // Strips a trailing thread number (e.g. "-3") so pooled threads share one profile
        private static String getThreadSimpleName(String threadName) {
            // Removes an optional hyphen, an optional space and any trailing digits, so "Worker
            // 12" becomes "Worker". A name with none of these ends matches only the empty tail and
            // stays unchanged.
            return threadName.replaceFirst("[-]?\\s?\\d*$", "");
        }

        static class ThreadProfile {
            String threadName;
            String simpleThreadName;
            long callsNum;
            long totalTimeNano;
            double avgTimeNano;
            double lastTimeNano;
            double lastSecondAvgTimeNano;
            double lastSecondSumNano;
            List<CallTime> callTimes;

            ThreadProfile(String threadName) {
                this.threadName = threadName;
                this.callTimes = new ArrayList<CallTime>();
            }

            ThreadProfile(ThreadProfile profile) {
                this.threadName = profile.threadName;
                this.simpleThreadName = ProfileEntry.getThreadSimpleName(threadName);
                this.callsNum = profile.callsNum;
                this.totalTimeNano = profile.totalTimeNano;
                this.callTimes = new ArrayList<CallTime>(profile.callTimes);
                this.avgTimeNano = 0;
                this.lastTimeNano = 0;
                if (callTimes.size() > 0) {
                    // The long sum is divided as a long, so the average is cut to whole
                    // nanoseconds; for example, 3 + 4 over two calls gives 3.
                    this.avgTimeNano = callTimes.stream().map(callTime -> callTime.time)
                            .reduce(0l, Long::sum) / callTimes.size();
                    this.lastTimeNano = callTimes.get(callTimes.size() - 1).time;
                }
                long timestamp = System.nanoTime();
                // Only calls still held in the ten-item window count, so the last-second figures
                // cover at most ten calls.
                long lastSecondCount = callTimes.stream().filter(callTime -> callTime.timestamp >= timestamp - 1e9)
                        .count();
                this.lastSecondSumNano = callTimes.stream().filter(callTime -> callTime.timestamp >= timestamp - 1e9)
                        .map(callTime -> callTime.time).reduce(0l, Long::sum);
                // The sum is already a double here, so this average keeps its fraction.
                this.lastSecondAvgTimeNano = lastSecondCount > 0 ? this.lastSecondSumNano / lastSecondCount : 0;
            }

            /**
             * The count and total include every call, while callTimes keeps only the latest ten,
             * so the eleventh call drops the oldest.
             */
            void addCall(long time) {
                callsNum++;
                totalTimeNano += time;
                long timestamp = System.nanoTime();
                callTimes.add(new CallTime(time, timestamp));
                if (callTimes.size() > 10) {
                    callTimes.remove(0);
                }
            }

            private class CallTime {
                long time;
                long timestamp;

                CallTime(long time, long timestamp) {
                    this.time = time;
                    this.timestamp = timestamp;
                }
            }

        }

        static class CallInfo {
            String threadName;
            long startTimeNano;
            long endTimeNano;

            CallInfo(String threadName, long startTimeNano) {
                this.threadName = threadName;
                this.startTimeNano = startTimeNano;
            }

            long time() {
                return endTimeNano - startTimeNano;
            }
        }
    }
}
