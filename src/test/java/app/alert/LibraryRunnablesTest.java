/*
 * Robolectric tests showing that each remaining kind of the shared BackgroundTask, ActionRunnable
 * and PlayerCompletionListener runnables does its single job. Every observable effect is collected
 * in the got list, so the order and count of effects can be asserted.
 */
package app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callback.ResultCallback;
import executor.ScopeGuard;
import font.TypefaceCallback;

@RunWith(RobolectricTestRunner.class)
public class LibraryRunnablesTest {

    private final List<Object> got = new ArrayList<>();

    @Test
    public void remainingRunnableKindsDoTheirOneThing() {
        // BackgroundTask 5: a failing task still lets the serial executor start the next one.
        List<Runnable> pool = new ArrayList<>();
        ScopeGuard serial = new ScopeGuard(pool::add);
        serial.execute(() -> { throw new IllegalStateException(); });
        serial.execute(() -> got.add("second"));
        // Only the first task reaches the pool; the second waits until the first ends.
        assertEquals(1, pool.size());
        assertThrows(IllegalStateException.class, () -> pool.get(0).run());
        // The failing run still scheduled the second task, which adds second.
        pool.get(1).run();
        // BackgroundTask 6: the result goes to the wrapped callback.
        ResultCallback inner = new ResultCallback(null) {
            @Override public void deliver(Object result) { got.add(result); }
        };
        new BackgroundTask(new ResultCallback(inner) {
            // got gains result but never outer, so this outer deliver override is not called.
            @Override public void deliver(Object result) { got.add("outer"); }
        }, 6, "result").run();
        // BackgroundTask 7 and 8.
        new BackgroundTask((TypefaceCallback) got::add, 7, Typeface.DEFAULT).run();
        // Kind 8 with a null argument throws NullPointerException before adding anything.
        assertThrows(NullPointerException.class,
                () -> new BackgroundTask(new FrameLayout(RuntimeEnvironment.getApplication()), 8, null).run());
        // Three effects so far, in the order the tasks ran.
        assertEquals(List.of("second", "result", Typeface.DEFAULT), got);

        // ActionRunnable 5: no emoji font provider here, so the loader fails and its executor closes.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new ActionRunnable(new i2.b_2(RuntimeEnvironment.getApplication()), new p6.d_2() {
            @Override public void y(Typeface typeface) { got.add(typeface); }
            @Override public void x(Throwable cause) { got.add(cause.getClass()); }
        }, executor, 5).run();
        // Index 3 holds the class of the failure that reached the callback, a RuntimeException.
        assertEquals(RuntimeException.class, got.get(3));
        assertTrue(executor.isShutdown());

        // ActionRunnable 6: an error reaches the attached sink; with none it is dropped.
        v1.f_2 holder = new v1.f_2();
        // No sink is attached yet, so this error leaves got unchanged.
        new ActionRunnable(holder, "dropped", "d", 6).run();
        holder.g = (code, message, details) -> got.add(code + "/" + message + "/" + details);
        new ActionRunnable(holder, "E1", "details", 6).run();
        // The sink receives the code and the third constructor argument as message, with details
        // null.
        assertEquals("E1/details/null", got.get(4));
        // A size of five confirms the dropped error added nothing.
        assertEquals(5, got.size());
    }

    @Test
    public void playerCompletionStopsUnlessLoopingAndAlwaysReports() {
        z6.l_2 player = new z6.l_2((event, payload) -> got.add(event + payload));
        player.playing = true;
        player.j = y6.e_2.LOOP;
        // While looping, completion leaves playing true.
        new PlayerCompletionListener(1, player).onCompletion(null);
        assertTrue(player.playing);
        player.j = y6.e_2.STOP;
        // With STOP, completion clears playing.
        new PlayerCompletionListener(1, player).onCompletion(null);
        assertFalse(player.playing);
        // Both completions reported the same event with an empty payload.
        assertEquals(List.of("audio.onComplete{}", "audio.onComplete{}"), got);
    }
}
