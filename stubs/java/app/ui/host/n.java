// Stand-in for Google Play Billing (not rebuilt here; it never sells): fixed results.
package app.ui.host;

public class n {
    /** SERVICE_DISCONNECTED */
    public static final e j = new e(-1);
    /** DEVELOPER_ERROR */
    public static final e e = new e(5);
}
