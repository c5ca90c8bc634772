package app.ui.host;

import android.app.Activity;

/**
 * Produces a result for the given activity and state.
 */
public abstract class ActivityHost {

    /**
     * Subclasses decide the result for this activity in the given verification state.
     */
    public abstract HostResult resolve(Activity activity, VerificationState verificationState);
}
