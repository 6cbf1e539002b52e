// Stand-in for the Firebase task completion source: its task a completes with setResult or setException.
package a7;

public class j_2<T> {

    public final i<T> a = new i<>();

    public void setResult(T result) {
        a.complete(result, null);
    }

    public void setException(Exception e) {
        a.complete(null, e);
    }
}
