// Stand-in for the Google Mobile Ads SDK (not rebuilt here): a load error.
package d.c.b.a.a;

public class l {
}
