// Stand-in for the Play billing library's result: a response code and a debug message.
package billing;

public class ResponseStatus {

    public final int responseCode;
    public final String debugMessage;

    public ResponseStatus(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
