// Stand-in for the default context (minified core.LogTags) that task failures are reported under.
package core;

public final class LogTags {
    public static final String DEFAULT = "TaskRunner";
}
