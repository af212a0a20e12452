/*
 * Runs one of three jobs as a repeatable Task, chosen by kind: calling a Function0 callback once,
 * pruning idle connections from a pool, or sending an HTTP/2 ping. runOnce returns the delay in
 * nanoseconds before it should run again, with -1 meaning stop, and only the pruning branch
 * returns anything else. Pruning scans every connection under that connection's own lock, then
 * closes at most one connection per run: the one idle longest.
 */
package app.taskrunner;

import io.flutter.view.t_2;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

import internal.Util;

import connection.PoolConnection;

import kotlin.jvm.functions.Function0;

import http2.Http2Connection;

/**
 * kind 에 따라 콜백 실행(0), 연결 풀 정리(1), HTTP/2 핑 전송(그 외) 중 하나를 수행하는 작업.
 */
public final class PoolCleanupTask extends Task {
    /**
     * Selects the branch in runOnce, and target must have the matching type or the cast there
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    /**
     * Always sets kind 1, so the pool given here is what the pruning branch casts target back to.
     */
    public PoolCleanupTask(t_2 pool, String name) {
        super(name, true);
        this.kind = 1;
        this.target = pool;
    }

    /**
     * 작업을 한 번 실행하고 다음 실행까지의 대기 시간(ns)을 돌려준다. -1 이면 다시 실행하지 않는다.
     */
    @Override
    public final long runOnce() {
        switch (this.kind) {
            case 0: {
                ((Function0) this.target).invoke();
                return -1L;
            }
            case 1: {
                t_2 pool = (t_2) this.target;
                long now = System.nanoTime();
                int idleConnectionCount = 0;
                long longestIdleDurationNs = Long.MIN_VALUE;
                PoolConnection longestIdleConnection = null;
                int inUseConnectionCount = 0;

                // A connection for which pool.c returns a positive value counts as in use. Every
                // other connection counts as idle and competes on idle time, measured from its
                // idleAtNanos.
                for (PoolConnection connection : (ConcurrentLinkedQueue<PoolConnection>) pool.d) {
                    synchronized (connection) {
                        if (pool.c(connection, now) > 0) {
                            inUseConnectionCount++;
                        } else {
                            idleConnectionCount++;
                            long idleDurationNs = now - connection.idleAtNanos;
                            if (idleDurationNs > longestIdleDurationNs) {
                                longestIdleConnection = connection;
                                longestIdleDurationNs = idleDurationNs;
                            }
                        }
                    }
                }

                long keepAliveNs = pool.a;
                // Example with pool.a at 300 s: two idle connections with the oldest idle 120 s
                // returns 180 s, the time until it expires. No idle connections but some in use
                // returns the full 300 s. No connections at all returns -1. The else branch needs
                // at least one idle connection, so longestIdleConnection is set there.
                if (longestIdleDurationNs < keepAliveNs && idleConnectionCount <= 5) {
                    if (idleConnectionCount > 0) {
                        keepAliveNs -= longestIdleDurationNs;
                    } else if (inUseConnectionCount <= 0) {
                        keepAliveNs = -1L;
                    }
                } else {
                    // 가장 오래 유휴 상태인 연결이 그대로일 때만 풀에서 빼고 닫는다.
                    synchronized (longestIdleConnection) {
                        boolean empty = longestIdleConnection.allocations.isEmpty();
                        keepAliveNs = 0L;
                        if (!empty) {
                            return keepAliveNs;
                        }
                        // The sum equals now only if idleAtNanos is unchanged since the scan. A
                        // connection that got allocations or was used again is kept, and 0 asks
                        // for an immediate rescan.
                        if (longestIdleConnection.idleAtNanos + longestIdleDurationNs != now) {
                            return keepAliveNs;
                        }
                        longestIdleConnection.noNewExchanges = true;
                        ((ConcurrentLinkedQueue) pool.d).remove(longestIdleConnection);
                    }
                    // The socket is closed only after the connection has left the queue and its
                    // lock is released.
                    Socket socket = longestIdleConnection.socket;
                    Util.closeQuietly(socket);
                    if (((ConcurrentLinkedQueue) pool.d).isEmpty()) {
                        ((TaskQueue) pool.b).trigger();
                    }
                }
                return keepAliveNs;
            }
            default: {
                Http2Connection connection = (Http2Connection) this.target;
                try {
                    // A failed write hands the IOException to failConnection instead of throwing,
                    // and either way the task does not repeat.
                    connection.writer.ping(2, 0, false);
                } catch (IOException e) {
                    connection.failConnection(e);
                }
                return -1L;
            }
        }
    }

    public PoolCleanupTask(String name, Object target, int kind) {
        super(name, true);
        this.kind = kind;
        this.target = target;
    }
}
