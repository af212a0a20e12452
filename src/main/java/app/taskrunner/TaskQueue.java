package app.taskrunner;

import java.util.ArrayList;

/**
 * 한 번에 하나씩 실행되는 작업 큐. futureTasks 는 실행 시각 순서로 정렬되어 있다.
 * 상태는 러너의 잠금 아래에서만 바뀐다.
 */
public final class TaskQueue {
    public final TaskRunner runner;
    public final String name;
    public final ArrayList futureTasks = new ArrayList();
    public Task activeTask;
    public boolean cancelActive;
    public boolean shutdown;

    public TaskQueue(TaskRunner runner, String name) {
        this.runner = runner;
        this.name = name;
    }

    // Runs the task after delayNanos; a shut-down queue takes no new task.
    public final void schedule(Task task, long delayNanos) {
        synchronized (this.runner) {
            if (!this.shutdown && reschedule(task, delayNanos, false)) {
                this.runner.scheduleQueue(this);
            }
        }
    }

    /**
     * Puts the task in due-time order and returns true when it became the head. A task already
     * waiting keeps the earlier of its two due times.
     */
    public final boolean reschedule(Task task, long delayNanos, boolean recurrence) {
        task.queue = this;
        long now = System.nanoTime();
        long due = now + delayNanos;
        int existing = this.futureTasks.indexOf(task);
        if (existing != -1) {
            if (task.nextExecuteNanos <= due) {
                return false;
            }
            this.futureTasks.remove(existing);
        }
        task.nextExecuteNanos = due;
        int at = 0;
        while (at < this.futureTasks.size() && ((Task) this.futureTasks.get(at)).nextExecuteNanos - now <= delayNanos) {
            at++;
        }
        this.futureTasks.add(at, task);
        return at == 0;
    }

    // Drops the cancelable future tasks and marks a cancelable running task; true if anything changed.
    public final boolean cancelAll() {
        boolean changed = false;
        if (this.activeTask != null && this.activeTask.cancelable) {
            this.cancelActive = true;
        }
        for (int i = this.futureTasks.size() - 1; i >= 0; i--) {
            if (((Task) this.futureTasks.get(i)).cancelable) {
                this.futureTasks.remove(i);
                changed = true;
            }
        }
        return changed;
    }

    // cancelAll under the runner's lock, letting the runner recheck this queue.
    public final void trigger() {
        synchronized (this.runner) {
            if (cancelAll()) {
                this.runner.scheduleQueue(this);
            }
        }
    }

    public final void shutdown() {
        synchronized (this.runner) {
            this.shutdown = true;
            trigger();
        }
    }
}
