// Stand-in for the Play review library's task: completes once with a result or an exception and
// then calls its listeners. Used on the main thread.
package n8;

import java.util.ArrayList;
import java.util.List;

public class ReviewTask<T> {
    private boolean complete;
    public boolean success;
    public T result;
    public Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    void setResult(T result) {
        this.result = result;
        success = true;
        finish();
    }

    public void setException(Exception exception) {
        this.exception = exception;
        finish();
    }

    private void finish() {
        complete = true;
        for (OnCompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    /** Calls the listener once the task is complete, at once when it already is. */
    public void addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
    }
}
