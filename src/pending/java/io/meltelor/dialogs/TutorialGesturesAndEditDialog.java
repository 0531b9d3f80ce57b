/*
 * A frameless tutorial dialog that shows gesture slides over a blurred copy of the activity's
 * container view. The static flags resumed and showRequested are shared by all instances. onResume
 * sets resumed, clears showRequested and stores "gestures_and_edit" in TutorialPrefs; onPause
 * clears resumed. showTutorial goes through Companion.showWithDelay, which checks the activity,
 * the resumed flag and the prefs. After the delay, DelayedShow calls showFromDelay, which repeats
 * those checks, adds a fragment-manager check and then calls syncShow. The adapter's holders cache
 * child views by id and wire the close and next buttons.
 */
package io.meltelor.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import f.a.w;

import io.meltelor.R;
import io.meltelor.components.CustomTextView;
import io.meltelor.databinding.TutorialDialogBinding;
import io.meltelor.fragments.SyncDialogFragment;
import io.meltelor.logging.LogCategory;
import io.meltelor.logging.Logger;
import io.meltelor.prefs.TutorialPrefs;
import io.meltelor.utils.ViewBlur;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TutorialGesturesAndEditDialog extends SyncDialogFragment {

    /**
     * True only between onResume and onPause of a tutorial. It is static so the companion can tell
     * whether any tutorial is on screen without holding a reference to one.
     */
    private static final AtomicBoolean resumed = new AtomicBoolean();
    /**
     * Set by showWithDelay and cleared only when a tutorial resumes.
     */
    private static final AtomicBoolean showRequested = new AtomicBoolean();

    /**
     * Replaced by each new dialog that showDialog creates.
     */
    private static TutorialGesturesAndEditDialog instance;
    private final SlidesAdapter adapter = new SlidesAdapter();
    private TutorialDialogBinding binding;
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and without attaching; the dialog framework attaches the
        // returned root.
        binding = TutorialDialogBinding.inflate(inflater, null, false);
        binding.vpSlides.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPause() {
        resumed.set(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info(LogCategory.APP, "Tutorial shown");
        resumed.set(true);
        // The key is stored on resume, not on creation, so a dialog that never reached the screen
        // does not block later requests. Once the key is stored, showWithDelay and showDialog both
        // return early.
        showRequested.set(false);
        TutorialPrefs tutorialPrefs = new TutorialPrefs(getActivity());
        tutorialPrefs.markShown("gestures_and_edit");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        // getActivity is null when the fragment is detached, and then no blurred background is
        // set.
        if (activity != null) {
            View background = activity.findViewById(R.id.container);
            // Blurs the activity's container view and sets the result as this dialog's root
            // background. If the blur fails, the error function supplies a theme-color drawable
            // instead.
            ViewBlur.blur(background, 5)
                    .C(f.a.c0.b.a.a())
                    .A(it -> new BitmapDrawable(getResources(), it))
                    .D(TutorialGesturesAndEditDialog$ErrorDrawableFunction.instance)
                    .r(drawable -> binding.getRoot().setBackground(drawable))
                    .G();
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    private void moveToNextSlide() {
        // Only non-last slides get this listener, so the target position stays within the item
        // count.
        int nextItem = binding.vpSlides.getCurrentItem() + 1;
        binding.vpSlides.setCurrentItem(nextItem);
    }

    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Entry point for callers; delaySeconds is passed unchanged to the companion.
     */
    public static void showTutorial(AppCompatActivity activity, int delaySeconds) {
        companion.showWithDelay(activity, delaySeconds);
    }

    public final class SlidesAdapter extends RecyclerView.Adapter<SlidesAdapter.SlideViewHolder> {

        public final class SlideViewHolder extends RecyclerView.ViewHolder implements h.a.a.a {

            private HashMap<Integer, View> viewCache;
            private final View containerView;

            public SlideViewHolder(@NotNull View containerView) {
                super(containerView);
                this.containerView = containerView;
            }

            @Override
            @Nullable
            public View a() {
                // Returns the inflated slide view, which is the root for every findCachedView
                // lookup.
                return containerView;
            }

            /**
             * Looks a child up by id and stores it in a map created on first use. For example, the
             * first call for R.id.tvNext runs findViewById and stores the view, and later binds of
             * the same holder reuse it. A null result is also stored, but get then returns null,
             * so the next call searches again.
             */
            public View findCachedView(int id) {
                if (viewCache == null) {
                    viewCache = new HashMap<>();
                }
                View view = viewCache.get(id);
                if (view == null) {
                    View container = a();
                    if (container == null) {
                        return null;
                    }
                    view = container.findViewById(id);
                    viewCache.put(id, view);
                }
                return view;
            }
        }

        @Override
        public void onBindViewHolder(SlideViewHolder holder, int position) {
            // The close icon dismisses the dialog on every slide.
            holder.findCachedView(R.id.ivClose).setOnClickListener(view -> dismissDialog());

            int itemCount = getItemCount();
            // With getItemCount returning 1, position 0 is the last slide, so the only slide shows
            // got_it and dismisses instead of advancing.
            if (position == itemCount - 1) {
                CustomTextView btnButton = (CustomTextView) holder.findCachedView(R.id.tvNext);
                btnButton.setText(R.string.got_it);
                btnButton.setOnClickListener(view -> dismissDialog());
            } else {
                CustomTextView btnButton = (CustomTextView) holder.findCachedView(R.id.tvNext);
                btnButton.setOnClickListener(view -> moveToNextSlide());
            }
        }

        @Override
        public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.fragment_gestures, parent, false);
            return new SlideViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A single slide.
            return 1;
        }
    }

    public static final Companion companion = new Companion();

    /**
     * Schedules and shows the tutorial dialog.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Static bridge that DelayedShow calls after the delay; it only forwards to showDialog.
         */
        public static void showFromDelay(Companion companion, AppCompatActivity activity) {
            companion.showDialog(activity);
        }

        private void showDialog(AppCompatActivity activity) {
            // During the delay the activity may have finished, the manager may have been
            // destroyed, a tutorial may have resumed or the key may have been stored. Each check
            // therefore runs again here, and any failed check drops the request without logging.
            if (activity.isFinishing()) {
                return;
            }

            if (activity.isDestroyed()) {
                return;
            }

            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager.isDestroyed()) {
                return;
            }

            if (resumed.get()) {
                return;
            }

            if (new TutorialPrefs(activity).wasShown("gestures_and_edit")) {
                return;
            }

            // Stored in the static field, then shown with the class's simple name as its tag.
            instance = new TutorialGesturesAndEditDialog();
            TutorialGesturesAndEditDialog tutorialsDialog = instance;
            tutorialsDialog.syncShow(manager, TutorialGesturesAndEditDialog.class.getSimpleName());
        }

        public void showWithDelay(AppCompatActivity activity, int delaySeconds) {
            if (activity.isFinishing()) {
                return;
            }

            if (activity.isDestroyed()) {
                return;
            }

            // Set before the checks, so the flag stays true even when the request is skipped
            // below.
            showRequested.set(true);

            // While a tutorial is resumed, or once the key is stored, the tag goes to
            // SyncDialogFragment.skipShow and nothing is scheduled.
            if (resumed.get()) {
                Logger.debug(LogCategory.APP, "WhatsNew dialog shown. Ignore show");
                SyncDialogFragment.skipShow(TutorialGesturesAndEditDialog.class.getSimpleName());
                return;
            }

            TutorialPrefs tutorialPrefs = new TutorialPrefs(activity);
            if (tutorialPrefs.wasShown("gestures_and_edit")) {
                Logger.debug(LogCategory.APP, "This tutorial already was shown. Ignore show");
                SyncDialogFragment.skipShow(TutorialGesturesAndEditDialog.class.getSimpleName());
                return;
            }

            // The dialog is not shown here; that happens only when DelayedShow.accept reaches
            // showFromDelay and its checks pass.
            w.O(delaySeconds, TimeUnit.SECONDS, f.a.c0.b.a.a())
                    .r(new TutorialGesturesAndEditDialog$Companion$DelayedShow<>(activity))
                    .G();
        }
    }
}
