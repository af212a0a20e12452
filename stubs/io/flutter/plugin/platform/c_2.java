/* Stand-in for the Flutter Naver-map plugin's platform helper: its map listener (h), its map (k); a() re-applies after a map change. */
package io.flutter.plugin.platform;

public class c_2 {
    public Object h;
    public Object k;
    public int reapplyCount;

    public void a() {
        reapplyCount++;
    }
}
