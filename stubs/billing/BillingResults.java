// Stand-in for the Play billing library's fixed results.
package billing;

public final class BillingResults {

    public static final ResponseStatus OK = new ResponseStatus(0, "");
    public static final ResponseStatus SERVICE_DISCONNECTED = new ResponseStatus(-1, "Service connection is disconnected.");
    public static final ResponseStatus SERVICE_TIMEOUT = new ResponseStatus(-3, "Timeout communicating with service.");
    public static final ResponseStatus ERROR = new ResponseStatus(6, "An internal error occurred.");
    public static final ResponseStatus CLIENT_CONNECTING = new ResponseStatus(5, "Client is already in the process of connecting to the billing service.");
    public static final ResponseStatus BILLING_UNAVAILABLE = new ResponseStatus(3, "Billing service unavailable on device.");
    public static final ResponseStatus FEATURE_NOT_SUPPORTED = new ResponseStatus(-2, "Client does not support the feature.");
    public static final ResponseStatus INVALID_PRODUCT_TYPE = new ResponseStatus(5, "Invalid product type.");
    public static final ResponseStatus EMPTY_SKU_TYPE = new ResponseStatus(5, "SKU type can't be empty.");
}
