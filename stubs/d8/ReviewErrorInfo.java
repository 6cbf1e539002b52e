// Stand-in for the Play review library's error: the exception a failed review request carries.
package d8;

public class ReviewErrorInfo extends Exception {
    public final int errorCode;

    public ReviewErrorInfo(int errorCode, int type) {
        super("Review request failed with code " + errorCode);
        this.errorCode = errorCode;
    }
}
