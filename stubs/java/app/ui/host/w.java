// Stand-in for Google Play Billing (not rebuilt here; it never sells): the product query's time-out.
package app.ui.host;

public class w implements Runnable {
    public final i listener;

    public w(i listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(new e(-3), null);
    }
}
