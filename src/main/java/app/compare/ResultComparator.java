package app.compare;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/** kind 1: 신호가 센(level 이 큰) 검색 결과가 앞에 온다. */
public final class ResultComparator implements Comparator {
    public final int kind;

    public ResultComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Integer.compare(((ScanResult) b).level, ((ScanResult) a).level);
    }
}
