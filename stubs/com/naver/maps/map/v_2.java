/* Stand-in for the Naver Maps SDK's overlay whose q holds the layer groups it is shown on. */
package com.naver.maps.map;

import java.util.Collection;
import java.util.LinkedHashSet;

public class v_2 {
    public final Collection<String> q = new LinkedHashSet<>();
}
