/*
 * Runs work on the Minecraft server thread and reports work that runs slowly there. Both
 * ensureServerThread overloads run the work in place on the runtime engine's sync event handler
 * thread. On any other thread they schedule it on the server and block until it is done, then warn
 * when the scheduled part took 100 ms or more and the caller's thread is not named "Server
 * thread". postToServerThread schedules without waiting and returns a future. It captures the
 * caller's stack up front so it can print it if the run is slow.
 */
package com.elletra.mc8x9.util;

import com.google.common.util.concurrent.Futures;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.runtime.IRuntimeEngine;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Threading {
    private static final int PRINT_WARNING_MIN_DURATION = 100;

    private static boolean isCurrentThreadSyncEventHandlerThread() {
        IRuntimeEngine runtime = Main.instance.runtimeEngine;
        // With no runtime engine, every call goes through the server's task queue.
        return runtime != null && runtime.isCurrentThreadSyncEventHandlerThread();
    }

    public static <E> Optional<E> ensureServerThread(Callable<E> callable) {
        String threadName = Thread.currentThread().getName();
        long start = System.nanoTime();
        AtomicLong startInner = new AtomicLong();
        try {
            if (isCurrentThreadSyncEventHandlerThread()) {
                // Runs the callable in place; any exception it throws lands in the catch below,
                // and both a null result and a failure give an empty Optional.
                return Optional.ofNullable(Futures.immediateFuture(callable.call()).get());
            } else {
                MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
                E result = server.func_175586_a(() -> {
                    long start1 = System.nanoTime();
                    E result1 = callable.call();
                    // startInner holds only the milliseconds spent inside the callable on the
                    // server thread; the in-place branch never sets it, so that branch never
                    // warns.
                    startInner.set((System.nanoTime() - start1) / 1000000);
                    return result1;
                }).get();
                return Optional.ofNullable(result);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return Optional.empty();
        } catch (Exception e) {
            e.printStackTrace();
            return Optional.empty();
        } finally {
            long duration = (System.nanoTime() - start) / 1000000;
            // 100ms 以上かかると警告
            if (!threadName.equals("Server thread") && (startInner.get() >= PRINT_WARNING_MIN_DURATION)) {
                HealthMonitor.instance().slowRunnableOnServerThread(threadName, duration);
                System.err.println(threadName + " [" + duration + " ms] (" + startInner + "ms)");
                // スタックトレースを表示
                try {
                    // Thrown and caught at once to print the calling thread's stack, not the
                    // server thread's.
                    throw new Exception("Debug slow runnable insight");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void ensureServerThread(Runnable r)
    {
        String threadName = Thread.currentThread().getName();
        long start = System.nanoTime();
        AtomicLong startInner = new AtomicLong();
        try {
            // Only InterruptedException and ExecutionException are caught, so a runtime exception
            // from r in this in-place branch reaches the caller after the finally block.
            if (isCurrentThreadSyncEventHandlerThread()) {
                r.run();
            } else {
                MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
                server.func_152344_a(() -> {
                    long start1 = System.nanoTime();
                    r.run();
                    startInner.set((System.nanoTime() - start1) / 1000000);
                }).get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            long duration = (System.nanoTime() - start) / 1000000;
            // 100ms 以上かかると警告
            if (!threadName.equals("Server thread") && (startInner.get() >= PRINT_WARNING_MIN_DURATION)) {
                HealthMonitor.instance().slowRunnableOnServerThread(threadName, duration);
                System.err.println(threadName + " [" + duration + " ms] (" + startInner + "ms)");
                // スタックトレースを表示
                try {
                    throw new Exception("Debug slow runnable insight");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static CompletableFuture<Void> postToServerThread(Runnable r)
    {
        // Executors.callable wraps r so that it returns null.
        return postToServerThread(Executors.callable(r, null));
    }

    public static <T> CompletableFuture<T> postToServerThread(Callable<T> runnable) {
        CompletableFuture<T> future = new CompletableFuture<>();

        String threadName = Thread.currentThread().getName();
        // A one-element array lets the scheduled lambda read the text filled in inside the catch.
        final String[] nsp = {""};
        try {
            // 呼び出し元のスタックトレースを取得
            throw new Exception("Debug slow runnable insight");
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            nsp[0] = sw.toString();
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
            // The task is not waited on; the future completes when the server thread runs it, and
            // completes exceptionally if the callable throws.
            server.func_152344_a(() -> {
                long start = System.nanoTime();
                try {
                    T result = runnable.call();
                    future.complete(result);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    future.completeExceptionally(e1);
                }
                // Here duration covers only the run on the server thread, not the time spent
                // queued.
                long duration = (System.nanoTime() - start) / 1000000;
                // 100ms 以上かかると警告
                if (!threadName.equals("Server thread") && (duration >= PRINT_WARNING_MIN_DURATION)) {
                    HealthMonitor.instance().slowRunnableOnServerThread(threadName, duration);
                    System.err.println(threadName + " (" + duration + "ms)");
                    System.err.println(nsp[0]);
                }
            });
            return future;
        }
    }

    public static boolean isServerThread() {
        MinecraftServer minecraftServer = FMLCommonHandler.instance().getMinecraftServerInstance();
        return minecraftServer.func_152345_ab();
    }
}
