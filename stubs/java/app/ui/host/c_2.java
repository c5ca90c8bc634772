// Stand-in for Google Play Billing (not rebuilt here; it never sells): the listener of the client's connection.
package app.ui.host;

public interface c_2 {
    void a(e result);
}
