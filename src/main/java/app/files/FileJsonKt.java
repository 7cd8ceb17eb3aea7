/*
 * Builds Capacitor JSObject payloads for file results: one that holds only a URI string, and one
 * that copies a FileInfo's name, size, timestamps and uri, with its type reduced to a string.
 */
package app.files;

import android.net.Uri;

import com.getcapacitor.JSObject;

import filesystem.Directory;
import filesystem.FileInfo;
import kotlin.jvm.internal.Intrinsics;

public abstract class FileJsonKt {
    public static final JSObject uriToJson(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        JSObject json = new JSObject();
        json.put("uri", uri.toString());
        return json;
    }

    public static final JSObject fileInfoToJson(FileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(fileInfo, "<this>");
        JSObject json = new JSObject();
        json.put("name", fileInfo.name);
        // Any type that is not a Directory instance is reported as "file".
        json.put("type", fileInfo.type instanceof Directory ? "directory" : "file");
        json.put("size", fileInfo.size);
        json.put("mtime", fileInfo.mtime);
        json.put("ctime", fileInfo.ctime);
        json.put("uri", fileInfo.uri);
        return json;
    }
}
