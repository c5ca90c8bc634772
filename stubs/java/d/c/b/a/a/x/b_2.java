// Stand-in for the Google Mobile Ads SDK (not rebuilt here): an interstitial's load callback.
package d.c.b.a.a.x;

import d.c.b.a.a.l;

public abstract class b_2 {
    /** The load failed. */
    public void a(l error) {
    }

    /** The ad loaded. */
    public void b(Object ad) {
    }
}
