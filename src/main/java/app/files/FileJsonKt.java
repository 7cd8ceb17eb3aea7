package app.files;

import android.net.Uri;

import com.getcapacitor.JSObject;

import filesystem.Directory;
import filesystem.FileInfo;
import kotlin.jvm.internal.Intrinsics;

public abstract class FileJsonKt {
    public static final JSObject uriToJson(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        JSObject jSObject = new JSObject();
        jSObject.put("uri", uri.toString());
        return jSObject;
    }

    /**
     * The resulting object always carries the keys name, type, size, mtime, ctime and uri.
     */
    public static final JSObject fileInfoToJson(FileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(fileInfo, "<this>");
        String str;
        JSObject jSObject = new JSObject();
        jSObject.put("name", fileInfo.name);
        // Any type that is not a Directory, including null, is reported as "file".
        if (fileInfo.type instanceof Directory) {
            str = "directory";
        } else {
            str = "file";
        }
        jSObject.put("type", str);
        jSObject.put("size", fileInfo.size);
        jSObject.put("mtime", fileInfo.mtime);
        jSObject.put("ctime", fileInfo.ctime);
        jSObject.put("uri", fileInfo.uri);
        return jSObject;
    }
}
