/*
 * Stand-in for the Naver Maps SDK's NaverMap: keeps its enabled layer groups, its event-listener
 * registry (e.c) and counts the render requests made through f.b().
 */
package com.naver.maps.map;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NaverMap {
    public final Set<String> enabledLayerGroups = new LinkedHashSet<>();
    public final Listeners e = new Listeners();
    public final Renderer f = new Renderer();

    public void setLayerGroupEnabled(String group, boolean enabled) {
        if (enabled) {
            enabledLayerGroups.add(group);
        } else {
            enabledLayerGroups.remove(group);
        }
    }

    public static final class Listeners {
        public final List<Object> c = new ArrayList<>();
    }

    public static final class Renderer {
        public int renderRequests;

        public void b() {
            renderRequests++;
        }
    }
}
