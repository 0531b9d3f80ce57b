/*
 * Shows a full-screen media picker and reports its outcome as a MediaSelection through emitValue.
 * A MediaSelectorPresenter is created in onAttach and attached to this view only between onResume
 * and onPause. The presenter and the adapter's listeners call back into the fragment with items,
 * selection changes and limit hits. Each change to the selected count drives updateSelectionUi,
 * which animates in either a bottom bar with a Done button or, when the edit-and-add config flag
 * is on, a floating HexView. Done emits the picked files, Close emits an empty selection, and the
 * edit button sends the picks through ImportPreviewFragment before emitting.
 */
package io.meltelor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.transition.ChangeBounds;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.snackbar.Snackbar;
import com.syvania.core.ui.fragment.ObservableDialogFragment;
import com.syvania.core.utils.DisplayUtils;

import io.meltelor.R;
import io.meltelor.adapters.SelectedMediaAdapter;
import io.meltelor.components.hex.HexView;
import io.meltelor.config.ConfigLoader;
import io.meltelor.databinding.MediaSelectorBinding;
import io.meltelor.logging.LogCategory;
import io.meltelor.logging.Logger;
import io.meltelor.presentation.selector.MediaSelectorPresenter;
import io.meltelor.presentation.selector.SelectorPresenter;
import io.meltelor.presentation.selector.SelectorView;
import io.meltelor.model.ImportItem;
import io.meltelor.model.ImportModificationParams;
import io.meltelor.model.ImportResult;
import io.meltelor.model.MediaFile;
import io.meltelor.model.MediaSelection;
import io.meltelor.utils.SettingsStore;
import io.meltelor.utils.TextUtil;
import io.meltelor.utils.ViewUtil;
import io.meltelor.ui.fragment.ImportPreviewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaSelectorFragment extends ObservableDialogFragment<MediaSelection> implements View.OnClickListener,
        SelectorView, SelectedMediaAdapter.SelectionListener, SelectedMediaAdapter.LimitListener {

    private MediaSelectorBinding binding;
    private SelectorPresenter presenter;
    private SelectedMediaAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Set only by enableSingleSelect; when true, picking one file ends the dialog at once in
     * onMediaFilesChanged.
     */
    private boolean singleSelect;
    /**
     * Set by onItemsConfirmed and reset by onItemsLoaded; onBackPress reads it to choose between
     * dismissing and asking the presenter to step back.
     */
    private boolean confirmed;

    @NonNull
    private final SettingsStore settings = SettingsStore.getInstance();
    /**
     * Filled from ConfigLoader in onCreate through setEditMode; when true, the floating edit
     * button takes the bottom bar's place as the selection UI.
     */
    private Boolean editAndAdd;
    /**
     * Created only when editAndAdd is true, and updateSelectionUi touches it only on that branch.
     */
    private HexView editButton;

    /**
     * Adds a 64dp HexView to the root, pinned to the parent's end with a 16dp margin and sitting
     * 16dp above the view with id banner; the ConstraintLayout params assume the root is a
     * ConstraintLayout.
     */
    private void addEditButton(Context ctx) {

        editButton = new HexView(ctx);
        editButton.setIconResId(R.drawable.ic_arrow_forward_24dp);
        editButton.setOnClickListener(v -> onEditButtonClicked(v));

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                DisplayUtils.dpToPx(ctx, 64),
                DisplayUtils.dpToPx(ctx, 64));

        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToTop = R.id.banner;
        layoutParams.bottomMargin = DisplayUtils.dpToPx(ctx, 16);
        layoutParams.setMarginEnd(DisplayUtils.dpToPx(ctx, 16));

        ((ViewGroup) binding.getRoot()).addView(editButton, layoutParams);
    }

    /**
     * The hasValue guard stops a second tap from opening another preview once a result has been
     * emitted.
     */
    private void onEditAndAdd() {

        if (hasValue()) {
            return;
        }

        Logger.event(LogCategory.SELECTOR_MEDIA, "On media Edit And Add");

        // With nothing selected the tap does nothing; the preview opens only for a non-empty
        // selection.
        if (!adapter.getSelectedItems().isEmpty()) {
            List<MediaFile> selectedItems = adapter.getSelectedItems();

            ArrayList<ImportModificationParams> modifications = new ArrayList<>();
            // Each picked file gets its output directory set to the export directory from settings
            // before it is wrapped in ImportModificationParams.
            for (MediaFile item : selectedItems) {
                item.setOutputDir(settings.getExportDir().getPath());
                modifications.add(new ImportModificationParams(item));
            }

            Bundle args = new Bundle();
            args.putParcelableArrayList("extra_modification_options", modifications);

            // The preview fragment is built from this bundle. The r lambda passes its result to
            // onEditAndAddResult, the p lambda logs a Throwable under the selector category, and
            // the n lambda dismisses this dialog.
            ImportPreviewFragment.newInstance(getActivity(), args)
                    .getObservable()
                    .r(this::onEditAndAddResult)
                    .p(th -> Logger.error(LogCategory.SELECTOR_MEDIA, "Error on Edit and Add", th))
                    .n(() -> dismiss())
                    .G();
        }
    }

    /**
     * The hasValue guard means that only the first of Done or single-select completion emits. The
     * bar is hidden first, then the files are wrapped and emitted. The adapter selection is
     * cleared last, after getSelectedItems has been read.
     */
    private void onSelectionDone() {
        if (hasValue()) {
            return;
        }

        Logger.event(LogCategory.SELECTOR_MEDIA, "OnMediaFilesSelected");
        updateSelectionUi(0, false);
        ArrayList<MediaFile> selectedItems = adapter.getSelectedItems();
        MediaSelection selection = new MediaSelection();
        selection.setFiles(selectedItems);
        emitValue(selection);
        adapter.clearSelection();
    }

    /**
     * For hiding: the grid's bounds change over the first 100ms, and the bottom bar slides out
     * over 200ms after a 100ms delay, so the whole set runs 300ms. The exclusions keep the
     * children of the root and of the grid out of both animations.
     */
    private TransitionSet createExitTransition() {
        Transition changeBounds = new ChangeBounds();
        changeBounds.excludeChildren(binding.getRoot(), true);
        changeBounds.addTarget(binding.recyclerView);
        changeBounds.setDuration(100);

        Transition slideTransition = new Slide();
        slideTransition.excludeChildren(binding.getRoot(), true);
        slideTransition.excludeChildren(binding.recyclerView, true);
        slideTransition.addTarget(binding.bottomBar);
        slideTransition.setStartDelay(100);
        slideTransition.setDuration(200);

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(slideTransition);
        transitionSet.addTransition(changeBounds);
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

        return transitionSet;
    }

    /**
     * The reverse of the exit set: the bar slides in over 200ms at once, while the grid resizes
     * over 200ms starting at 100ms, so the bar moves first.
     */
    private TransitionSet createEnterTransition() {
        Transition changeBounds = new ChangeBounds();
        changeBounds.excludeChildren(binding.getRoot(), true);
        changeBounds.addTarget(binding.recyclerView);
        changeBounds.setStartDelay(100);
        changeBounds.setDuration(200);

        Transition slideTransition = new Slide();
        slideTransition.excludeChildren(binding.getRoot(), true);
        slideTransition.excludeChildren(binding.recyclerView, true);
        slideTransition.addTarget(binding.bottomBar);
        slideTransition.setDuration(200);

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(slideTransition);
        transitionSet.addTransition(changeBounds);
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

        return transitionSet;
    }

    /**
     * Runs from onCreateView, so binding already exists here.
     */
    private void setupViews() {

        adapter = new SelectedMediaAdapter(getActivity());
        adapter.setSelectionListener(this);
        adapter.setLimitListener(this);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        // The grid has 3 columns: an item the adapter marks as full-span takes all 3, and any
        // other item takes 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items flagged by the adapter take the whole row
                if (adapter.isFullSpan(position)) {
                    return 3;
                }
                return 1;
            }
        });

        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(layoutManager);
        ViewUtil.setNestedScrolling(binding.recyclerView, false);

        // The bar starts hidden; only updateSelectionUi shows it.
        binding.bottomBar.setVisibility(View.GONE);

        // Relies on setEditMode having run from onCreate, since the Boolean is unboxed here.
        if (editAndAdd) {
            addEditButton(getContext());
        }

        binding.btnDone.setOnClickListener(this);
        // btnClose is looked up by id on the root rather than through the binding; both buttons go
        // to onClick.
        binding.getRoot().findViewById(R.id.btnClose).setOnClickListener(this);
    }

    private void onEditButtonClicked(View v) {
        onEditAndAdd();
    }

    /**
     * An empty result from the preview leaves the current selection in place; otherwise it is
     * emitted and the selection UI and adapter are reset.
     */
    private void onEditAndAddResult(MediaSelection selection) {
        if (selection.isEmpty()) {
            return;
        }
        emitValue(selection);
        updateSelectionUi(0, false);
        adapter.clearSelection();
    }

    private void setEditMode(Boolean editMode) {
        this.editAndAdd = editMode;
    }

    /**
     * Shows a new instance under its simple class name as the tag, with slide-in-bottom enter,
     * fade-out exit and slide-in-right pop-enter animations, and returns it so the caller can
     * chain on it and read its result.
     */
    @NonNull
    public static MediaSelectorFragment showSelector(@NonNull AppCompatActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        MediaSelectorFragment editNameDialog = new MediaSelectorFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(
                R.animator.slide_in_bottom,
                android.R.animator.fade_out,
                R.animator.slide_in_right,
                android.R.animator.fade_out
        );
        editNameDialog.show(ft, MediaSelectorFragment.class.getSimpleName());
        return editNameDialog;
    }

    /**
     * Any count above zero means the selected state. For example, a count of 3 starts the enter
     * transition, shows the edit button or the bar, and sets the title from the
     * selectedNumberOfItems plural with 3. A count of 0 runs the exit transition and restores the
     * select_items title. beginDelayedTransition comes before the visibility changes so the
     * transition captures them.
     */
    private void updateSelectionUi(final int selectedCount, final boolean showBackAnimation) {
        final boolean updateToSelectedUI = selectedCount > 0;
        if (updateToSelectedUI) {
            TransitionManager.beginDelayedTransition((ViewGroup) binding.getRoot(), createEnterTransition());
            if (editAndAdd) {
                // The isShowing checks keep show and hide from being repeated on a button already
                // in that state.
                if (!editButton.isShowing()) {
                    editButton.show();
                }
            } else {
                if (binding.bottomBar.getVisibility() != View.VISIBLE) {
                    binding.bottomBar.setVisibility(View.VISIBLE);
                }
            }
            binding.toolbar.title.setText(getResources().getQuantityString(R.plurals.selectedNumberOfItems, selectedCount, selectedCount));
        } else {
            TransitionManager.beginDelayedTransition((ViewGroup) binding.getRoot(), createExitTransition());
            if (editAndAdd) {
                if (editButton.isShowing()) {
                    editButton.hide();
                }
            } else {
                binding.bottomBar.setVisibility(View.GONE);
            }
            binding.toolbar.title.setText(R.string.select_items);
        }
    }

    /**
     * The list size is the selected count. In single-select mode, one file ends the dialog at once
     * through dismiss and onSelectionDone. In multi-select mode, a single animated file sets
     * showBackAnimation for updateSelectionUi.
     */
    @Override
    public void onMediaFilesChanged(@NonNull List<MediaFile> mediaFiles) {
        int selectedItemsCount = mediaFiles.size();
        boolean showBackAnimation = false;
        if (selectedItemsCount == 1) {
            if (singleSelect) {
                dismiss();
                onSelectionDone();
            } else {
                MediaFile mediaFile = mediaFiles.get(0);
                showBackAnimation = mediaFile.isAnimated();
            }
        }
        updateSelectionUi(selectedItemsCount, showBackAnimation);
    }

    /**
     * Returns this so the call can be chained after showSelector; it has to run before the first
     * selection change to take effect.
     */
    public MediaSelectorFragment enableSingleSelect() {
        this.singleSelect = true;
        return this;
    }

    @Override
    public void onSelectionLimitReached(int selectionLimit) {
        // The resource string is a format pattern filled with the limit in the default locale.
        showMessage(String.format(Locale.getDefault(), getString(R.string.maximum_selected_items_limit_reached), selectionLimit));
    }

    @Override
    public void onItemsLoaded(List<ImportItem> items) {
        // Fresh items from the presenter clear the confirmed state, so back goes to the presenter
        // again.
        confirmed = false;
        adapter.setItems(items);
    }

    @Override
    public void showMessage(String message) {
        // A message that TextUtil counts as empty shows nothing; any other message shows as a long
        // Snackbar attached to the bottom bar.
        if (TextUtil.isEmpty(message)) {
            return;
        }

        Snackbar.make(binding.bottomBar, message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public void onImportReady(@NonNull ImportResult result) {
        presenter.openSource(result.getSource());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is made on each attach with the attaching context.
        this.presenter = new MediaSelectorPresenter(context);
    }

    @Override
    public void onClick(View view) {
        // Close still emits a result, an empty MediaSelection, so observers always get a value;
        // Done emits the picked files.
        switch (view.getId()) {
            case R.id.btnDone:
                dismiss();
                onSelectionDone();
                break;
            case R.id.btnClose:
                dismiss();
                emitValue(new MediaSelection());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme);
        // setEditMode receives the config flag, which setupViews reads later.
        ConfigLoader.isEditAndAddEnabled()
                .r(this::setEditMode)
                .G();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back presses on the dialog are routed to onBackPress, so the presenter can handle them
        // instead of the dialog closing by itself.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                MediaSelectorFragment.this.onBackPress();
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MediaSelectorBinding.inflate(inflater, container, false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        // Detaching before super.onPause stops presenter callbacks while the fragment is paused;
        // onResume attaches it again after super.
        presenter.detachView();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    @Override
    public boolean onBackPress() {
        // Back closes the dialog and returns true only after the items are confirmed; otherwise
        // the presenter steps back and false is returned.
        if (confirmed) {
            dismiss();
            return true;
        } else {
            presenter.goBack();
            return false;
        }
    }

    @Override
    public void onItemsConfirmed(List<ImportItem> items) {
        // Marks the confirmed state that onBackPress reads, then shows the confirmed items.
        this.confirmed = true;
        adapter.setItems(items);
    }
}
