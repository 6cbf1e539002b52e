// Stand-in for the Play review library's task source: completes its task on the main thread.
package n8;

import android.os.Handler;
import android.os.Looper;

public class TaskSource<T> {
    public final ReviewTask<T> task = new ReviewTask<>();

    public void setResult(T result) {
        new Handler(Looper.getMainLooper()).post(() -> task.setResult(result));
    }
}
