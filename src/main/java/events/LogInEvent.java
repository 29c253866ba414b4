/*
 * Holds the sign-in task for subscribers, widened to Task<Object> by an unchecked cast so they
 * need not know its result type.
 */
package events;

import com.google.android.gms.tasks.Task;

/**
 * Carries the finished sign-in task.
 */
public class LogInEvent {
    private final Task<Object> result;

    @SuppressWarnings("unchecked")
    public LogInEvent(Task<?> result) {
        this.result = (Task<Object>) result;
    }

    public Task<Object> getResult() {
        return result;
    }
}
