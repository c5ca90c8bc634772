// Stand-in for the Google Mobile Ads SDK (not rebuilt here): starts the SDK.
package c.u;

import android.app.Activity;

import d.c.b.a.a.v.b_2;
import d.c.b.a.a.v.c_2;

public class a {
    public static void m(Activity activity, c_2 listener) {
        listener.a(new b_2());
    }
}
