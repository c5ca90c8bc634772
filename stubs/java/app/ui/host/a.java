// Stand-in for Google Play Billing (not rebuilt here; it never sells): the billing client.
package app.ui.host;

import android.app.Activity;

public abstract class a {
    /** Launches the purchase flow. */
    public abstract e a(Activity activity, d_2 params);
}
