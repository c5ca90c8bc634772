// Stand-in for the Google Mobile Ads SDK (not rebuilt here): a full-screen ad's callback.
package d.c.b.a.a;

public abstract class k {
    /** The ad failed to show. */
    public void b(a error) {
    }

    /** The ad was dismissed. */
    public void c() {
    }

    /** The ad showed. */
    public void a() {
    }
}
