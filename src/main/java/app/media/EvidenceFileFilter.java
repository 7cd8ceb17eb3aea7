/*
 * A FileFilter that accepts a file exactly when CameraEvidencePlugin.isSelfTestDirectory returns
 * true.
 */
package app.media;

import cn.pellatra.rearsteering.CameraEvidencePlugin;

import java.io.File;
import java.io.FileFilter;

public final class EvidenceFileFilter implements FileFilter {

     @Override
     public final boolean accept(File it) {
       return CameraEvidencePlugin.isSelfTestDirectory(it);
     }
 }
