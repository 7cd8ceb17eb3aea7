package app.runtime;

import java.util.List;

/**
 * A font family asked of a provider app, whose package must have these signing certificates
 * (byte arrays).
 */
public final class FontEntry {
    public final String authority;
    public final String packageName;
    public final String query;
    public final List certificates;
    public final String identifier;

    public FontEntry(String authority, String packageName, String query, List certificates) {
        this.authority = authority;
        this.packageName = packageName;
        this.query = query;
        this.certificates = certificates;
        this.identifier = authority + "-" + packageName + "-" + query;
    }
}
