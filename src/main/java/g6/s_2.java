package g6;

/** HTTP 프로토콜. f 는 ALPN 에 쓰는 이름이다. */
public enum s_2 {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    HTTP_2("h2");

    public final String f;

    s_2(String f) {
        this.f = f;
    }
}
