// Stand-in for the Play billing library's setup listener.
package billing;

public interface SetupListener {

    void onSetupFinished(ResponseStatus billingResult);
}
