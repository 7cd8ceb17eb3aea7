// Stand-in for Capacitor Filesystem's FileInfo: an entry's name, type, size, mtime, ctime and uri.
package filesystem;

public final class FileInfo {
    public final String name;
    public final Object type;
    public final long size;
    public final long mtime;
    public final Long ctime;
    public final String uri;

    public FileInfo(String name, Object type, long size, long mtime, Long ctime, String uri) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.mtime = mtime;
        this.ctime = ctime;
        this.uri = uri;
    }
}
