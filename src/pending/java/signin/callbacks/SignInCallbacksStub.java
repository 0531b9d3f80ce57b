/*
 * Receives sign-in callback transactions as a Binder stub and turns them into Java calls. The base
 * class dispatches each incoming transaction to zaa with its code and parcels. zaa decodes the
 * arguments for each known code, forwards only the zak of code 8 to onSignedIn, which subclasses
 * implement, and reports whether the code was handled.
 */
package signin.callbacks;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends zab implements SignInCallbacks {

    public SignInCallbacksStub() {
        // Interface descriptor string identifying which Binder interface this stub answers.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Reads the arguments of every known transaction; only code 8 is forwarded.
    @Override
    protected final boolean zaa(int code, Parcel data, Parcel reply, int flags) {
        // Known codes are 3, 4, 6, 7, 8 and 9; all but 8 decode their arguments into locals that
        // are then dropped.
        switch (code) {
            case 3:
                ConnectionResult connectionResult = (ConnectionResult) zac.zaa(data, ConnectionResult.CREATOR);
                zaa authResult = (zaa) zac.zaa(data, zaa.CREATOR);
                zac.zab(data);
                break;
            case 4:
                Status status = (Status) zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            case 6:
                Status resultStatus = (Status) zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            case 7:
                Status accountStatus = (Status) zac.zaa(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) zac.zaa(data, GoogleSignInAccount.CREATOR);
                zac.zab(data);
                break;
            case 8:
                // The response is fully decoded before onSignedIn runs; if the callback throws,
                // writeNoException below is never reached.
                zak signInResponse = (zak) zac.zaa(data, zak.CREATOR);
                zac.zab(data);
                onSignedIn(signInResponse);
                break;
            case 9:
                zag listResult = (zag) zac.zaa(data, zag.CREATOR);
                zac.zab(data);
                break;
            // Unknown codes return false and leave the reply parcel untouched.
            default:
                return false;
        }
        // Written for every handled code, including code 8 once onSignedIn returns normally.
        reply.writeNoException();
        return true;
    }
}
