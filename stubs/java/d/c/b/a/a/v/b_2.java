// Stand-in for the Google Mobile Ads SDK (not rebuilt here): the SDK's start status.
package d.c.b.a.a.v;

public class b_2 {
}
