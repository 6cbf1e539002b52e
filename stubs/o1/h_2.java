// Stand-in for the one-time work request under its short names, holding a real OneTimeWorkRequest.
package o1;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

public class h_2 {
    public final OneTimeWorkRequest request;

    h_2(OneTimeWorkRequest request) {
        this.request = request;
    }

    /** The request's builder. */
    public static class a_2 {
        private final OneTimeWorkRequest.Builder builder;

        public a_2(Class<? extends ListenableWorker> workerClass) {
            builder = new OneTimeWorkRequest.Builder(workerClass);
        }

        public h_2 a() {
            return new h_2(builder.build());
        }
    }
}
