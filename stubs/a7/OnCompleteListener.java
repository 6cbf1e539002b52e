// Stand-in for the Firebase task's completion listener.
package a7;

public interface OnCompleteListener<T> {
    void a(i<T> task);
}
