// Stand-in for Firebase Analytics' executor: one thread over the given queue.
package b9;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class a_2 extends ThreadPoolExecutor {

    public a_2(BlockingQueue<Runnable> queue) {
        super(1, 1, 30, TimeUnit.SECONDS, queue);
        allowCoreThreadTimeOut(true);
    }
}
