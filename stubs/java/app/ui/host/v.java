// Stand-in for Google Play Billing (not rebuilt here; it never sells): the consume call's time-out.
package app.ui.host;

public class v implements Runnable {
    public final g listener;
    public final f params;

    public v(g listener, f params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.a(new e(-3), params.a);
    }
}
