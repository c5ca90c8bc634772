/*
 * Asks the server whether a newer app version exists and lets the user open its store listing.
 * `checkForUpdate` stores the context and a market link, then sends a version-check request with
 * this object as listener. `onUpdateResponse` saves ad tuning values to the key-value store and to
 * `AdManager`. When the reply asks for it, it also shows a Later/Update `ChoiceDialog` whose
 * pressed label reaches `onResult`. `checkForUpdate` must run first, because both callbacks use
 * the context and link it sets.
 */
package app.ads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

public class AppUpdater implements DialogResultListener, ResponseListener {
    public static AppUpdater instance = new AppUpdater();
    public Context context;
    public boolean enabled = true;
    public String updateUri = null;

    /**
     * Does nothing once `enabled` is false, or while the device has no network connection.
     */
    public void checkForUpdate(Context newContext) {
        if (this.enabled) {
            this.context = newContext;
            if (AppUtils.instance.isNetworkConnected(this.context)) {
                String packageName = this.context.getPackageName();
                try {
                    // Plain string concatenation never throws ActivityNotFoundException, so the
                    // market scheme is always chosen here; onResult falls back to the web page.
                    this.updateUri = "market://details?id=" + packageName;
                } catch (ActivityNotFoundException e) {
                    this.updateUri = "https://play.google.com/store/apps/details?id=" + packageName;
                }
                if (this.updateUri != null) {
                    try {
                        // Request failures are swallowed, so no dialog appears and `enabled` stays
                        // true for a later attempt.
                        AppUtils.instance.sendServerRequest("AppUpdater", new String[]{"action"}, new String[]{"versioncheck"}, this);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Object result) {
        // Cleared for either button, so later `checkForUpdate` calls on this shared instance
        // return at once and the prompt is not repeated.
        this.enabled = false;
        // The result is the pressed button's text, so only "Update" opens the store; "Later" only
        // closes the dialog.
        if (result != null && result.toString().equals("Update")) {
            try {
                try {
                    this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.updateUri)));
                } catch (ActivityNotFoundException e) {
                    // No app store handles the link, so the store's web page opens instead.
                    this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.context.getPackageName())));
                }
            } catch (Exception e) {
                // Any other launch failure is reported to the user with a toast.
                Toast.makeText(this.context, "Sorry, something goes wrong.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUpdateResponse(int status, String response) {
        // A null response is ignored, and malformed JSON is swallowed by the outer catch.
        if (response != null) {
            try {
                JSONObject jSONObject = new JSONObject(response);
                // Tuning values apply only when `success` is 1; each key has its own try, so one
                // bad value does not block the others.
                if (!jSONObject.isNull("success") && jSONObject.getInt("success") == 1) {
                    try {
                        if (!jSONObject.isNull("BANNER_AD_WAIT_TIME")) {
                            int bannerWaitTime = jSONObject.getInt("BANNER_AD_WAIT_TIME");
                            // The banner wait time is only persisted; nothing in `AdManager` is
                            // updated from it here.
                            AppUtils.instance.modifyKeyValue(this.context, 0, "BANNER_AD_WAIT_TIME", bannerWaitTime + "");
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (!jSONObject.isNull("INTERSTITIAL_AD_WAIT_TIME")) {
                            int interstitialWaitTime = jSONObject.getInt("INTERSTITIAL_AD_WAIT_TIME");
                            AppUtils.instance.modifyKeyValue(this.context, 0, "INTERSTITIAL_AD_WAIT_TIME", interstitialWaitTime + "");
                            // Also pushed into the live `AdManager`, so the new wait applies
                            // without another `init`.
                            AdManager.instance.interstitialWaitTime = interstitialWaitTime;
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (!jSONObject.isNull("MIN_INTERSTITIAL_ATTEMPT_COUNT")) {
                            int minAttempts = jSONObject.getInt("MIN_INTERSTITIAL_ATTEMPT_COUNT");
                            AppUtils.instance.modifyKeyValue(this.context, 0, "MIN_INTERSTITIAL_ATTEMPT_COUNT", minAttempts + "");
                            // `attemptThreshold` is derived from this value only in `init`, so it
                            // changes on the next `init` call.
                            AdManager.instance.minInterstitialAttempts = minAttempts;
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Checked regardless of `success`; a missing "update" key throws and skips the
                // dialog.
                if (jSONObject.getString("update").equals("YES")) {
                    String message = jSONObject.getString("message");
                    if (!jSONObject.isNull("uri")) {
                        String uri = jSONObject.getString("uri");
                        // A uri from the server replaces the default market link that `onResult`
                        // opens.
                        if (!this.updateUri.equals(uri)) {
                            this.updateUri = uri;
                        }
                    }
                    AppUtils utils = AppUtils.instance;
                    String[] buttons = {"Later", "Update"};
                    // Replace any dialog that is still on screen.
                    Dialog dialog = utils.activeDialog;
                    if (dialog != null && dialog.isShowing()) {
                        utils.activeDialog.dismiss();
                        utils.activeDialog = null;
                    }
                    (utils.activeDialog = new ChoiceDialog(this.context, "Update App", this, buttons, message, null)).show();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
