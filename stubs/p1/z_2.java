// Stand-in for the work manager under its short names, handing on to the real WorkManager.
package p1;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;

import o1.h_2;

public class z_2 {
    private final WorkManager workManager;
    private WorkContinuation continuation;

    private z_2(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static z_2 s(Context context) {
        return new z_2(WorkManager.getInstance(context));
    }

    /** Begins a chain of the given work. */
    public z_2 q(List<h_2> requests) {
        List<OneTimeWorkRequest> work = new ArrayList<>();
        for (h_2 request : requests) {
            work.add(request.request);
        }
        continuation = workManager.beginWith(work);
        return this;
    }

    /** Enqueues the chain. */
    public void d() {
        continuation.enqueue();
    }
}
