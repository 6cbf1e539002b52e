// Stand-in for the Firebase task helpers: run a callable on an executor, or make a failed task.
package a7;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class l_2 {

    public static <T> i<T> c(Executor executor, Callable<T> callable) {
        j_2<T> source = new j_2<>();
        executor.execute(() -> {
            try {
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.a;
    }

    public static <T> i<T> d(Exception e) {
        j_2<T> source = new j_2<>();
        source.setException(e);
        return source.a;
    }
}
