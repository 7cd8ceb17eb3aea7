/*
 * Every thread it makes runs the given task under the same name, so thread names cannot tell those
 * threads apart.
 */
package app.runtime;

import java.util.concurrent.ThreadFactory;

/**
 * Names FontLoader's threads "fonts".
 */
public final class ThreadFactoryImpl implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "fonts");
    }
}
