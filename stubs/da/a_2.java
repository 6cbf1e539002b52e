// Stand-in for Firebase's instance-id interface: gives the messaging token as a task.
package da;

public interface a_2 {
    a7.i<String> b();
}
