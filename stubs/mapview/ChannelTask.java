/* Stand-in for the Flutter Naver-map plugin's channel notice (kind 2: a map is attached), sent on run. */
package mapview;

import bridge.PigeonChannel;

public class ChannelTask implements Runnable {
    public final PigeonChannel channel;
    public final int kind;

    public ChannelTask(PigeonChannel channel, int kind) {
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public void run() {
        channel.sentNotices.add(kind);
    }
}
