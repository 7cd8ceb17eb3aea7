package app.files;

// Base of the Iterables helpers.
public abstract class IterableBase {
}
