/* Stand-in for the Naver Maps SDK's Symbol: a labelled point of the base map (c = position, d = caption). */
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

public class Symbol {
    public final LatLng c;
    public final String d;

    public Symbol(LatLng position, String caption) {
        this.c = position;
        this.d = caption;
    }
}
