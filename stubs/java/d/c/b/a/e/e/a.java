// Stand-in for Google Play Billing (not rebuilt here; it never sells): its log.
package d.c.b.a.e.e;

import android.util.Log;

public class a {
    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
