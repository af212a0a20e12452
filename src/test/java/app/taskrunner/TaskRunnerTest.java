/*
 * Exercises a task scheduler, a connection-pool cleanup task and a ping task. Some checks run on
 * the backend threads of TaskRunner.INSTANCE, and others call queue and runner methods by hand on
 * a separate runner. In the first two tests, a queue that lives on the shared runner is read
 * inside a synchronized block on that runner, while its backend threads may still be changing it.
 * The pool test calls PoolCleanupTask.runOnce directly and reads the result as the nanoseconds to
 * wait before the next run: 0 means at once and -1 means never.
 */
package app.taskrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import connection.PoolConnection;
import http2.Http2Connection;
import io.flutter.view.t_2;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TaskRunnerTest {
    /**
     * Nanoseconds in one second; due times and keep-alive values below are multiples of it, so 10
     * * S is ten seconds.
     */
    static final long S = 1_000_000_000L;

    /**
     * Builds a task whose runOnce returns -1, so it never asks to run again; the tests use it only
     * as an entry to order, cancel or drop.
     */
    static Task task(String name, boolean cancelable) {
        return new Task(name, cancelable) {
            @Override
            public long runOnce() {
                return -1L;
            }
        };
    }

    // Job 20: a scheduled task runs on the backend and repeats after the delay it returns until -1.
    @Test
    public void scheduledTaskRepeatsUntilMinusOne() throws Exception {
        TaskQueue queue = TaskRunner.INSTANCE.newQueue();
        List<String> threads = new CopyOnWriteArrayList<>();
        List<Long> times = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        // The n-th run returns delays[n-1]: after the first run the task waits 20 ms, after the
        // second it runs again at once, and the third returns -1 and ends the repeats.
        long[] delays = {20_000_000L, 0L, -1L};
        queue.schedule(new Task("repeat", true) {
            @Override
            public long runOnce() {
                threads.add(Thread.currentThread().getName());
                times.add(System.nanoTime());
                done.countDown();
                // This run has just grown times, so size - 1 indexes this run's own delay.
                return delays[times.size() - 1];
            }
        }, 0L);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Extra wait so that a fourth run, had the -1 been ignored, would show up in times before
        // the count is checked.
        Thread.sleep(50);
        assertEquals(3, times.size());
        // The 20 ms delay returned by the first run must separate the first two starts.
        assertTrue(times.get(1) - times.get(0) >= 20_000_000L);
        // The backend thread carries the running task's name, so every recorded name is the
        // task's.
        assertEquals(List.of("repeat", "repeat", "repeat"), threads);
        synchronized (TaskRunner.INSTANCE) {
            // After -1 the task is neither waiting nor running.
            assertTrue(queue.futureTasks.isEmpty());
            assertNull(queue.activeTask);
        }
    }

    @Test
    public void queueOrdersByDueTimeAndCancels() {
        // A separate runner built with null; this part never runs a task and instead calls
        // reschedule and endTask by hand.
        TaskRunner runner = new TaskRunner(null);
        TaskQueue queue = new TaskQueue(runner, "Q");
        Task late = task("late", true), early = task("early", true), fixed = task("fixed", false);
        // The first two calls return true, since late and then early each lands at the head of the
        // list; the result for fixed is not checked.
        assertTrue(queue.reschedule(late, 10 * S, false));
        assertTrue(queue.reschedule(early, 5 * S, false));
        queue.reschedule(fixed, 20 * S, false);
        // A waiting task keeps the earlier due time.
        assertEquals(false, queue.reschedule(early, 30 * S, false));
        // Sorted by due time: early at 5 s, late at 10 s, fixed at 20 s.
        assertEquals(List.of(early, late, fixed), queue.futureTasks);
        // Marks early as running so that cancelAll has an active task to flag.
        queue.activeTask = early;
        // Drops the cancelable waiting tasks late and early, keeps fixed because it was built
        // non-cancelable, and sets cancelActive for the cancelable active task.
        queue.cancelAll();
        assertEquals(List.of(fixed), queue.futureTasks);
        assertTrue(queue.cancelActive);
        // A task that ends after its queue was canceled or shut down is not run again.
        runner.endTask(early, 0L);
        // A returned delay of 0 would put early back in the list, as the first test shows;
        // cancelActive stops that here, and the shutdown flag does the same for late below.
        assertEquals(List.of(fixed), queue.futureTasks);
        queue.shutdown = true;
        queue.activeTask = late;
        runner.endTask(late, 0L);
        assertEquals(List.of(fixed), queue.futureTasks);
        // A shut-down queue drops its waiting tasks and takes no new one.
        TaskQueue live = TaskRunner.INSTANCE.newQueue();
        // shutdown() must remove the task waiting 10 s and take the queue out of the ready set;
        // the schedule after it is then ignored.
        live.schedule(task("waiting", true), 10 * S);
        live.shutdown();
        live.schedule(task("after", true), 10 * S);
        synchronized (TaskRunner.INSTANCE) {
            assertTrue(live.futureTasks.isEmpty());
            assertTrue(!TaskRunner.INSTANCE.readyQueues.contains(live));
        }
    }

    // Keeps the holders of in-use connections reachable.
    final List<Object> holders = new CopyOnWriteArrayList<>();

    /**
     * Builds a connection last idle at idleAt on an unconnected socket. When inUse, one weak
     * reference to a fresh holder marks it as allocated, and holders keeps that holder reachable
     * so garbage collection cannot clear the reference mid-test.
     */
    PoolConnection conn(long idleAt, boolean inUse) throws IOException {
        PoolConnection c = new PoolConnection(new Socket(), idleAt);
        if (inUse) {
            Object holder = new Object();
            holders.add(holder);
            c.allocations.add(new WeakReference<>(holder));
        }
        return c;
    }

    // Job 20: the pool cleanup evicts the longest-idle connection past keep-alive or past five idle.
    @Test
    public void poolCleanupEvictsLongestIdleAndReturnsWait() throws IOException {
        // One reference time for every idleAt value, so each idle span is exact at this instant
        // and only grows by the time the test itself takes.
        long now = System.nanoTime();
        TaskQueue queue = TaskRunner.INSTANCE.newQueue();
        // Built with a 300 s keep-alive and with the queue that the last step expects to be
        // canceled.
        t_2 pool = new t_2(300 * S, queue);
        PoolCleanupTask cleanup = new PoolCleanupTask(pool, "cleanup");
        // busy has the longest idle span, 900 s, but is in use, so it is never the one evicted.
        PoolConnection old = conn(now - 120 * S, false), busy = conn(now - 900 * S, true);
        pool.d.add(conn(now - 10 * S, false));
        pool.d.add(old);
        pool.d.add(busy);
        // The longest-idle free connection is old at 120 s, so the next run is due in 300 - 120 =
        // 180 s; the wait is slightly less because time has passed since now.
        long wait = cleanup.runOnce();
        assertTrue(wait <= 180 * S && wait > 179 * S);
        old.idleAtNanos = now - 400 * S;
        // At 400 s idle, old is past the 300 s keep-alive: it is closed, barred from new exchanges
        // and removed, and the result 0 asks for another run at once.
        assertEquals(0L, cleanup.runOnce());
        assertTrue(old.socket.isClosed() && old.noNewExchanges && !pool.d.contains(old));
        pool.d.removeIf(c -> c != busy);
        // Only the in-use connection is left, so the wait is one full keep-alive.
        assertEquals(300 * S, cleanup.runOnce());
        // Six free connections idle 1 to 6 s, all within keep-alive, so only their count can cause
        // an eviction.
        for (int k = 1; k <= 6; k++) {
            pool.d.add(conn(now - k * S, false));
        }
        PoolConnection oldest = pool.d.stream().filter(c -> c.idleAtNanos == now - 6 * S).findFirst().get();
        // Six free connections is more than five, so the longest idle one, at 6 s, is evicted and
        // the cleanup asks to run again.
        assertEquals(0L, cleanup.runOnce());
        assertTrue(oldest.socket.isClosed() && !pool.d.contains(oldest));
        pool.d.clear();
        // With no connections at all, the cleanup asks never to run again.
        assertEquals(-1L, cleanup.runOnce());
        // Evicting the last connection cancels the cleanup queue.
        queue.schedule(task("pending", true), 10 * S);
        pool.d.add(conn(now - 400 * S, false));
        // Evicting the only connection returns 0, and the pending task on the queue is gone
        // afterwards.
        assertEquals(0L, cleanup.runOnce());
        assertTrue(queue.futureTasks.isEmpty());
    }

    // Job 20: the ping task sends a ping and fails its connection on an I/O error.
    @Test
    public void pingFailsConnectionOnIoError() {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Collects every byte the ping writes.
        Http2Connection ok = new Http2Connection(sent);
        // A ping run returns -1, so it never repeats.
        assertEquals(-1L, new PoolCleanupTask("ping", ok, 2).runOnce());
        assertNull(ok.failure);
        // 17 bytes: a 9-byte HTTP/2 frame header plus the 8-byte ping payload.
        assertEquals(17, sent.size());
        IOException broken = new IOException("broken pipe");
        // Every write throws the same exception object, and the connection must keep that very
        // object as its failure.
        Http2Connection bad = new Http2Connection(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw broken;
            }
        });
        assertEquals(-1L, new PoolCleanupTask("ping", bad, 2).runOnce());
        assertSame(broken, bad.failure);
    }
}
