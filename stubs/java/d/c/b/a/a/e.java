// Stand-in for the Google Mobile Ads SDK (not rebuilt here): an ad request, made from its builder.
package d.c.b.a.a;

public class e {
    public e(a builder) {
    }

    public static class a {
    }
}
