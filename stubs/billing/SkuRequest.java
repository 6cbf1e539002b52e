// Stand-in for the Play billing library's request for one SKU's details.
package billing;

public class SkuRequest {

    public final String sku;

    public SkuRequest(String sku) {
        this.sku = sku;
    }
}
