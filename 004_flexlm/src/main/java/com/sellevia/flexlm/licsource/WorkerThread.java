package com.sellevia.flexlm.licsource;

/**
 * A simple implementation of a thread, it wraps the feature monitor.
 */
class WorkerThread extends Thread {

    final FeatureMonitor callback;

    /**
     * The name goes to Thread; run does nothing but call runMonitor.
     */
    WorkerThread(FeatureMonitor callback, String name) {
        super(name);
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.runMonitor();
    }
}
