// Stand-in for Google Play Billing (not rebuilt here; it never sells): the listener of a consume call.
package app.ui.host;

public interface g {
    void a(e result, String purchaseToken);
}
