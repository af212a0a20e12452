/* Stand-in for androidx emoji2's MetadataRepoLoaderCallback (shrunk names). */
package p6;

import android.graphics.Typeface;

/**
 * 이모지 글꼴 메타데이터를 읽은 결과를 받는 콜백.
 */
public abstract class d_2 {

    /** 글꼴을 읽었다. */
    public abstract void y(Typeface typeface);

    /** 글꼴을 읽지 못했다. */
    public abstract void x(Throwable cause);
}
