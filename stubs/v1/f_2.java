/* Stand-in for a Flutter plugin's event-channel stream handler (shrunk names): g is the attached EventSink. */
package v1;

/** Dart 쪽 이벤트 스트림의 싱크를 붙들어 둔다. 듣는 쪽이 없으면 g 는 null 이다. */
public final class f_2 {
    public t4.o_2 g;
}
