// Stand-in for Capacitor Filesystem's EntryType.Directory: the type of a directory entry.
package filesystem;

public final class Directory {
}
