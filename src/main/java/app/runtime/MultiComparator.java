/*
 * Compares objects according to kind: kind 0 orders byte arrays first by length and then by the
 * first differing byte, and any other kind compares files with compareByModifiedDesc.
 */
package app.runtime;

import cn.pellatra.rearsteering.CameraEvidencePlugin;

import java.io.File;
import java.util.Comparator;

public final class MultiComparator implements Comparator {
    public final int kind;

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (kind) {
            case 0: {
                byte[] a = (byte[]) left;
                byte[] b = (byte[]) right;
                if (a.length != b.length) {
                    // A shorter array always sorts first; lengths 2 and 3 give -1.
                    return a.length - b.length;
                } else {
                    for (int index = 0; index < a.length; index++) {
                        byte ai = a[index];
                        byte bi = b[index];
                        if (ai != bi) {
                            // Bytes compare as signed values, so 0x80 (-128) sorts before 0x01.
                            return ai - bi;
                        }
                    }
                    return 0;
                }
            }
            default:
                return CameraEvidencePlugin.compareByModifiedDesc((File) left, (File) right);
        }
    }
}
