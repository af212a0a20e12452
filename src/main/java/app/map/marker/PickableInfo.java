package app.map.marker;

import java.util.Map;

/** Something picked on the map, described to Dart as a map. */
public interface PickableInfo {
    Map toMap();
}
