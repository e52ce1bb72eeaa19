package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentHelper {
    private Activity activity;
    private ConsentInformation consentInfo;
    private boolean formShown = false;

    public ConsentHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Consent is requested only when ads are enabled for this activity.
     */
    private boolean canShowConsent() {
        return AdUtil.isAdEnabled(activity);
    }

    private void handleConsentResult(Runnable onSuccess, FormError consentError) {
        if (consentError != null) {
            Log.d("ConsentMsgEUHelper", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }
        // onSuccess runs only when consentInfo.canRequestAds() is true, whether or not an error came back.
        if (onSuccess != null && consentInfo.canRequestAds()) {
            onSuccess.run();
        }
    }

    private void requestConsent(Runnable onSuccess) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.activity, error -> handleConsentResult(onSuccess, error));
    }

    private static void logError(FormError error) {
        Log.d("ConsentMsgEUHelper", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }

    /**
     * Calls requestConsentInfoUpdate on fresh consent info, then on success calls
     * loadAndShowConsentFormIfRequired; failures of the first step are
     * only logged.
     */
    public void showConsentForm(Runnable onSuccess) {
        if (!canShowConsent()) {
            return;
        }
        try {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentInfo = UserMessagingPlatform.getConsentInformation(activity);
            consentInfo.requestConsentInfoUpdate(activity, params,
                    () -> requestConsent(onSuccess),
                    error -> logError(error));
            // Set right after requestConsentInfoUpdate returns, before the callbacks need to have run.
            formShown = true;
        } catch (Exception e) {
            Log.d("ConsentMsgEUHelper", "show consent msg eu fail", e);
        }
    }
}
