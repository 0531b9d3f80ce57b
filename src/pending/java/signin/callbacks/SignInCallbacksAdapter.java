package signin.callbacks;

import com.google.android.gms.signin.internal.zak;

/**
 * Concrete base whose onSignedIn does nothing; subclasses override it to react.
 */
public class SignInCallbacksAdapter extends SignInCallbacksStub {

    @Override
    public void onSignedIn(zak signInResponse) {
        // Ignores the response by default.
    }

}
