/*
 * Binder interface with one callback that receives a zak when sign-in completes.
 */
package signin.callbacks;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {
    public void onSignedIn(zak signInResponse);
}
