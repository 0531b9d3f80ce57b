/*
 * Lists the saved hashtag sets in a two-column grid and routes edits, additions and removals. The
 * adapter is created in onCreate and gets its items through setHashtagSets, and its edit and
 * remove callbacks come back to this fragment. Adding or editing opens HashtagsEditorFragment with
 * a new or an existing set. Removing asks for confirmation before the static presenter deletes the
 * set. The presenter is attached in onResume and detached in onPause.
 */
package io.meltelor.fragments;

import app.diff.DialogUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ui.binding.FragmentHashtagsBinding;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.model.HashtagSet;

import java.util.List;

import adapters.HashtagSetAdapter;

import hashtaglist.HashtagsView;
import hashtaglist.HashtagsPresenter;
import hashtaglist.HashtagsPresenterImpl;

public class HashtagsFragment extends AbstractFragment implements HashtagsView, HashtagSetAdapter.HashtagSetActionListener {

    // properties
    //==============================================================================================================

    @NonNull
    private static final HashtagsPresenter presenter = new HashtagsPresenterImpl();

    private FragmentHashtagsBinding binding;
    private GridLayoutManager layoutManager;
    /**
     * Created in onCreate rather than with the view, so the same adapter is set again each time
     * the view is re-created.
     */
    private HashtagSetAdapter adapter;

    // events
    //==============================================================================================================

    private static HashtagsFragment newInstance() {
        return new HashtagsFragment();
    }

    private void onBackClicked(View v) {
        refreshMainActivity();
    }

    private void onAddClicked(View view) {
        // A new empty set goes to the editor, which fills in the title and hashtags on save.
        openEditor(new HashtagSet());
    }


    private static void deleteHashtagSet(HashtagSet set, DialogInterface d, int w) {
        // Static because it uses only the static presenter; the dialog and button arguments are
        // ignored.
        presenter.delete(set);
    }

    private static void cancelDelete(DialogInterface d, int w) {
        // Cancel closes the confirmation without deleting.
        d.cancel();
    }


    // public api
    //==============================================================================================================

    public static void show(AppCompatActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(HashtagsFragment.class.getName());
        if (fragment == null) fragment = HashtagsFragment.newInstance();
        // Same reuse rule as the editor: an already added fragment makes the call do nothing.
        if (fragment.isAdded()) return;

        // replace
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.animator.slide_in_right,
                android.R.animator.fade_out,
                R.animator.slide_in_left,
                android.R.animator.fade_out
        );
        transaction.replace(R.id.container, fragment, HashtagsFragment.class.getName());
        transaction.addToBackStack(HashtagsFragment.class.getName());
        // Commits even after state is saved, like the editor's show.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }

    private void openEditor(@Nullable HashtagSet set) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) return;
        // The editor replaces this screen in the container and is added to the back stack, so back
        // returns here.
        HashtagsEditorFragment.show(activity, set);
    }


    @Override
    protected int getTitleRes() {
        return R.string.hashtags;
    }


    // interface
    //==============================================================================================================


    @Override
    public void onEdit(HashtagSet hashtagSet) {
        openEditor(hashtagSet);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity gives the adapter its context here.
        adapter = new HashtagSetAdapter(getActivity());
        adapter.setListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHashtagsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    @Override
    public void onPause() {
        presenter.detach();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(this);
    }


    // overrides
    //==============================================================================================================

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen brings its own toolbar, so the activity's (shown by Settings, Boards, Archives) hides.
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).showActionBar(false);

        // initiate layout managers
        layoutManager = new GridLayoutManager(getActivity(), 2);

        // add adapters
        binding.rvHashtags.setLayoutManager(layoutManager);
        // The adapter set here is the one created in onCreate.
        binding.rvHashtags.setAdapter(adapter);

        binding.btnAdd.expand();

        // click listener
        binding.btnAdd.setOnClickListener(this::onAddClicked);
        binding.btnActionLeft.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onRemove(HashtagSet set) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;

        // The confirmation has an empty title and a message with the set's title inserted. Remove
        // deletes through the presenter, and cancel closes the dialog.
        DialogUtils.showConfirmation(activity, "", String.format(getString(R.string.remove_hashtagset), set.getTitle()),
                getString(R.string.remove), (d, w) -> deleteHashtagSet(set, d, w),
                getString(R.string.cancel), (d, w) -> cancelDelete(d, w), false);
    }

    @Override
    public void setHashtagSets(List<HashtagSet> sets) {
        // The adapter receives the sets given through the view interface.
        adapter.setItems(sets);
    }

}
