// Stand-in for Google Play Billing (not rebuilt here; it never sells): one product id of a query.
package app.ui.host;

public class o {
    public final String sku;

    public o(String sku) {
        this.sku = sku;
    }
}
