/* Stand-in for androidx emoji2's loader callback that shuts its executor down (shrunk names). */
package q0;

import android.graphics.Typeface;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 결과를 callback 에 넘긴 뒤, 성공이든 실패든 글꼴을 읽는 데 쓴 executor 를 닫는다.
 */
public final class j_2 extends p6.d_2 {

    private final p6.d_2 callback;
    private final ThreadPoolExecutor executor;

    public j_2(p6.d_2 callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void y(Typeface typeface) {
        try {
            callback.y(typeface);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void x(Throwable cause) {
        try {
            callback.x(cause);
        } finally {
            executor.shutdown();
        }
    }
}
