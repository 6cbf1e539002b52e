package n8;

/** Stand-in for the Play review library's task listener, called once its task completes. */
public interface OnCompleteListener<T> {
    void onComplete(ReviewTask<T> task);
}
