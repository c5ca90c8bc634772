// Stand-in for Google Play Billing (not rebuilt here; it never sells): a call's result; 0 is OK, 1 USER_CANCELED, 7 ITEM_ALREADY_OWNED.
package app.ui.host;

public class e {
    public final int a;

    public e(int responseCode) {
        this.a = responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + a;
    }
}
