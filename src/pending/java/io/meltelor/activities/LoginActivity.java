/*
 * Login screen that inflates its layout through data binding and registers itself as the
 * presenter's view only while resumed, detaching on pause.
 */
package io.meltelor.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;

import io.meltelor.R;
import io.meltelor.f.ActivityLoginBinding;
import io.meltelor.i.e.LoginPresenter;
import io.meltelor.i.e.LoginPresenterImpl;
import io.meltelor.i.e.LoginView;

public class LoginActivity extends AppCompatActivity implements LoginView {

    /**
     * One presenter is created when the class loads and is shared by every instance of this
     * activity, so attach and detach calls from different instances act on the same object.
     */
    private static LoginPresenter presenter;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        presenter = new LoginPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is held only in this local and is not kept after onCreate.
        ActivityLoginBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
    }

    @Override
    protected void onPause() {
        presenter.detachView();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView(this);
    }
}
