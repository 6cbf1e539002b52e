// Stand-in for Firebase's instance-id interface: gives the messaging token as a task.
package da;

import com.google.android.gms.tasks.Task;

public interface a_2 {
    Task<String> b();
}
