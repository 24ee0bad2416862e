/*
 * One click listener serves both buttons of a privacy dialog, with an action code choosing the
 * branch. Both branches record the choice on the dialog, then save the accepted flag to its
 * preferences.
 */
package unnamed;

import allvideo.downloader.sociall.video.TapToStartActivity;

import android.view.View;

import privacy.policy.dialog.ui.PrivacyDialog;

public final class PolicyClickListener implements View.OnClickListener {

    private static final String PREF_POLICIES_ACCEPTED_KEY = "nordPoliciesAccepted";

    /**
     * Only 0, which stores true, and 1, which stores false, are handled.
     */
    public final int action;
    /**
     * Both branches cast this to PrivacyDialog, so it must be one.
     */
    public final Object owner;

    public PolicyClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                PrivacyDialog.recordChoice((PrivacyDialog) owner);
                ((PrivacyDialog) owner).prefs.edit().putBoolean(PREF_POLICIES_ACCEPTED_KEY, true).apply();
                break;

            case 1:
                PrivacyDialog.recordChoice((PrivacyDialog) owner);
                PrivacyDialog.PrivacyDialogListener listener = ((PrivacyDialog) owner).listener;
                // Declining finishes the activity held by the dialog's listener, which is cast to
                // TapToStartActivity.PolicyCallback.
                if (listener != null) {
                    ((TapToStartActivity.PolicyCallback) listener).activity.finish();
                }
                ((PrivacyDialog) owner).prefs.edit().putBoolean(PREF_POLICIES_ACCEPTED_KEY, false).apply();
                break;

            default:
                // Throwing null raises a NullPointerException for any other action code.
                throw null;
        }
    }
}
