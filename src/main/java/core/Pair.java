package core;

/** 두 값의 묶음. 읽는 쪽이 first/second 를 바로 꺼낸다. */
public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
