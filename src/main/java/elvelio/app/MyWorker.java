/*
 * Only logs and reports success, so each enqueued request finishes at once and WorkManager never
 * retries it.
 */
package elvelio.app;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    public MyWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {

        Log.d("MyWorker", "Performing long running task in scheduled job");
        return Result.success();

    }
}
