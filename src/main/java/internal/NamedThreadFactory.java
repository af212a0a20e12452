/*
 * Makes new, unstarted threads for an executor to start.
 */
package internal;

import java.util.concurrent.ThreadFactory;

/* Gives every thread the same name and daemon flag. */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.name);
        // Set before the thread starts, since setDaemon throws on a running thread; daemon threads
        // do not keep the JVM alive.
        thread.setDaemon(this.daemon);
        return thread;
    }
}
