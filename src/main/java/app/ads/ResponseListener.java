/*
 * Callback that receives a status and the raw response text, which `AppUpdater` parses as JSON.
 */
package app.ads;

public interface ResponseListener {
    void onUpdateResponse(int status, String response);
}
