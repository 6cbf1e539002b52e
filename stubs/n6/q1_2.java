// Stand-in for the Firebase measurement core: a collection flag and a worker thread that runs its jobs.
package n6;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class q1_2 {

    public volatile boolean collectionEnabled;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void b(Runnable job) {
        worker.execute(job);
    }
}
