/*
 * Thread base with a volatile running flag that starts true; other threads clear it, and
 * subclasses check it in run.
 */
package com.obvolio.radar.tv.service.base;

public abstract class StoppableThread extends Thread {
    private volatile boolean running = true;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
