// Stand-in for the Firebase task: completes once with a result or an exception; listeners run on the main thread.
package a7;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class i<T> {

    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public void b(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        deliver(listener);
    }

    public boolean k() {
        return complete && exception == null;
    }

    public Exception f() {
        return exception;
    }

    public T g() {
        return result;
    }

    void complete(T value, Exception e) {
        synchronized (this) {
            result = value;
            exception = e;
            complete = true;
        }
        for (OnCompleteListener<T> listener : listeners) {
            deliver(listener);
        }
    }

    private void deliver(OnCompleteListener<T> listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.a(this);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        }
    }
}
