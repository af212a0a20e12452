/* Stand-in for a Naver Maps SDK callback holding its map (g); DispatchTask kind 5 asks g.f for a render. */
package com.naver.maps.map;

public class j_2 {
    public final NaverMap g;

    public j_2(NaverMap g) {
        this.g = g;
    }
}
