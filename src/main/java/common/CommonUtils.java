package common;

import app.taskrunner.Task;
import app.taskrunner.TaskQueue;
import app.taskrunner.TaskRunner;

public final class CommonUtils {
    private CommonUtils() {
    }

    // For example "Q10000 finished run in   3 ms: cleanup".
    public static void logTask(Task task, TaskQueue queue, String message) {
        TaskRunner.logger.fine(queue.name + " " + String.format("%-22s", message) + ": " + task.name);
    }

    public static void checkNotNull(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    // A duration rounded to µs, ms or s, right-aligned in six characters.
    public static String formatDuration(long nanos) {
        String text;
        if (nanos < 999_500L) {
            text = (nanos + 500L) / 1_000L + " µs";
        } else if (nanos < 999_500_000L) {
            text = (nanos + 500_000L) / 1_000_000L + " ms";
        } else {
            text = (nanos + 500_000_000L) / 1_000_000_000L + " s ";
        }
        return String.format("%6s", text);
    }
}
