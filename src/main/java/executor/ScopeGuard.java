package executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.alert.BackgroundTask;

/**
 * 받은 작업을 순서대로 하나씩 executor 에서 돌린다. 작업이 끝나면(BackgroundTask kind 5)
 * finish 가 다음 작업을 시작한다.
 */
public final class ScopeGuard implements Executor {

    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public ScopeGuard(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        queue.add(new BackgroundTask(this, 5, task));
        if (active == null) {
            finish();
        }
    }

    /** 다음 작업을 시작한다. 남은 작업이 없으면 다음 execute 가 시작한다. */
    public synchronized void finish() {
        active = queue.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
