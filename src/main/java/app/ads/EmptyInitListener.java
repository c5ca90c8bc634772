/*
 * Shared no-op listener passed from `AdManager.init`; its `a` method ignores the status it
 * receives.
 */
package app.ads;

public final class EmptyInitListener implements d.c.b.a.a.v.c_2 {
    public static final EmptyInitListener instance = new EmptyInitListener();

    @Override
    public final void a(d.c.b.a.a.v.b_2 status) {
    }
}
