// Stand-in for the Google Mobile Ads SDK (not rebuilt here): a banner size in dp.
package d.c.b.a.a;

public class f {
    /** The standard 320x50 banner. */
    public static final f i = new f(320, 50);
    /** The size used when the screen cannot be measured. */
    public static final f q = new f(320, 50);
    public final int width;
    public final int height;
    /** Set on an adaptive size. */
    public boolean d_4;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
