// Stand-in for the Google Mobile Ads SDK (not rebuilt here): an error while showing an ad.
package d.c.b.a.a;

public class a {
}
