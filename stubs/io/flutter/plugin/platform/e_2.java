/* Stand-in for the Flutter embedding's platform plugin (shrunk names): b.b is its system-UI platform channel. */
package io.flutter.plugin.platform;

import app.context.SystemUiChannel;

public class e_2 {
    public final Channels b;

    public e_2(SystemUiChannel channel) {
        b = new Channels(channel);
    }

    public static final class Channels {
        public final SystemUiChannel b;

        public Channels(SystemUiChannel b) {
            this.b = b;
        }
    }
}
