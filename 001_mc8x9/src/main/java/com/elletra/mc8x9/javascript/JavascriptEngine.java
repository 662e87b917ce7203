/*
 * Base for the script engines: it holds the world, a static instance slot that subclasses fill in
 * their constructors, and two cached daemon thread pools, one for script execution and one for
 * Workers. A Worker's run calls doWork and hands the resulting Event to its BlockManipulator
 * through offer, and addWorker submits it to the worker pool.
 */
package com.elletra.mc8x9.javascript;

import com.elletra.mc8x9.javascript.wrappers.Event;
import com.elletra.mc8x9.manipulators.BlockManipulator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.World;

public class JavascriptEngine {

    protected static JavascriptEngine instance;
    protected final World world;
    protected final ExecutorService pool;
    protected final ExecutorService workerPool;
    /**
     * Shared by both thread factories, so thread numbers are unique across the two pools, e.g.
     * Rhino JS Execution Thread 1 then Worker Thread 2.
     */
    protected static AtomicInteger ids = new AtomicInteger();

    public JavascriptEngine(World world) {
        this.world = world;
        pool =  Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "Rhino JS Execution Thread " + ids.incrementAndGet());
            // Daemon threads never keep the JVM alive, so a stuck script cannot block shutdown.
            t.setDaemon(true);
            return t;
        });
        workerPool =  Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "Worker Thread " + ids.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    public Future<?> addWorker(Worker worker) {
        return workerPool.submit(worker);
    }

    public static abstract class Worker implements Runnable {
        BlockManipulator manipulator;

        public Worker(BlockManipulator manipulator) {
            this.manipulator = manipulator;
        }

        public abstract Event doWork();

        @Override
        public void run() {
            Event event = doWork();
            manipulator.offer(event);
        }
    }

}
