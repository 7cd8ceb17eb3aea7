package app.runtime;

/**
 * Takes a result handed over by TaskRunner kind 1.
 */
public interface ResultConsumer {
    void accept(Object value);
}
