// Stand-in for the Google Mobile Ads SDK (not rebuilt here): its main-thread handler.
package d.c.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

public class te0 {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
