/* Stand-in for androidx emoji2's font-request metadata loader (shrunk names). */
package q0;

import android.content.Context;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.Executor;

/**
 * 글꼴 제공자에게서 이모지 글꼴을 받아 오는 로더. 읽기는 executor f 에서 하며, f 는 잠금 d 아래에서
 * 바꾼다.
 */
public final class n_2 implements g_2 {

    public final Object d = new Object();
    public Executor f;
    private final Context context;
    private final FontRequest request;

    public n_2(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void a(p6.d_2 callback) {
        Executor executor;
        synchronized (d) {
            executor = f;
        }
        executor.execute(() -> {
            try {
                FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
                FontsContract.FontInfo[] fonts = result.getFonts();
                // Only a found font the provider could open is usable.
                if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || fonts.length == 0
                        || fonts[0].getResultCode() != FontsContract.Columns.RESULT_CODE_OK) {
                    throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
                }
                callback.y(FontsContract.buildTypeface(context, null, fonts));
            } catch (Throwable t) {
                callback.x(t);
            }
        });
    }
}
