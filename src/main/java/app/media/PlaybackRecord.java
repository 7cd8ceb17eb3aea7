/*
 * An immutable holder that ties a MediaPlayer to the plugin call and the file path it belongs to,
 * so all three can be passed and looked up together.
 */
package app.media;

import android.media.MediaPlayer;

import com.getcapacitor.PluginCall;

public final class PlaybackRecord {
        public final MediaPlayer player;
        public final PluginCall call;
        public final String path;

        public PlaybackRecord(MediaPlayer player, PluginCall call, String path) {
            this.player = player;
            this.call = call;
            this.path = path;
        }
    }
