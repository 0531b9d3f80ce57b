/*
 * Opens the app's image editor through its launcher on a red/blue JPEG and drives it the way a
 * user would. It taps the action list, the crop, rotate and scale controls, the filter list and
 * the save button, then checks the saved file or the premium sheet. open() must run first in every
 * test, since it sets the shared activity, editor and destination file. The launcher's result path
 * lands in saved. The helpers lay the window out at 1080×1920, run queued main-thread work, and
 * poll conditions until a timeout.
 */
package io.meltelor.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.view.widget.AspectRatioTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import databinding.FragmentImageEditorBinding;
import image.editor.EditorLauncher;
import io.meltelor.image.ui.dialog.PremiumFilterAccessDialogFragment;
import io.meltelor.image.ui.fragment.ImageEditorFragment;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.fragment.PlansFragment;

/**
 * The image editor, opened from the main screen as MainActivity opens it, crops a photo to a square, rotates and
 * zooms it and saves it; a premium filter is refused on the free plan and "Go Premium" shows the plans screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

  private AppCompatActivity activity;
  private ImageEditorFragment editor;
  /**
   * Holds the path the editor reports once it saves; a null value means nothing was saved, which
   * the premium test relies on.
   */
  private final AtomicReference<String> saved = new AtomicReference<>();
  private File dst;

  private void open() throws Exception {
    AppBoot boot = new AppBoot();
    // commit() writes synchronously, so both flags are stored before the app is launched below.
    boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false).putBoolean("onboarding_shown", true).commit();
    activity = (AppCompatActivity) boot.follow(boot.launch(), AppBoot.WAIT_MS);
    File src = new File(activity.getCacheDir(), "photo.jpg");
    // Same two-colour layout as the crop test. JPEG at quality 95 is lossy, so the checks compare
    // which channel dominates rather than exact colours.
    Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    photo.eraseColor(Color.RED);
    Canvas right = new Canvas(photo);
    right.clipRect(150, 0, 300, 200);
    right.drawColor(Color.BLUE);
    try (FileOutputStream out = new FileOutputStream(src)) {
      photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    dst = new File(activity.getFilesDir(), "edited.jpg");
    // subscribe(saved::set) records the output path each time the editor saves.
    EditorLauncher.Companion.getInstance()
        .openEditor(activity, src.getPath(), dst.getPath(), false, false, false, false)
        .subscribe(saved::set);
    // As a side effect, the condition keeps the editor field current on every poll. It is met once
    // the fragment is found by tag, its view exists, the progress overlay is gone and the action
    // list has an adapter.
    assertTrue("editor shows the photo", waitFor(() -> {
      Fragment f = activity.getSupportFragmentManager().findFragmentByTag("ImageEditorFragment");
      editor = f instanceof ImageEditorFragment ? (ImageEditorFragment) f : null;
      return editor != null && editor.getView() != null
          && editor.getBinding().viewProgress.getRoot().getVisibility() == View.GONE
          && editor.getBinding().rvActions.getAdapter() != null;
    }));
  }

  @Test
  public void cropsToASquareAndSavesTheFile() throws Exception {
    open();
    FragmentImageEditorBinding binding = editor.getBinding();
    clickItem(binding.rvActions, 4);  // modify: crop
    assertTrue("crop controls show", waitFor(() -> binding.controlsModification.getVisibility() == View.VISIBLE
        && cropImageLoaded(binding)));
    layout();
    // getFirst() takes the first ratio view in depth-first order and throws if the controls hold
    // none.
    aspectRatios(binding.controlsModification).getFirst().performClick();  // 1:1
    layout();
    binding.controlsModification.findViewById(R.id.btnDone).performClick();
    assertTrue("crop applied", waitFor(() -> binding.controlsModification.getVisibility() == View.GONE
        && binding.viewProgress.getRoot().getVisibility() == View.GONE));

    binding.btnSave.performClick();
    assertTrue("saved", waitFor(() -> saved.get() != null));
    assertEquals(dst.getPath(), saved.get());
    Bitmap written = BitmapFactory.decodeFile(dst.getPath());
    // A centred 200×200 square taken from the 300×200 picture spans x 50 to 250, so its left edge
    // comes from red and its right edge from blue; the next checks hold for that case.
    assertEquals("square crop", written.getWidth(), written.getHeight());
    int left = written.getPixel(5, written.getHeight() / 2);
    int right = written.getPixel(written.getWidth() - 5, written.getHeight() / 2);
    assertTrue(Color.red(left) > Color.blue(left));
    assertTrue(Color.blue(right) > Color.red(right));
  }

  @Test
  public void rotateAndScaleChangeTheSavedPicture() throws Exception {
    open();
    FragmentImageEditorBinding binding = editor.getBinding();
    View controls = binding.controlsModification;
    clickItem(binding.rvActions, 4);  // modify
    assertTrue("crop controls show", waitFor(() -> controls.getVisibility() == View.VISIBLE && cropImageLoaded(binding)));
    layout();
    // idle() after each mode button lets the mode switch finish before the next control is used.
    controls.findViewById(R.id.btnRotateMode).performClick();
    idle();
    // The crop view keeps its size from here on: a new size would lay the picture out afresh.
    controls.findViewById(R.id.btnRotate90).performClick();
    assertEquals("90.0°", ((TextView) controls.findViewById(R.id.tvRotateAngle)).getText().toString());
    controls.findViewById(R.id.btnScaleMode).performClick();
    idle();
    View wheel = controls.findViewById(R.id.wheelScale);
    long t = SystemClock.uptimeMillis();
    // The drag from x 900 to x 100 moves 800 px within 100 ms of event time, all in one row at y
    // 20.
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 20, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 20, 0));  // to the left: zoom in
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20, 0));
    idle();
    controls.findViewById(R.id.btnDone).performClick();
    assertTrue("modification applied", waitFor(() -> controls.getVisibility() == View.GONE
        && binding.viewProgress.getRoot().getVisibility() == View.GONE));

    binding.btnSave.performClick();
    assertTrue("saved", waitFor(() -> saved.get() != null));
    Bitmap written = BitmapFactory.decodeFile(dst.getPath());
    // Turned a quarter clockwise, the red left half is on top; zoomed in, less of the 200 px wide picture is kept.
    int top = written.getPixel(written.getWidth() / 2, 5);
    int bottom = written.getPixel(written.getWidth() / 2, written.getHeight() - 5);
    assertTrue(Color.red(top) > Color.blue(top));
    assertTrue(Color.blue(bottom) > Color.red(bottom));
    assertTrue("zoomed in: " + written.getWidth(), written.getWidth() < 190);
  }

  @Test
  public void premiumFilterIsRefusedOnTheFreePlan() throws Exception {
    open();
    choosePremiumFilterAndSave();
    // The condition is always false, so this just runs the main looper for about 500 ms, and its
    // result is ignored. Any save that was going to happen has time to arrive before the null
    // checks.
    waitFor(() -> false, 500);
    assertNull(saved.get());
    // The editor must not have written the destination file either.
    assertFalse(dst.exists());
    // "Go Premium": the plans screen takes the editor's place.
    PremiumFilterAccessDialogFragment sheet = (PremiumFilterAccessDialogFragment)
        editor.getChildFragmentManager().findFragmentByTag("PremiumFilterAccessDialogFragment");
    sheet.requireView().findViewById(R.id.btnGoPremium).performClick();
    assertTrue("plans show over the editor", waitFor(() -> {
      Fragment plans = activity.getSupportFragmentManager().findFragmentByTag(PlansFragment.class.getSimpleName());
      // The editor counts as replaced when its view is gone or detached from the window.
      return plans != null && plans.getView() != null && plans.getView().isAttachedToWindow()
          && (editor.getView() == null || !editor.getView().isAttachedToWindow());
    }));
  }

  @Test
  public void watchingAnAdForAPremiumFilterSavesWhenNoAdFills() throws Exception {
    open();
    choosePremiumFilterAndSave();
    PremiumFilterAccessDialogFragment sheet = (PremiumFilterAccessDialogFragment) editor.getChildFragmentManager()
        .findFragmentByTag("PremiumFilterAccessDialogFragment");
    sheet.requireView().findViewById(R.id.btnViewAd).performClick();
    // The ad stand-in has no fill: the save goes on without an ad.
    assertTrue("saved", waitFor(() -> saved.get() != null, AppBoot.WAIT_MS));
    assertTrue(dst.exists());
  }

  @Test
  public void filtersStillAnswerAfterTheEditorPausesAndResumes() throws Exception {
    open();
    FragmentManager fragments = activity.getSupportFragmentManager();
    // commitNow applies each cap at once. The editor drops to STARTED, which pauses it, and comes
    // back to RESUMED. The flow below then checks that choosing a filter and saving still brings
    // up the premium sheet.
    fragments.beginTransaction().setMaxLifecycle(editor, Lifecycle.State.STARTED).commitNow();
    fragments.beginTransaction().setMaxLifecycle(editor, Lifecycle.State.RESUMED).commitNow();
    choosePremiumFilterAndSave();
  }

  private void choosePremiumFilterAndSave() throws Exception {
    FragmentImageEditorBinding binding = editor.getBinding();
    clickItem(binding.rvActions, 0);  // presets
    RecyclerView filters = binding.filterControls.filtersList;
    // The filter list is ready once it holds more than 40 items. The position below counts from
    // its end, so with 45 items it is 43.
    assertTrue(waitFor(() -> filters.getAdapter() != null && filters.getAdapter().getItemCount() > 40));
    // One of the last "Whiten" filters; they and their neighbours are premium.
    int whiten = filters.getAdapter().getItemCount() - 2;
    layout();
    filters.scrollToPosition(whiten);
    // scrollToPosition only requests a scroll; the view holder exists once a later layout pass
    // binds it.
    assertTrue(waitFor(() -> filters.findViewHolderForAdapterPosition(whiten) != null));
    filters.findViewHolderForAdapterPosition(whiten).itemView.findViewById(R.id.ivPreview).performClick();
    // Gives the chosen filter 1.5 s of main-looper time before saving.
    waitFor(() -> false, 1500);

    binding.btnSave.performClick();
    assertTrue("premium sheet shows", waitFor(() -> editor.getChildFragmentManager()
        .findFragmentByTag("PremiumFilterAccessDialogFragment") instanceof PremiumFilterAccessDialogFragment));
  }

  private static boolean cropImageLoaded(FragmentImageEditorBinding binding) {
    // Returns false when the binding root's third child is not a GUCropView or has no drawable
    // yet.
    View crop = ((ViewGroup) binding.getRoot()).getChildAt(2);
    return crop instanceof io.meltelor.image.core.crop.view.GUCropView
        && ((io.meltelor.image.core.crop.view.GUCropView) crop).getCropImageView().getDrawable() != null;
  }

  /**
   * Walks the tree recursively, the view itself before its children and the children in index
   * order.
   */
  private static java.util.LinkedList<AspectRatioTextView> aspectRatios(View view) {
    java.util.LinkedList<AspectRatioTextView> found = new java.util.LinkedList<>();
    if (view instanceof AspectRatioTextView) found.add((AspectRatioTextView) view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(aspectRatios(((ViewGroup) view).getChildAt(i)));
    }
    return found;
  }

  private void clickItem(RecyclerView list, int position) {
    list.scrollToPosition(position);
    layout();
    // If the row was not laid out the holder is null and the click throws.
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    holder.itemView.performClick();
    idle();
  }

  /**
   * The decor view gets exactly 1080×1920, so list rows and controls are measured and placed
   * before they are looked up or clicked.
   */
  private void layout() {
    View decor = activity.getWindow().getDecorView();
    decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, 1080, 1920);
    idle();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private boolean waitFor(BooleanSupplier condition) throws InterruptedException {
    return waitFor(condition, AppBoot.WAIT_MS);
  }

  /**
   * Each round runs main-thread work, checks the condition and sleeps 30 ms. After the deadline
   * one last check runs, so a condition met at the very end still counts. A 500 ms timeout gives
   * roughly 16 rounds.
   */
  private boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (System.currentTimeMillis() < end) {
      idle();
      if (condition.getAsBoolean()) return true;
      Thread.sleep(30);
    }
    return condition.getAsBoolean();
  }
}
