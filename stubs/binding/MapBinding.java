/* Stand-in for the Flutter Naver-map plugin's map binding: the plugin channel owning it and the map it was handed. */
package binding;

public class MapBinding {
    public final Object owner;
    public final Object map;

    public MapBinding(Object owner, Object map) {
        this.owner = owner;
        this.map = map;
    }
}
