// Stand-in for the Play review library's task listener, called once its task completes.
package n8;

public interface OnCompleteListener<T> {
    void onComplete(ReviewTask<T> task);
}
