/*
 * Callback for dialog outcomes: `ChoiceDialog` passes the pressed label, and `InputFieldDialog`
 * passes a `String` array.
 */
package app.ads;

public interface DialogResultListener {
    void onResult(Object result);
}
