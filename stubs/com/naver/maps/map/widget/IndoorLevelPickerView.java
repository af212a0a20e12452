/* Stand-in for the Naver Maps SDK's indoor level picker: its level list (i) and the list's adapter (j). */
package com.naver.maps.map.widget;

import androidx.recyclerview.widget.RecyclerView;

import indoor.LevelAdapter;

public class IndoorLevelPickerView {
    public RecyclerView i;
    public LevelAdapter j;
}
