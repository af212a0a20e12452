/*
 * Schedules tasks from many TaskQueues on one executor. A queue sits in readyQueues while it has
 * future tasks and no running task, and moves to executingQueues while a task runs, so a queue
 * runs one task at a time. nextTask, called under the runner's lock, hands out a due task or makes
 * the caller wait on the runner's monitor until the earliest due time. scheduleQueue wakes that
 * waiter or dispatches kickCoordinator. runTask runs the task, and endTask returns its queue and
 * reschedules it from runOnce's delay.
 */
package app.taskrunner;

import app.task.DispatchTask;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import internal.Assertions;
import internal.NamedThreadFactory;
import internal.Util;

import backend.TaskBackend;

/**
 * 작업 큐들을 관리하며, 실행할 때가 된 작업을 골라 백엔드 실행기에서 돌린다.
 */
public final class TaskRunner {
    public static final TaskRunner INSTANCE;
    public static final Logger logger;
    public final TaskBackend backend;
    /**
     * Set while one thread sleeps in nextTask's wait. coordinatorWakeUpAt holds the
     * System.nanoTime value it will wake at.
     */
    public boolean coordinatorWaiting;
    public long coordinatorWakeUpAt;
    public final ArrayList executingQueues;
    public final DispatchTask kickCoordinator;
    /**
     * Queue names come from this counter, so the first queue from newQueue is Q10000.
     */
    public int nextQueueId;
    public final ArrayList readyQueues;

    static {
        String name = Util.CLIENT_NAME + " TaskRunner";
        NamedThreadFactory threadFactory = new NamedThreadFactory(name, true);
        TaskBackend taskBackend = new TaskBackend(threadFactory);
        INSTANCE = new TaskRunner(taskBackend);
        logger = Logger.getLogger(TaskRunner.class.getName());
    }

    public TaskRunner(TaskBackend taskBackend) {
        this.backend = taskBackend;
        this.nextQueueId = 10000;
        this.executingQueues = new ArrayList();
        this.readyQueues = new ArrayList();
        this.kickCoordinator = new DispatchTask(13, this);
    }

    /**
     * 실행할 작업을 고른다. 아직 때가 된 작업이 없으면 가장 이른 실행 시각까지 기다린다.
     * 호출하는 쪽이 이 러너의 잠금을 쥐고 있어야 한다.
     */
    public final Task nextTask() {
        byte[] emptyBytes = Util.EMPTY_BYTES;
        while (true) {
            ArrayList ready = this.readyQueues;
            if (ready.isEmpty()) {
                return null;
            }
            long nanoTime = System.nanoTime();
            int size = ready.size();
            int i = 0;
            long minDelayNanos = Long.MAX_VALUE;
            Task task = null;
            boolean startAnotherThread = false;
            while (true) {
                if (i >= size) {
                    break;
                }
                Object item = ready.get(i);
                i++;
                // Only the head of each ready queue is read, which relies on ready queues holding
                // at least one future task, as scheduleQueue and endTask ensure when adding.
                Task candidate = (Task) ((TaskQueue) item).futureTasks.get(0);
                // Time until due, clamped at 0. A task due 3 ms ago gives 0, and one due in 5 ms
                // gives 5,000,000.
                long max = Math.max(0L, candidate.nextExecuteNanos - nanoTime);
                if (max > 0) {
                    minDelayNanos = Math.min(max, minDelayNanos);
                } else if (task != null) {
                    startAnotherThread = true;
                    break;
                } else {
                    task = candidate;
                }
            }
            ArrayList executing = this.executingQueues;
            if (task != null) {
                byte[] emptyBytes2 = Util.EMPTY_BYTES;
                // Claims the task. Moving its queue to executing with activeTask set stops
                // scheduleQueue and this scan from handing out another task of that queue before
                // endTask.
                task.nextExecuteNanos = -1;
                TaskQueue taskQueue = task.queue;
                taskQueue.getClass();
                taskQueue.futureTasks.remove(task);
                ready.remove(taskQueue);
                taskQueue.activeTask = task;
                executing.add(taskQueue);
                if (startAnotherThread) {
                    DispatchTask dispatchTask = this.kickCoordinator;
                    dispatchTask.getClass();
                    ((ThreadPoolExecutor) this.backend.executor).execute(dispatchTask);
                    return task;
                } else if (!this.coordinatorWaiting && !ready.isEmpty()) {
                    DispatchTask dispatchTask2 = this.kickCoordinator;
                    dispatchTask2.getClass();
                    ((ThreadPoolExecutor) this.backend.executor).execute(dispatchTask2);
                    return task;
                } else {
                    return task;
                }
            } else if (this.coordinatorWaiting) {
                // Another thread already waits. It is woken only if this scan found an earlier due
                // time than the one it sleeps until.
                if (minDelayNanos < this.coordinatorWakeUpAt - nanoTime) {
                    notify();
                }
                return null;
            } else {
                this.coordinatorWaiting = true;
                this.coordinatorWakeUpAt = nanoTime + minDelayNanos;
                try {
                    // Splits the delay for Object.wait, so 2,500,000 ns becomes 2 ms plus 500,000
                    // ns. wait releases the runner's lock, and after waking the outer loop
                    // rescans.
                    long waitMs = minDelayNanos / 1000000;
                    try {
                        long waitNanos = minDelayNanos - (waitMs * 1000000);
                        if (waitMs > 0 || minDelayNanos > 0) {
                            wait(waitMs, (int) waitNanos);
                        }
                        this.coordinatorWaiting = false;
                    } catch (InterruptedException unused) {
                        // 인터럽트되면 모든 큐의 작업을 취소한다.
                        for (int index = executing.size() - 1; index >= 0; index--) {
                            ((TaskQueue) executing.get(index)).cancelAll();
                        }
                        // Iterates from the end so removals keep indexes valid, and drops queues
                        // left empty by cancelAll so the head read above stays valid.
                        for (int index = ready.size() - 1; index >= 0; index--) {
                            TaskQueue readyQueue = (TaskQueue) ready.get(index);
                            readyQueue.cancelAll();
                            if (readyQueue.futureTasks.isEmpty()) {
                                ready.remove(index);
                            }
                        }
                        this.coordinatorWaiting = false;
                    }
                } catch (Throwable error) {
                    // Cleared before rethrowing so a later caller can become the waiting thread.
                    this.coordinatorWaiting = false;
                    throw error;
                }
            }
        }
    }

    /**
     * Needs the runner's lock. With a delay of 1,000,000, a queue that was neither canceled nor
     * shut down gets the task back 1 ms ahead. A delay of -1, a cancel raised during the run, or
     * shutdown drops the task. The add below cannot duplicate the queue, since nextTask removed it
     * from ready.
     */
    public final void endTask(Task task, long delayNanos) {
        byte[] emptyBytes = Util.EMPTY_BYTES;
        TaskQueue taskQueue = task.queue;
        taskQueue.getClass();
        if (taskQueue.activeTask != task) {
            Assertions.fail("Check failed.");
            return;
        }
        boolean canceled = taskQueue.cancelActive;
        taskQueue.cancelActive = false;
        taskQueue.activeTask = null;
        this.executingQueues.remove(taskQueue);
        if (delayNanos != -1 && !canceled && !taskQueue.shutdown) {
            taskQueue.reschedule(task, delayNanos, true);
        }
        if (!taskQueue.futureTasks.isEmpty()) {
            this.readyQueues.add(taskQueue);
        }
    }

    public final TaskQueue newQueue() {
        int i;
        // Only the id increment is locked, so concurrent callers get distinct names.
        synchronized (this) {
            i = this.nextQueueId;
            this.nextQueueId = i + 1;
        }
        return new TaskQueue(this, "Q" + i);
    }

    public final void scheduleQueue(TaskQueue taskQueue) {
        taskQueue.getClass();
        byte[] emptyBytes = Util.EMPTY_BYTES;
        // A queue with a running task is left for endTask to re-add.
        if (taskQueue.activeTask == null) {
            boolean isEmpty = taskQueue.futureTasks.isEmpty();
            ArrayList ready = this.readyQueues;
            if (!isEmpty) {
                if (!ready.contains(taskQueue)) {
                    ready.add(taskQueue);
                }
            } else {
                ready.remove(taskQueue);
            }
        }
        // notify needs the runner's monitor, so callers hold it. A waiting thread rescans its due
        // times, and otherwise a fresh kickCoordinator run starts.
        if (this.coordinatorWaiting) {
            notify();
            return;
        }
        DispatchTask dispatchTask = this.kickCoordinator;
        dispatchTask.getClass();
        ((ThreadPoolExecutor) this.backend.executor).execute(dispatchTask);
    }

    /**
     * Runs the task on the current thread renamed after it. If runOnce throws, endTask gets -1 so
     * the queue leaves executing without rescheduling, the name is restored, and the error
     * propagates.
     */
    public static final void runTask(TaskRunner taskRunner, Task task) {
        byte[] emptyBytes = Util.EMPTY_BYTES;
        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();
        currentThread.setName(task.name);
        long delayNanos;
        try {
            delayNanos = task.runOnce();
        } catch (Throwable error) {
            synchronized (taskRunner) {
                taskRunner.endTask(task, -1L);
            }
            currentThread.setName(name);
            throw error;
        }
        synchronized (taskRunner) {
            taskRunner.endTask(task, delayNanos);
        }
        currentThread.setName(name);
    }
}
