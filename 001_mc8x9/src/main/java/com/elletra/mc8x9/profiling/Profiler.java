/*
 * Measures the elapsed time of tagged code sections per thread. time(tag) stamps a start for the
 * calling thread, endTime(tag) turns it into a duration folded into a per-thread-family profile,
 * and print and getMovingAvg report the results. All state sits in one static ConcurrentHashMap
 * keyed by tag, and compute on it serializes updates to a single tag. Start and end must come from
 * the same thread for the same tag: a second start before the end replaces the first, and an end
 * from a thread that never started that tag records nothing. Threads whose names differ only by a
 * trailing number share one profile.
 */
package com.elletra.mc8x9.profiling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class Profiler {
    private static Map<String, ProfileEntry> entries = new ConcurrentHashMap<>();

    public static void time(String tag) {
        // compute runs the lambda atomically per key, so the first call for a tag creates its
        // entry and later calls reuse it.
        entries.compute(tag, (key, oldValue) -> {
            // The start stamp is read inside compute, after any wait for another thread working on
            // the same tag, so that wait is not charged to the section.
            long time = System.nanoTime();
            Thread thread = Thread.currentThread();
            var entry = oldValue == null ? new ProfileEntry() : oldValue;
            entry.addCall(thread, time);
            return entry;
        });
    }

    public static void endTime(String tag) {
        entries.compute(tag, (key, oldValue) -> {
            // Without a prior start an empty entry is still created, so the tag later appears in
            // print with no thread lines under it.
            var entry = oldValue == null ? new ProfileEntry() : oldValue;
            long time = System.nanoTime();
            Thread thread = Thread.currentThread();
            entry.endCall(thread, time);
            return entry;
        });
    }

    public static void clear() {
        System.out.println("Clearing profile info.");
        entries.clear();
    }

    public static void print() {
        System.out.println("Profile stats:");
        // Keys are copied into a TreeSet so tags print in alphabetical order; the map itself has
        // none.
        SortedSet<String> keys = new TreeSet<>(entries.keySet());
        for (String key : keys) {
            System.out.println("  " + key);
            var entry = entries.get(key);
            entry.byThread().forEach(item -> System.out.println("    " + item.threadName + ": " + formatNanoTime(item.avgTimeNano) + " (" + item.callsNum + " calls in total " + formatNanoTime(item.totalTimeNano) + ")"));
        }
    }

    /**
     * For each tag, builds a map holding three nanosecond values per thread family: the mean of
     * its last ten calls, and the sum and mean of those ten that ended within the past second.
     * Keys take the form "name (10 exec avg)", "name (sec sum)" and "name (sec avg)".
     */
    public static Map<String, Map<String, Double>> getMovingAvg() {
        var result = new HashMap<String, Map<String, Double>>();
        entries.forEach((key, entry) -> {
            var items = new HashMap<String, Double>();
            entry.byThread().forEach(item -> {
                var d = items.put(item.threadName + " (10 exec avg)", item.avgTimeNano);
            });
            entry.byThread().forEach(item -> {
                var d = items.put(item.threadName + " (sec sum)", item.lastSecondSumNano);
            });
            entry.byThread().forEach(item -> {
                var d = items.put(item.threadName + " (sec avg)", item.lastSecondAvgTimeNano);
            });
            result.put(key, items);
        });
        return result;
    }

    /**
     * Picks the largest unit that keeps the value under 1000: 850 gives "850ns", 1500 gives 1.5
     * rounded to "2us", 2_345_678 gives "2.346ms".
     */
    private static String formatNanoTime(long timeNano) {
        if (timeNano < 1000) {
            return Math.round(timeNano) + "ns";
        }
        double timeMicro = (double) timeNano / 1000.0;
        if (timeMicro < 1000) {
            return Math.round(timeMicro) + "us";
        }
        double timeMilli = timeMicro / 1000.0;
        if (timeMilli < 1000) {
            return String.format("%.3f", timeMilli) + "ms";
        }
        var timeSec = timeMilli / 1000.0;
        return String.format("%.3f", timeSec) + "s";
    }

    /**
     * Same scale as the long overload; used for averages, which are doubles.
     */
    private static String formatNanoTime(double timeNano) {
        if (timeNano < 1000) {
            return Math.round(timeNano) + "ns";
        }
        double timeMicro = timeNano / 1000.0;
        if (timeMicro < 1000) {
            return Math.round(timeMicro) + "us";
        }
        double timeMilli = timeMicro / 1000.0;
        if (timeMilli < 1000) {
            return String.format("%.3f", timeMilli) + "ms";
        }
        var timeSec = timeMilli / 1000.0;
        return String.format("%.3f", timeSec) + "s";
    }

    /**
     * Per-tag state: open start stamps keyed by full thread name, and finished-call statistics
     * keyed by the simplified name.
     */
    private static class ProfileEntry {
        Map<String, ThreadProfile> threadProfile = new HashMap<>();
        Map<String, CallInfo> currentCalls = new HashMap<>();

        void addCall(Thread thread, long timeNano) {
            CallInfo call = new CallInfo(thread, timeNano);
            // Keyed by full name so two threads of one pool timing the same tag keep separate
            // start stamps.
            currentCalls.put(thread.getName(), call);
        }

        synchronized void endCall(Thread thread, long timeNano) {
            String threadName = thread.getName();
            CallInfo call = currentCalls.get(threadName);
            if (call == null) {
                return;
            }
            call.endTimeNano = timeNano;
            // Durations are merged under the simplified name, e.g. "pool-1-thread-2" becomes
            // "pool-1-thread", so all threads of that pool feed one profile.
            String simpleThreadName = getThreadSimpleName(threadName);
            threadProfile.compute(simpleThreadName, (key, oldValue) -> {
                var profile = oldValue == null ? new ThreadProfile(key) : oldValue;
                profile.addCall(call.time());
                return profile;
            });
        }

        /**
         * Returns copies made by the copy constructor, which also computes the averages at this
         * moment, so readers work on the copies, not on the live profiles.
         */
        synchronized List<ThreadProfile> byThread() {
            List<ThreadProfile> result = new ArrayList<>();
            threadProfile.forEach((key, value) -> result.add(new ThreadProfile(value)));
            return result;
        }

        // strips a trailing thread number, e.g. "pool-3" -> "pool"
        private static String getThreadSimpleName(String threadName) {
            return threadName.replaceFirst("[-]?\\s?\\d*$", "");
        }

        /**
         * callsNum and totalTimeNano cover every call since the last clear, while callTimes keeps
         * only the ten most recent.
         */
        static class ThreadProfile {
            String threadName;
            String simpleThreadName;
            long callsNum;
            long totalTimeNano;
            double avgTimeNano;
            double lastSecondAvgTimeNano;
            double lastSecondSumNano;
            List<CallTime> callTimes;

            ThreadProfile(String threadName) {
                this.threadName = threadName;
                callTimes = new ArrayList<>();
            }

            ThreadProfile(ThreadProfile profile) {
                threadName = profile.threadName;
                simpleThreadName = getThreadSimpleName(threadName);
                callsNum = profile.callsNum;
                totalTimeNano = profile.totalTimeNano;
                callTimes = new ArrayList<>(profile.callTimes);
                avgTimeNano = 0.0;
                if(callTimes.size()>0) {
                    // The sum is a long divided by an int size, so the fraction is lost before
                    // conversion to double; e.g. times 3, 4 and 4 give 11/3 = 3.0.
                    avgTimeNano = callTimes.stream().map(callTime -> callTime.time).reduce(0L,(sum,callTime) -> sum + callTime)/callTimes.size();
                }
                var timestamp = System.nanoTime();
                // A call counts as recent if its end stamp is at most 1_000_000_000 ns (one
                // second) old; because only ten are kept, both figures cover at most ten calls.
                var lastSecondCount = callTimes.stream().filter(callTime -> callTime.timestamp >= (timestamp - 1_000_000_000)).count();
                lastSecondSumNano = callTimes.stream().filter(callTime -> callTime.timestamp >= (timestamp - 1_000_000_000)).map(callTime -> callTime.time).reduce(0L, (sum, time) -> sum + time );
                // Here the sum is already a double, so the fraction survives: 11 over 3 recent
                // calls gives about 3.67.
                lastSecondAvgTimeNano = lastSecondCount > 0 ? lastSecondSumNano / lastSecondCount : 0.0;
            }

            void addCall(long time) {
                callsNum++;
                totalTimeNano += time;
                // The stamp records when the call ended, which is what the one-second window in
                // the copy constructor filters on.
                var timestamp = System.nanoTime();
                callTimes.add(new CallTime(time, timestamp));
                // Removing index 0 drops the oldest call, keeping the window at ten, which the "10
                // exec avg" label reports.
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

            CallInfo(Thread thread, long startTimeNano) {
                this.threadName = thread.getName();
                this.startTimeNano = startTimeNano;
            }

            /**
             * Both stamps come from System.nanoTime, so only their difference is meaningful.
             */
            long time() {
                return endTimeNano - startTimeNano;
            }
        }
    }
}
