/* Stand-in for androidx emoji2's MetadataRepoLoader (shrunk names). */
package q0;

/** 이모지 글꼴 메타데이터를 읽어 callback 에 넘기는 로더. */
public interface g_2 {
    void a(p6.d_2 callback);
}
