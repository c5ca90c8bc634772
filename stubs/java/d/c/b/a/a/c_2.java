// Stand-in for the Google Mobile Ads SDK (not rebuilt here): a banner's listener.
package d.c.b.a.a;

public abstract class c_2 {
    /** The load failed. */
    public void c(l error) {
    }

    /** An ad loaded. */
    public void f() {
    }

    /** The ad was clicked. */
    public void G() {
    }

    /** The ad was closed. */
    public void b() {
    }
}
