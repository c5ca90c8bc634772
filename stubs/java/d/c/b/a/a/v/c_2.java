// Stand-in for the Google Mobile Ads SDK (not rebuilt here): the listener of the SDK's start.
package d.c.b.a.a.v;

public interface c_2 {
    void a(b_2 status);
}
