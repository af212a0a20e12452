/*
 * Stand-in for the Flutter Naver-map plugin's channel to Dart: its map controller and the executor
 * its messages run on; records the notices (ChannelTask kinds) sent to Dart.
 */
package bridge;

import java.util.ArrayList;
import java.util.List;

public class PigeonChannel {
    public Object controller;
    public Object executor;
    public final List<Integer> sentNotices = new ArrayList<>();
}
