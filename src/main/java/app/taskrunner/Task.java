package app.taskrunner;

/**
 * 큐에서 실행되는 작업. runOnce 는 다음 실행까지의 대기 시간(ns)을 돌려주며, -1 이면 다시 실행하지 않는다.
 */
public abstract class Task {
    public final String name;
    // Only cancelable tasks are dropped by TaskQueue.cancelAll.
    public final boolean cancelable;
    public TaskQueue queue;
    // Due time in System.nanoTime() units; -1 while running off the schedule.
    public long nextExecuteNanos = -1L;

    public Task(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long runOnce();
}
