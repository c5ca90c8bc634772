// Stand-in for Google Play Billing (not rebuilt here; it never sells): the consume call's parameters.
package app.ui.host;

public class f {
    /** The purchase token. */
    public String a;
}
