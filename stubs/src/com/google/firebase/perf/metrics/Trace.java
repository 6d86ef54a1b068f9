/*
 * Measures the latest start-to-stop interval locally.
 */
package com.google.firebase.perf.metrics;

/**
 * Stand-in for firebase-perf's Trace: keeps its name and the time between start and stop, and
 * sends nothing.
 */
public class Trace {

    private final String name;
    private long startNanos;
    private long durationNanos;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        durationNanos = System.nanoTime() - startNanos;
    }
}
