/* Stand-in for a Naver Maps SDK callback holding its map (g); DispatchTask kind 4 asks g.f for a render. */
package com.naver.maps.map;

public class i {
    public final NaverMap g;

    public i(NaverMap g) {
        this.g = g;
    }
}
