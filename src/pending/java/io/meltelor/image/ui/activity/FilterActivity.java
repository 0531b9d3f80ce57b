/*
 * Runs a single-image editing screen: the image at the intent's data path, or a bundled drawable
 * when there is none, is copied to a cache file (tempPath), shown unfiltered in basePreview and
 * filtered in gpuImageView. Seek bars in three toggleable panels write numbered adjustment values
 * into the adjustments map and into imageEditor, whose filter gpuImageView renders. Crop mode
 * first bakes the current filter and EXIF orientation into tempPath, crops that file in place,
 * then reloads it and re-applies the stored adjustments. Saving renders tempPath through the
 * filter to outputPath, copies EXIF tags onto it and leaves the screen.
 */
package io.meltelor.image.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.syvania.core.log.Logger;
import com.syvania.core.util.BitmapFiles;
import com.syvania.core.util.FileUtils;
import com.syvania.core.util.rx.ViewObservables;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import io.meltelor.image.App;
import io.meltelor.image.R;
import io.meltelor.image.databinding.FilterBinding;
import io.meltelor.image.editor.view.GGestureCropImageView;
import io.meltelor.image.editor.view.GUCropView;
import io.meltelor.image.editor.view.ModificationControlsView;
import io.meltelor.image.filters.ImageLoader;
import io.meltelor.image.filters.ThumbnailCallback;
import io.meltelor.image.filters.adapter.MenuAdapter;
import io.meltelor.image.filters.adapter.ThumbnailAdapter;
import io.meltelor.image.filters.util.ExifImageUtils;
import io.meltelor.image.filters.util.SeekBarChangeListener;
import io.meltelor.image.model.filter.FilterItem;
import io.meltelor.image.processing.FilterLoader;
import io.meltelor.image.processing.ImageEditor;
import io.meltelor.image.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterActivity extends AppCompatActivity
        implements ThumbnailCallback, MenuAdapter.MenuListener {
    
    // adjustment id -> last value, re-applied after the image is reloaded
    @NonNull
    private HashMap<Integer, Integer> adjustments;
    /**
     * The GPUImage behind gpuImageView; applyGpuFilter and applyGpuFilterForCrop use it to render
     * full bitmaps offscreen with the same filter the preview shows.
     */
    private GPUImage gpuImage;
    @NonNull
    private ImageEditor imageEditor;
    @Nullable
    private String sourcePath;
    /**
     * Destination taken from the intent's dst_file extra; it stays null when the activity starts
     * without intent data, and saveToOutputPath and writeExif use it as it is.
     */
    private String outputPath;
    /**
     * Working copy that the steps read and overwrite: the prepared source, the filtered image
     * before cropping and the crop output all go here. It is built by appending the file name
     * directly to the cache dir path, with no separator added.
     */
    private String tempPath;
    private ImageLoader imageLoader;
    /**
     * Tags read from the working copy in prepareSourceImage, and null in the bundled-image case.
     * applyExifFilter resets its orientation tag and writeExif copies it onto the saved file.
     */
    private ExifInterface exifInterface;
    /**
     * True while a section panel or crop mode is open, and set only through setControlsVisible;
     * onBackPressed reads it to close panels instead of leaving.
     */
    private boolean controlsHidden;
    /**
     * Crop view inside cropView, assigned when crop mode opens. It is not cleared when cropView is
     * removed, and createLoadObservable crops through it after onDoneClicked has already left crop
     * mode.
     */
    @Nullable
    private GGestureCropImageView cropImageView;
    /**
     * Crop container added to binding.container in crop mode; wherever modificationControls are
     * hidden, it is removed and set to null.
     */
    @Nullable
    private GUCropView cropView;
    private FilterLoader filterLoader;
    
    private FilterBinding binding;
    private AutoTransition transition;
    private MenuAdapter menuAdapter;
    private ThumbnailAdapter thumbnailAdapter;
    
    
    static {
        // Loads the native library when the class is initialised, before any instance exists; if
        // the library is missing, initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("NativeImageAction");
    }
    
    /**
     * With a panel or crop mode open, back only closes it and the activity stays; otherwise the
     * press reaches the superclass, which by default finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (controlsHidden) {
            hideSubPanels();
        } else {
            c.d.a.d_2.d().l();
            super.onBackPressed();
        }
    }
    
    /**
     * Order matters here: the binding must exist before gpuImage is read from it, adjustments and
     * imageEditor must exist before initViews wires listeners that write to them, and the views
     * must be set up before loadImageAsync resizes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FilterBinding.inflate(LayoutInflater.from(this));
        adjustments = new HashMap<>();
        imageEditor = new ImageEditor();
        // The name is fixed, so each session overwrites the same cached file; loadImage keeps
        // Glide from serving a stale copy of it.
        tempPath = App.getInstance().getCacheDirPath() + "temp.jpg";
        imageLoader = new ImageLoader(this);
        gpuImage = binding.gpuImageView.getGPUImage();
        setContentView(binding.getRoot());
        initViews();
        loadImageAsync();
    }
    
    @Override
    protected void onDestroy() {
        // Releases what the editor holds before the activity goes away; imageEditor is created
        // unconditionally in onCreate.
        imageEditor.release();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Sets up the action bar only when the layout provides a toolbar, installs imageEditor's
     * filter on gpuImageView, and wires the touch, opacity, menu, save and section-toggle handlers
     * before the thumbnails start loading.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        transition = new AutoTransition();
        // onMenuItemSelected uses this transition, so panel visibility changes animate over 100
        // ms.
        transition.setDuration(100);
        if (binding.toolbar != null) {
            setSupportActionBar(binding.toolbar);
            getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(true);
            getSupportActionBar()
                    .setDisplayShowTitleEnabled(false);
        }
        binding.gpuImageView.setVisibility(View.VISIBLE);
        // The filter installed here belongs to the same imageEditor that the seek-bar handlers and
        // applyAdjustments update.
        binding.gpuImageView.setFilter(imageEditor.getFilter());
        binding.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        binding.basePreview.setOnTouchListener((v, event) -> onPreviewTouch(v, event));
        binding.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps straight to alpha: 50 gives 0.5, 100 gives a fully opaque layer
                // and 0 hides it, letting what is drawn behind gpuImageView show through.
                binding.gpuImageView.setAlpha(progress / 100f);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            
            }
        });
        
        // Menu taps come back through onMenuItemSelected with the index of the tapped item.
        menuAdapter = new MenuAdapter(this);
        menuAdapter.setListener(this);
        binding.menuList.setAdapter(menuAdapter);
        binding.menuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.saveButton.setOnClickListener(v -> onSaveClick(v));
        binding.sectionOne.toggleButton.setOnClickListener(v -> onSectionOneClick(v));
        binding.sectionThree.toggleButton.setOnClickListener(v -> onSectionThreeClick(v));
        binding.sectionTwo.toggleButton.setOnClickListener(v -> onSectionTwoClick(v));
        setupThumbnails();
    }
    
    /**
     * Horizontal strip of filter previews; its items arrive later through updateThumbnails.
     */
    private void setupThumbnails() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        thumbnailAdapter = new ThumbnailAdapter(this);
        binding.thumbnailList.setAdapter(thumbnailAdapter);
        binding.thumbnailList.setLayoutManager(layoutManager);
        binding.thumbnailList.setHasFixedSize(true);
        setupFilterList();
    }
    
    private void setupFilterList() {
        filterLoader = new FilterLoader(this, App.getInstance());
        // The filters must be handed to imageLoader before loadThumbnails, so the thumbnails are
        // built from filterLoader's list.
        imageLoader.setFilters(filterLoader.getFilters());
        imageLoader.loadThumbnails()
                .C(f.a.c0.b.a.a())
                .r(this::updateThumbnails)
                .G();
    }
    
    /**
     * Replaces the adapter's items with the list delivered by loadThumbnails.
     */
    private void updateThumbnails(List list) {
        thumbnailAdapter.setItems(list);
    }
    
    // While the preview is touched the filtered layer is hidden to show the original image.
    private boolean onPreviewTouch(View view, MotionEvent event) {
        // Returning true on the down events claims the gesture, so the later up or cancel events
        // arrive here too. POINTER_UP restores the filtered layer as soon as any one finger lifts,
        // even if others stay down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                binding.gpuImageView.setVisibility(View.INVISIBLE);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                binding.gpuImageView.setVisibility(View.VISIBLE);
                return true;
            }
            default:
                return false;
        }
    }
    
    private void onSectionThreeClick(View section) {
        toggleSectionThree();
    }
    
    private void onSaveClick(View view) {
        saveImage();
    }
    
    private void onSectionTwoClick(View section) {
        toggleSectionTwo();
    }
    
    /**
     * The three section buttons act like menu items 0 to 2, except that no layout transition is
     * started.
     */
    private void onSectionOneClick(View v) {
        toggleSectionOne();
    }
    
    
    /**
     * Prepares tempPath through prepareSource and passes the resulting path on to loadPreview.
     */
    private void loadImageAsync() {
        prepareSource()
                .K(f.a.k0.a.c())
                .C(f.a.c0.b.a.a())
                .r(this::loadPreview)
                .G();
    }
    
    private void loadPreview(String path) {
        loadImage(path);
    }
    
    private void hideProgress() {
        binding.progress.setVisibility(View.GONE);
    }
    
    private void showProgress(f.a.d0.c_2 disposable) {
        binding.progress.setVisibility(View.VISIBLE);
    }
    
    /**
     * Wraps prepareSourceImage, whose emitter receives either tempPath or an error.
     */
    private Single<String> prepareSource() {
        return Single.j(this::prepareSourceImage);
    }
    
    /**
     * Renders the full-size bitmap offscreen with gpuImage's current filter, so the output matches
     * the adjustments shown on screen.
     */
    private Bitmap applyGpuFilter(Bitmap bitmap) {
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
    
    /**
     * Overwrites the working copy, so the crop view opened next starts from the filtered, upright
     * pixels.
     */
    private void saveToTempPath(Bitmap bitmap) {
        BitmapFiles.saveBitmap(bitmap, tempPath);
    }
    
    private void saveToOutputPath(Bitmap bitmap) {
        BitmapFiles.saveBitmap(bitmap, outputPath);
    }
    
    /**
     * The bitmap argument is ignored; it only fits the bitmap-consumer shape used in saveImage.
     * The tags held in exifInterface, including an orientation reset by applyExifFilter if crop
     * mode was used, are copied onto the file at outputPath.
     */
    private void writeExif(Bitmap bitmap) {
        ExifImageUtils.copyExif(exifInterface, outputPath);
    }
    
    /**
     * Without intent data, the bundled drawable is written to tempPath and sourcePath, outputPath
     * and exifInterface stay null. With data, the source file is copied to tempPath so edits never
     * touch it, and EXIF is read from that copy. A missing source is handed to the emitter as an
     * IllegalArgumentException, and the method returns before tempPath is emitted.
     */
    private void prepareSourceImage(SingleEmitter source) throws IOException {
        if (getIntent() == null || getIntent().getData() == null) {
            BitmapFiles.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image), tempPath);
        } else {
            // Uses the URI's path component directly, so the data is expected to be a URI whose
            // path names a file on disk.
            sourcePath = getIntent().getData().getPath();
            outputPath = getIntent().getStringExtra("dst_file");
            if (FileUtils.exists(sourcePath)) {
                BitmapFiles.copyFile(sourcePath, tempPath);
            } else {
                source.a(new IllegalArgumentException("Image not found"));
                return;
            }
            exifInterface = new ExifInterface(tempPath);
        }
        source.c(tempPath);
        
    }
    
    /**
     * Loads the path twice: plainly into basePreview, and into gpuImageView through a custom
     * target, after sizing both views to the screen width and the image's upright aspect ratio.
     * The progress bar shown first is hidden only when the GPU load succeeds or fails.
     */
    private void loadImage(@NonNull String path) {
        binding.progress.setVisibility(View.VISIBLE);
        // A fresh timestamp signature on every load keeps Glide from returning a cached image for
        // tempPath, whose name stays the same while its contents change.
        Glide
                .with(this)
                .load(path)
                .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))))
                .into(binding.basePreview);
        // An EXIF rotation of 90 or 270 degrees swaps width and height, so the ratio below is
        // taken from the upright shape.
        final Uri fileUri = PathUtils.toUri(path);
        final int orientation = BitmapLoadUtils.getExifOrientation(getApplicationContext(), fileUri);
        final int rotate = BitmapLoadUtils.exifToDegrees(orientation);
        boolean isRotated = (rotate == 90 || rotate == 270);
        final BitmapFactory.Options infoOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        infoOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, infoOptions);
        
        // Height over width of the upright image. For example, a 4000x3000 file tagged 90 degrees
        // gives 4000/3000 ≈ 1.33, so on a 1080-pixel-wide screen both views become 1080x1440;
        // untagged, the same file gives 0.75 and 1080x810. The 1f factor forces float division.
        final float aspectRatio = (isRotated ? infoOptions.outWidth : infoOptions.outHeight) / (1f * (isRotated ? infoOptions.outHeight : infoOptions.outWidth));
        ViewGroup.LayoutParams params = binding.gpuImageView.getLayoutParams();
        // Both views get identical sizes, so the two layers coincide when one of them is hidden.
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = (int) (getResources().getDisplayMetrics().widthPixels * aspectRatio);
        binding.gpuImageView.setLayoutParams(params);
        
        ViewGroup.LayoutParams baseParams = binding.basePreview.getLayoutParams();
        baseParams.width = getResources().getDisplayMetrics().widthPixels;
        baseParams.height = (int) (getResources().getDisplayMetrics().widthPixels * aspectRatio);
        binding.basePreview.setLayoutParams(baseParams);
        binding.gpuImageView.getGPUImage().i();
        Glide
                .with(this)
                .load(path)
                .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))))
                .into(new CustomViewTarget<GPUImageView, Drawable>(binding.gpuImageView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        binding.progress.setVisibility(View.GONE);
                    }
                    
                    
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                    
                    }
                    
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The cast assumes Glide delivers a BitmapDrawable for this file.
                        // applyAdjustments runs after setImage so that values stored before a
                        // reload, such as before cropping, take effect on the new image.
                        view.setImage((((BitmapDrawable) resource).getBitmap()));
                        applyAdjustments();
                        binding.progress.setVisibility(View.GONE);
                    }
                });
    }
    
    @Override
    public void onFilterSelected(FilterItem item) {
    
    }
    
    /**
     * A true argument hides the second child of each menu item and sets controlsHidden; false
     * shows those children again. Each item must be a ViewGroup with at least two children, and
     * only items currently attached to menuList are reached.
     */
    private void setControlsVisible(boolean visible) {
        controlsHidden = visible;
        int state = visible ? View.GONE : View.VISIBLE;
        int controlCount = binding.menuList.getChildCount();
        for (int i = 0; i < controlCount; i++) {
            ViewGroup child = (ViewGroup) binding.menuList.getChildAt(i);
            child.getChildAt(1).setVisibility(state);
        }
    }
    
    /**
     * Closes every panel and crop mode and restores the filtered layer. It ends with
     * controlsHidden false, which saveImage relies on so that its following onBackPressed leaves
     * the screen.
     */
    private void hideSubPanels() {
        if (binding.sectionOne.panel.getVisibility() == View.VISIBLE) {
            binding.sectionOne.panel.setVisibility(View.GONE);
        }
        if (binding.sectionTwo.panel.getVisibility() == View.VISIBLE) {
            binding.sectionTwo.panel.setVisibility(View.GONE);
        }
        if (binding.sectionThree.panel.getVisibility() == View.VISIBLE) {
            binding.sectionThree.panel.setVisibility(View.GONE);
        }
        if (binding.modificationControls.getVisibility() == View.VISIBLE) {
            binding.modificationControls.setVisibility(View.GONE);
            binding.container.removeView(cropView);
            cropView = null;
        }
        binding.gpuImageView.setVisibility(View.VISIBLE);
        setControlsVisible(false);
    }
    
    
    @Override
    public void onMenuItemSelected(int selectedIndex) {
        // Must run before the visibility changes so that they animate with the 100 ms transition
        // from initViews.
        TransitionManager.beginDelayedTransition(binding.container, transition);
        switch (selectedIndex) {
            case 0: {
                toggleSectionOne();
                break;
            }
            case 1: {
                toggleSectionTwo();
                break;
            }
            case 2: {
                toggleSectionThree();
                break;
            }
            // Bakes the current filter and EXIF orientation into tempPath before crop mode opens,
            // so cropping works on what the user sees. The decode runs immediately, on the calling
            // thread, while the chain is being built. Failures are logged as "Error on save before
            // crop".
            case 3: {
                Single
                        .z(BitmapFactory.decodeFile(tempPath))
                        .A(this::applyGpuFilter)
                        .A(this::applyExifFilter)
                        .r(this::saveToTempPath)
                        .y()
                        .q(this::toggleCropMode)
                        .r(error -> Logger.error("IMAGE", "Error on save before crop", error))
                        .B()
                        .q(this::hideProgress)
                        .t(this::showProgress)
                        .E();
                break;
            }
            // Index -1 is accepted and ignored; any other unknown index is logged as a warning.
            case -1: {
                break;
            }
            default: {
                Logger.warn("IMAGE", "Unknown menu item", selectedIndex);
            }
        }
    }
    
    /**
     * Toggles section one (adjustment ids 1 to 4) and closes the other panels and crop mode. On
     * opening, it registers the four seek-bar listeners again, replacing any earlier ones.
     */
    private void toggleSectionOne() {
        int state;
        if (binding.sectionOne.panel.getVisibility() == View.VISIBLE) {
            state = View.GONE;
        } else {
            state = View.VISIBLE;
        }
        binding.sectionOne.panel.setVisibility(state);
        // Opening sets controlsHidden, so a back press then closes the panel first.
        setControlsVisible(state == View.VISIBLE);
        if (binding.sectionTwo.panel.getVisibility() == View.VISIBLE) {
            binding.sectionTwo.panel.setVisibility(View.GONE);
        }
        if (binding.sectionThree.panel.getVisibility() == View.VISIBLE) {
            binding.sectionThree.panel.setVisibility(View.GONE);
        }
        if (binding.modificationControls.getVisibility() == View.VISIBLE) {
            binding.modificationControls.setVisibility(View.GONE);
            binding.container.removeView(cropView);
            cropView = null;
        }
        binding.gpuImageView.setVisibility(View.VISIBLE);
        if (state == View.VISIBLE) {
            binding.sectionOne.firstSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 100 is the neutral point of the label: 150 shows "+50", 40 shows
                    // "-60" and 100 shows "0".
                    final String prefix = progress > 100 ? "+" : (progress < 100 ? "-" : "");
                    final int value = progress >= 100 ? progress - 100 : 100 - progress;
                    binding.sectionOne.firstValue.setText(String.format(Locale.US, "%s%d", prefix, value));
                    // Stores half the progress using integer division, so 150 becomes 75 and 199
                    // becomes 99. Keeping the value in adjustments lets applyAdjustments restore
                    // it after a reload.
                    adjustments.put(1, progress/2);
                    imageEditor.setAdjustment(1, progress/2);
                    binding.gpuImageView.b();
                }
            });
            
            binding.sectionOne.secondSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    final String prefix = progress > 100 ? "+" : (progress < 100 ? "-" : "");
                    final int value = progress >= 100 ? progress - 100 : 100 - progress;
                    binding.sectionOne.secondValue.setText(String.format(Locale.US, "%s%d", prefix, value));
                    adjustments.put(2, progress / 2);
                    imageEditor.setAdjustment(2, progress / 2);
                    binding.gpuImageView.b();
                }
            });
            
            binding.sectionOne.thirdSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    final String prefix = progress > 100 ? "+" : (progress < 100 ? "-" : "");
                    final int value = progress >= 100 ? progress - 100 : 100 - progress;
                    binding.sectionOne.thirdValue.setText(String.format(Locale.US, "%s%d", prefix, value));
                    adjustments.put(3, progress / 2);
                    imageEditor.setAdjustment(3, progress / 2);
                    binding.gpuImageView.b();
                }
            });
            binding.sectionOne.fourthSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    final String prefix = progress > 100 ? "+" : (progress < 100 ? "-" : "");
                    final int value = progress >= 100 ? progress - 100 : 100 - progress;
                    binding.sectionOne.fourthValue.setText(String.format(Locale.US, "%s%d", prefix, value));
                    adjustments.put(4, progress / 2);
                    imageEditor.setAdjustment(4, progress / 2);
                    binding.gpuImageView.b();
                }
            });
        }
    }
    
    private void toggleSectionTwo() {
        int state;
        if (binding.sectionTwo.panel.getVisibility() == View.VISIBLE) {
            state = View.GONE;
        } else {
            state = View.VISIBLE;
        }
        binding.sectionTwo.panel.setVisibility(state);
        setControlsVisible(state == View.VISIBLE);
        if (binding.sectionOne.panel.getVisibility() == View.VISIBLE) {
            binding.sectionOne.panel.setVisibility(View.GONE);
        }
        if (binding.sectionThree.panel.getVisibility() == View.VISIBLE) {
            binding.sectionThree.panel.setVisibility(View.GONE);
        }
        if (binding.modificationControls.getVisibility() == View.VISIBLE) {
            binding.modificationControls.setVisibility(View.GONE);
            binding.container.removeView(cropView);
            cropView = null;
        }
        binding.gpuImageView.setVisibility(View.VISIBLE);
        // Same label and halving rules as section one, for adjustment ids 5 to 7.
        if (state == View.VISIBLE) {
            binding.sectionTwo.firstSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String prefix = progress > 100 ? "+" : (progress < 100 ? "-" : "");
                    int value = progress >= 100 ? progress - 100 : 100 - progress;
                    binding.sectionTwo.firstValue.setText(String.format(Locale.US, "%s%d", prefix, value));
                    adjustments.put(5, progress / 2);
                    imageEditor.setAdjustment(5, progress / 2);
                    binding.gpuImageView.b();
                }
            });
            binding.sectionTwo.secondSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String prefix = progress > 100 ? "+" : (progress < 100 ? "-" : "");
                    int value = progress >= 100 ? progress - 100 : 100 - progress;
                    binding.sectionTwo.secondValue.setText(String.format(Locale.US, "%s%d", prefix, value));
                    adjustments.put(6, progress / 2);
                    imageEditor.setAdjustment(6, progress / 2);
                    binding.gpuImageView.b();
                }
            });
            binding.sectionTwo.thirdSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String prefix = progress > 100 ? "+" : (progress < 100 ? "-" : "");
                    int value = progress >= 100 ? progress - 100 : 100 - progress;
                    binding.sectionTwo.thirdValue.setText(String.format(Locale.US, "%s%d", prefix, value));
                    adjustments.put(7, progress / 2);
                    imageEditor.setAdjustment(7, progress / 2);
                    binding.gpuImageView.b();
                }
            });
        }
    }
    
    private void toggleSectionThree() {
        int state;
        if (binding.sectionThree.panel.getVisibility() == View.VISIBLE) {
            state = View.GONE;
        } else {
            state = View.VISIBLE;
        }
        binding.sectionThree.panel.setVisibility(state);
        setControlsVisible(state == View.VISIBLE);
        if (binding.sectionOne.panel.getVisibility() == View.VISIBLE) {
            binding.sectionOne.panel.setVisibility(View.GONE);
        }
        if (binding.sectionTwo.panel.getVisibility() == View.VISIBLE) {
            binding.sectionTwo.panel.setVisibility(View.GONE);
        }
        if (binding.modificationControls.getVisibility() == View.VISIBLE) {
            binding.modificationControls.setVisibility(View.GONE);
            binding.container.removeView(cropView);
            cropView = null;
        }
        binding.gpuImageView.setVisibility(View.VISIBLE);
        if (state == View.VISIBLE) {
            // Section three has one bar, stored under adjustment id 9, with the same label and
            // halving rules.
            binding.sectionThree.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String prefix = progress > 100 ? "+" : (progress < 100 ? "-" : "");
                    int value = progress >= 100 ? progress - 100 : 100 - progress;
                    binding.sectionThree.value.setText(String.format(Locale.US, "%s%d", prefix, value));
                    adjustments.put(9, progress / 2);
                    imageEditor.setAdjustment(9, progress / 2);
                    binding.gpuImageView.b();
                }
            });
        }
    }
    
    /**
     * Requires a non-null bitmap, of which only the size is used: it caps the crop result at the
     * source dimensions, so a 4000x3000 source limits the output to 4000x3000. The crop is written
     * as quality-100 JPEG to cropImageView's output path, tempPath, and the resulting Uri or
     * failure is passed to the emitter.
     */
    private SingleSource createLoadObservable(Bitmap cropped) {
        return Single.j(thisEmitter -> {
            cropImageView.setMaxResultImageSizeX(cropped.getWidth());
            cropImageView.setMaxResultImageSizeY(cropped.getHeight());
            cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                    thisEmitter.c(resultUri);
                }
                
                @Override
                public void onCropFailure(@NonNull Throwable t) {
                    thisEmitter.a(t);
                }
            });
        });
    }
    
    /**
     * Returns the bitmap turned to its EXIF orientation. When exifInterface is null, as for the
     * bundled image, no tag is written back.
     */
    private Bitmap applyExifFilter(Bitmap bitmap) {
        Bitmap oriented = ExifImageUtils.applyOrientation(bitmap, exifInterface);
        if (exifInterface != null) {
            // The orientation is now in the pixels, so the stored tag is reset to match them.
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        }
        return oriented;
    }
    
    /**
     * Flips crop mode depending on whether modificationControls are showing. Entering hides the
     * toolbar and the panels, inserts a GUCropView above the controls and loads tempPath into it;
     * leaving removes that view and shows gpuImageView again.
     */
    private void toggleCropMode() {
        boolean showCrop = binding.modificationControls.getVisibility() != View.VISIBLE;
        binding.modificationControls.setVisibility(showCrop ? View.VISIBLE : View.GONE);
        binding.toolbar.setVisibility(showCrop ? View.GONE : View.VISIBLE);
        if (binding.sectionOne.panel.getVisibility() == View.VISIBLE) {
            binding.sectionOne.panel.setVisibility(View.GONE);
        }
        if (binding.sectionThree.panel.getVisibility() == View.VISIBLE) {
            binding.sectionThree.panel.setVisibility(View.GONE);
        }
        if (binding.sectionTwo.panel.getVisibility() == View.VISIBLE) {
            binding.sectionTwo.panel.setVisibility(View.GONE);
        }
        setControlsVisible(showCrop);
        if (showCrop) {
            cropView = new GUCropView(this);
            cropView.setBackgroundColor(Color.BLACK);
            // hideCropView receives the crop view from this chain and hides gpuImageView.
            ViewObservables
                    .from(cropView)
                    .l(300, TimeUnit.MILLISECONDS, f.a.c0.b.a.a())
                    .r(this::hideCropView)
                    .G();
            // Zero width and height mean match-constraints, so the crop view fills the space from
            // the top of the parent down to the top of modification_controls.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.bottomToTop = R.id.modification_controls;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            // Inserted at child index 2 of container, which fixes its drawing order among the
            // existing children.
            binding.container.addView(cropView, 2, layoutParams);
            cropImageView = cropView.getCropImageView();
            // The crop writes back to tempPath, the same file it is loaded from.
            cropImageView.setImageOutputPath(tempPath);
            cropImageView.setMaxBitmapSize(0);
            cropImageView.setMaxScaleMultiplier(10.0f);
            cropImageView.setImageToWrapCropBoundsAnimDuration(500);
            cropImageView.setTargetAspectRatio(0);
            binding.modificationControls.setGestureCropImageView(cropImageView);
            binding.modificationControls.setOnActionClickListener(new ModificationControlsView.ActionClickListener() {
                @Override
                public void onCancelClicked() {
                    toggleCropMode();
                }
                
                // Leaves crop mode first, then crops through cropImageView, which still refers to
                // the view just removed. The resulting path is reloaded, so applyAdjustments
                // re-applies the stored values to it. Errors are logged as "Error on Image crop".
                @Override
                public void onDoneClicked() {
                    toggleCropMode();
                    loadSourceUri()
                            .A(Uri::getPath)
                            .r(this::loadImageFromPath)
                            .p(t -> Logger.error("IMAGE", "Error on Image crop", t))
                            .G();
                }
                
                private void loadImageFromPath(String path) {
                    loadImage(path);
                }
            });
            // The input and output URIs are both tempPath; any exception while loading is only
            // printed.
            try {
                Uri imageUri = Uri.fromFile(new File(tempPath));
                cropImageView.setImageUri(imageUri, imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            binding.gpuImageView.setVisibility(View.VISIBLE);
            binding.container.removeView(cropView);
            cropView = null;
        }
    }
    
    /**
     * The emitted view is ignored; only gpuImageView is hidden while crop mode is showing.
     */
    private void hideCropView(View view) {
        binding.gpuImageView.setVisibility(View.GONE);
    }
    
    /**
     * The file at sourcePath (or tempPath when there is no sourcePath) is decoded only so
     * createLoadObservable can read its dimensions. The
     * cropped image itself comes from cropImageView, whose output path is tempPath.
     */
    @NonNull
    private Single<Uri> loadSourceUri() {
        // The decode happens when loadSourceUri is called, not later when the chain runs.
        return Single
                .z(BitmapFactory.decodeFile(sourcePath != null ? sourcePath : tempPath))
                .v(this::createLoadObservable);
    }
    
    
    /**
     * Renders the same way as applyGpuFilter; saveImage uses it to apply the current filter to
     * tempPath before writing outputPath.
     */
    private Bitmap applyGpuFilterForCrop(Bitmap bitmap) {
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
    
    /**
     * Tells the application object where the result was written, once the file and its EXIF tags
     * are in place.
     */
    private void notifySaved() {
        App.getInstance().onImageSaved(outputPath);
    }
    
    
    /**
     * Sends every stored id and value to imageEditor again, then calls on gpuImageView once. For
     * example, {1: 75, 9: 40} sets adjustment 1 to 75 and adjustment 9 to 40. With nothing stored,
     * it returns early without touching gpuImageView.
     */
    public void applyAdjustments() {
        if (adjustments.size() == 0) return;
        for (Integer key : adjustments.keySet()) {
            int opCode = key;
            int value = adjustments.get(key);
            imageEditor.setAdjustment(opCode, value);
        }
        binding.gpuImageView.b();
    }
    
    /**
     * Writes the final image. tempPath is decoded, rendered with the current filter and saved to
     * outputPath; EXIF tags are copied on after the pixels so they land on the finished file, and
     * the bitmap is recycled last because the earlier steps read it. Then the app is notified, the
     * panels close, and onBackPressed, now seeing controlsHidden false, leaves the screen. Errors
     * are logged as "Error on save".
     */
    public void saveImage() {
        Single
                .z(BitmapFactory.decodeFile(tempPath))
                .A(this::applyGpuFilterForCrop)
                .r(this::saveToOutputPath)
                .r(this::writeExif)
                .r(Bitmap::recycle)
                .y()
                .q(this::notifySaved)
                .q(this::hideSubPanels)
                .q(this::onBackPressed)
                .r(error -> Logger.error("IMAGE", "Error on save", error))
                .B()
                .E();
    }
    
    
}
