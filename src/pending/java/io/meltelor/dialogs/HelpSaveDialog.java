/*
 * A frameless help dialog that closes on any tap: the root view and the close button share one
 * click handler that dismisses it.
 */
package io.meltelor.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import io.meltelor.R;
import io.meltelor.databinding.HelpSaveDialogBinding;

public class HelpSaveDialog extends DialogFragment implements View.OnClickListener {
    private HelpSaveDialogBinding binding;

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the no-frame style and
        // theme apply to it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = HelpSaveDialogBinding.inflate(inflater, null);
        binding.getRoot().setOnClickListener(this);
        binding.closeBtn.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
