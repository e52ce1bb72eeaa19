package ads;

import android.app.Activity;
import android.util.Log;

import x2.c_2;
import x2.d_2;
import x2.e_2;
import x2.f_2;

public class ConsentHelper {
    private Activity activity;
    private c_2 consentInfo;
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

    private void handleConsentResult(Runnable onSuccess, e_2 consentError) {
        if (consentError != null) {
            Log.d("ConsentMsgEUHelper", String.format("%s: %s", consentError.a(), consentError.b()));
        }
        // onSuccess runs only when consentInfo.b() is true, whether or not an error came back.
        if (onSuccess != null && consentInfo.b()) {
            onSuccess.run();
        }
    }

    private void requestConsent(Runnable onSuccess) {
        f_2.b(this.activity, error -> handleConsentResult(onSuccess, error));
    }

    private static void logError(e_2 error) {
        Log.d("ConsentMsgEUHelper", String.format("%s: %s", error.a(), error.b()));
    }

    /**
     * Calls a() on fresh consent info, then on success calls f_2.b; failures of the first step are
     * only logged.
     */
    public void showConsentForm(Runnable onSuccess) {
        if (!canShowConsent()) {
            return;
        }
        try {
            d_2 params = new d_2.a_2()
                    .b(false)
                    .a();
            consentInfo = f_2.a(activity);
            consentInfo.a(activity, params,
                    () -> requestConsent(onSuccess),
                    error -> logError(error));
            // Set right after a() returns, before the callbacks need to have run.
            formShown = true;
        } catch (Exception e) {
            Log.d("ConsentMsgEUHelper", "show consent msg eu fail", e);
        }
    }
}
