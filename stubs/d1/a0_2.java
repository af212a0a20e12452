/* Stand-in for androidx emoji2's font-request config (shrunk names). */
package d1;

/** 이모지 글꼴 설정. b 는 글꼴 메타데이터를 읽는 로더다. */
public final class a0_2 {

    public final q0.g_2 b;

    public a0_2(q0.g_2 b) {
        this.b = b;
    }
}
