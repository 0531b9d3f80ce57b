/*
 * Entry screen of the save flow, with buttons to paste, use fast save and open help. Each click
 * goes to a static presenter, which is attached in onResume and stopped in onPause. The presenter
 * calls back to show the help dialog, update the fast-save label and icon tint, or show a storage
 * permission rationale, and permission results are forwarded to it.
 */
package io.meltelor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.databinding.SavePhotoStartBinding;
import io.meltelor.dialogs.HelpSaveDialog;
import io.meltelor.presentation.start.StartPresenter;
import io.meltelor.presentation.start.StartPresenterImpl;
import io.meltelor.presentation.start.StartView;
import io.meltelor.utils.PermissionUtils;

public class SavePhotoStartFragment extends AbstractFragment implements View.OnClickListener, StartView {
    /**
     * Static, so every instance shares one presenter; attach() in onResume binds it to the current
     * fragment.
     */
    private static StartPresenter presenter = new StartPresenterImpl();
    private SavePhotoStartBinding binding;

    /**
     * Runs from onCreateView, so the host must already be a MainActivity; tab index 2 is selected
     * each time the view is created.
     */
    private void bindClicks() {
        MainActivity activity = (MainActivity) getActivity();
        activity.selectTab(2);
        binding.pasteBtn.setOnClickListener(this);
        binding.infoBtn.setOnClickListener(this);
        binding.ivFastSaveBtn.setOnClickListener(this);
        binding.tvFastSave.setOnClickListener(this);
    }

    private static SavePhotoStartFragment newInstance() {
        return new SavePhotoStartFragment();
    }

    /**
     * Returns early when the tagged fragment is already added; otherwise it replaces the container
     * and adds a back-stack entry under the class name.
     */
    public static void showIn(final AppCompatActivity activity) {
        SavePhotoStartFragment fragment = (SavePhotoStartFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SavePhotoStartFragment.class.getName());
        if (fragment == null) {
            fragment = newInstance();
        }
        if (fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_right, android.R.animator.fade_out, R.animator.slide_in_left, android.R.animator.fade_out);
        transaction.replace(R.id.container, fragment, SavePhotoStartFragment.class.getName());
        transaction.addToBackStack(SavePhotoStartFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isBackPressHandled() {
        return true;
    }

    @Override
    protected int getToolbarMenuRes() {
        return 0;
    }

    @Override
    public void showHelp() {
        HelpSaveDialog helpSaveDialog = new HelpSaveDialog();
        // Shown through the fragment manager that holds this fragment, tagged with the dialog's
        // class name.
        helpSaveDialog.show(getFragmentManager(), HelpSaveDialog.class.getName());
    }

    @Override
    public void setFastSaveActive(boolean active) {
        // When active, the label becomes the fast-save text, a space and the active text in double
        // quotes, and the icon is tinted with the accent color. Otherwise the label is the plain
        // text and the icon gets the light primary tint.
        StringBuilder builder = new StringBuilder(getString(R.string.fast_save_and_repost));

        if (active) {
            builder.append(' ').append('\"').append(getString(R.string.active)).append('\"');
            binding.ivFastSaveBtn.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        } else {
            binding.ivFastSaveBtn.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight));
        }
        binding.tvFastSave.setText(builder);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // The fast-save icon and its label trigger the same presenter action.
        switch (v.getId()) {
            case R.id.pasteBtn:
                presenter.onPasteClick();
                break;
            case R.id.ivFastSaveBtn:
            case R.id.tvFastSave:
                presenter.onFastSaveClick();
                break;
            case R.id.infoBtn:
                presenter.onInfoClick();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SavePhotoStartBinding.inflate(inflater, container, false);
        bindClicks();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        presenter.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code, permissions and results go to the presenter unchanged, and it decides what
        // they mean.
        presenter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(this);
    }

    @Override
    public void showStoragePermissionRationale() {
        // The rationale is skipped whenever isStateSafe() reports false.
        if (!isStateSafe()) {
            return;
        }
        PermissionUtils.showRationale(getActivity(), getString(R.string.should_grant_storage_permissions_title), getString(R.string.should_grant_storage_permissions_body));
    }
}
