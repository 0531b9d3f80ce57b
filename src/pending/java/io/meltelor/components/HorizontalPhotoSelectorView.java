/*
 * Bottom sheet that lists device photo paths in a horizontal, center-snapping RecyclerView and
 * reports the photo in the first visible slot to a listener as the current selection. The
 * constructor inflates the layout, hooks up the four buttons and loads photos if storage
 * permission is granted. When paths arrive, setupAdapter builds a new adapter and layout manager
 * and decides whether ads are shown. Tapping a thumbnail scrolls it to the first slot, and when
 * scrolling settles the scroll listener tints the first child and calls selectItem. show, onShown,
 * onHide and onHideFinished reset scroll, tint and ad state around each appearance.
 */
package io.meltelor.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.ads.consent.ConsentStatus;

import io.meltelor.R;
import io.meltelor.e.BillingRepository;
import io.meltelor.f.ViewPhotoSelectorBinding;
import io.meltelor.h.LogCategory;
import io.meltelor.h.Logger;
import io.meltelor.n.CenterSnapHelper;
import io.meltelor.n.PermissionHelper;
import io.meltelor.n.PhotoLoader;

import java.util.List;

import lib.core.ads.consent.ConsentHelper;

public class HorizontalPhotoSelectorView extends BottomSheetView implements View.OnClickListener {

	private static final String TAG = HorizontalPhotoSelectorView.class.getSimpleName();

	private PhotoSelectorListener         listener;
	private ViewPhotoSelectorBinding      binding;
	private LinearLayoutManager           layoutManager;

	/**
	 * The adapter position last reported by the scroll listener; -1 means none since the last
	 * show, so the next settled scroll always reports.
	 */
	private int       selectedPosition      = -1;
	private boolean   adsEnabled;
	/**
	 * Set when new paths arrive; the layout manager clears it after its next completed layout and
	 * tints the first child once.
	 */
	private boolean   needsScrollToStart;

	private List<String>  photoPaths;
	/**
	 * The image that currently carries the selector tint; the tint is removed from it before
	 * another image is tinted, so at most one image is tinted.
	 */
	private ImageView     selectedImage;
	private LinearSnapHelper snapHelper;
	private HorizontalPhotoSelectorView.PhotoAdapter adapter;

	public HorizontalPhotoSelectorView(Context context) {
		this(context, null);
	}

	public HorizontalPhotoSelectorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("ClickableViewAccessibility")
	public HorizontalPhotoSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.binding = ViewPhotoSelectorBinding.inflate(LayoutInflater.from(getContext()), this, true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setElevation exists only from API 21, so older devices get no shadow.
			setElevation(12f);
		}

		snapHelper = new CenterSnapHelper();
		snapHelper.attachToRecyclerView(binding.rvPhotos);

		binding.btnDone.setOnClickListener(this);
		binding.btnCancel.setOnClickListener(this);
		binding.btnGallery.setOnClickListener(this);
		binding.btnCamera.setOnClickListener(this);

		// Returning true keeps touches on the sheet background from reaching views underneath it.
		binding.getRoot().setOnTouchListener((v, event) -> true); // consume all events

		// Loading starts here, so a view created without storage permission stays empty until
		// loadPhotos is called again.
		loadPhotos();
	}

	private void onLoadError(Throwable t) {
		t.printStackTrace();
	}

	private void onPhotosLoaded(List<String> paths) {
		this.photoPaths = paths;
		// The flag is set before setupAdapter creates the layout manager that reads it, so the
		// first layout of the new list tints child 0.
		this.needsScrollToStart = true;
		setupAdapter(paths);
		adapter.notifyDataSetChanged();
	}

	private void selectItem(int position) {
		// A selection needs a non-empty list and a listener; only the empty-list case is logged,
		// and a missing listener returns silently.
		if(photoPaths == null || photoPaths.isEmpty() || listener == null) {
			if(photoPaths == null || photoPaths.isEmpty()) {
				Logger.info(LogCategory.GALLERY, "PhotoSelector items is empty");
			}
			return;
		}
		// position must be a valid index into photoPaths.
		String path = photoPaths.get(position);
		listener.onImageSelected(path);
	}

	private void setupAdapter(List<String> paths) {
		this.adapter = new HorizontalPhotoSelectorView.PhotoAdapter(getContext(), paths);
		this.layoutManager = new LinearLayoutManager(getContext()) {
			@Override
			public void onLayoutCompleted(RecyclerView.State state) {
				super.onLayoutCompleted(state);
				if(needsScrollToStart) {
					needsScrollToStart = false;
					highlightItem(0);
				}
			}
		};
		this.layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		binding.rvPhotos.setLayoutManager(this.layoutManager);
		// Removing the listener before adding it keeps exactly one registration when setupAdapter
		// runs again for a new load.
		binding.rvPhotos.removeOnScrollListener(scrollListener);
		binding.rvPhotos.addOnScrollListener(scrollListener);
		binding.rvPhotos.setAdapter(this.adapter);

		if(BillingRepository.getInstance().shouldShowAds()) {
			if(ConsentHelper.getInstance().isConsentRequired()) {
				// When consent is required, adsEnabled changes only through the setAdsEnabled
				// callback; the lambda passed in compares the status with PERSONALIZED.
				ConsentHelper.getInstance().getConsentStatus()
					.g0(consentStatus -> consentStatus == ConsentStatus.PERSONALIZED)
					.E(this::setAdsEnabled)
					.C(t -> Logger.error(LogCategory.APP, "Error on consent status", t))
					.w0();
			} else {
				adsEnabled = true;
			}
		} else {
			adsEnabled = false;
		}
		// showAd runs here only if adsEnabled is already true at this point.
		if(adsEnabled) {
			binding.adView.showAd();
		}

		this.adapter.setOnItemClickListener(itemClickListener);
	}

	private ImageView getItemView(int position) {
		// Takes a child index among the views currently attached to the RecyclerView, not an
		// adapter position; callers pass 0 for the first attached child.
		View ret = binding.rvPhotos.getChildAt(position);
		return ret.findViewById(R.id.ivItem);
	}

	private void highlightItem(int position) {
		// Does nothing when no children are attached, for example before the first layout.
		if(binding.rvPhotos.getChildCount() == 0) {
			return;
		}
		if(this.selectedImage != null) {
			this.selectedImage.setColorFilter(null);
		}
		this.selectedImage = getItemView(position);
		this.selectedImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorSelector));
	}

	PhotoAdapter.OnPhotoClickListener itemClickListener = new PhotoAdapter.OnPhotoClickListener() {
		@Override
		public void onItemClicked(String path, int position) {
			// Example: tapping position 5 while position 3 is first visible, with 120px items,
			// scrolls by (5-3)*120 = 240px and brings item 5 to the first slot; the 100dp fallback
			// width is used only when no child is attached.
			int itemsScroll = position - layoutManager.findFirstVisibleItemPosition();
			View child = layoutManager.getChildAt(0);

			int scrollValue = (int) (getResources().getDisplayMetrics().density * 100f);

			if(child != null) {
				View view = layoutManager.getChildAt(0);
				scrollValue = view.getMeasuredWidth();
			}
			binding.rvPhotos.smoothScrollBy(itemsScroll * scrollValue, 0);
		}
	};

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		// Starts at 0, which is SCROLL_STATE_IDLE.
		int previousState;

		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			Log.i(TAG, "" + newState);
			boolean idle = newState == RecyclerView.SCROLL_STATE_IDLE;
			// The tint is dropped as soon as scrolling settles and is applied again once the list
			// is idle.
			if(newState == RecyclerView.SCROLL_STATE_SETTLING) {
				if(selectedImage != null) {
					selectedImage.setColorFilter(null);
				}
			}
			if(idle) {
				// Only an idle state that follows settling or another idle state counts; a drag
				// released straight to idle makes no selection.
				if(previousState == RecyclerView.SCROLL_STATE_SETTLING || previousState == RecyclerView.SCROLL_STATE_IDLE) {
					int selectedPos = layoutManager.findFirstVisibleItemPosition();
					int firstCompletePosition = layoutManager.findFirstCompletelyVisibleItemPosition();

					// If the first visible item is only partly on screen, nothing is selected;
					// this return and the one below skip the previousState update, so it keeps its
					// earlier value.
					if(selectedPos != firstCompletePosition) {
						Log.i(TAG, "Items visible and first not same ");
						return;
					}

					highlightItem(0);
					// The same position is not reported twice in a row, until show resets
					// selectedPosition.
					if(selectedPosition == selectedPos) {
						return;
					}
					selectedPosition = selectedPos;
					selectItem(selectedPos);
				}
			}
			previousState = newState;
		}
	};

	public void loadPhotos() {
		// Without storage permission nothing is loaded and any current list stays as it is.
		if(!PermissionHelper.hasStoragePermission(getContext())) {
			Log.i(TAG, "Permission denied");
			return;
		}

		// onPhotosLoaded and onLoadError are passed to the loader's chain as callbacks.
		PhotoLoader.loadPhotos(getContext())
				  .E(this::onPhotosLoaded)
				  .C(this::onLoadError)
				  .w0();
	}

	private void setAdsEnabled(Boolean isEnabled) {
		this.adsEnabled = isEnabled;
	}

	@Override
	public void onHide() {
		super.onHide();
		Logger.info(LogCategory.APP, "hide PhotoSelector");

		// Clearing the tint and scrolling back to 0 makes the next showing start at the first
		// photo.
		if(this.selectedImage != null) {
			this.selectedImage.setColorFilter(null);
		}
		this.selectedImage = null;

		binding.rvPhotos.scrollToPosition(0);
	}

	@Override
	protected void onShown() {
		super.onShown();
		// Item 0 is reported on every showing, whatever selectedPosition holds, so the listener
		// gets the first photo even if it was reported before.
		selectItem(0);
		highlightItem(0);
		if(adsEnabled) {
			binding.adView.requestLayout();
			binding.adView.showAd();
		}
	}

	@Override
	protected void onHideFinished() {
		super.onHideFinished();
		Logger.info(LogCategory.APP, "PhotoSelector hidden");
		// The ad view is hidden and the listener told only after the hide has finished.
		if(adsEnabled) {
			binding.adView.hideAd();
		}
		if(listener != null) {
			listener.onHidden();
		}
	}

	@Override
	public void show(int height) {
		super.show(height);
		Logger.info(LogCategory.APP, "show PhotoSelector");
		ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
		// The root takes the height given to show; selectedPosition is reset so the first settled
		// scroll afterwards reports its item.
		params.height = height;
		binding.getRoot().setLayoutParams(params);
		selectedPosition = -1;
		binding.rvPhotos.scrollToPosition(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCamera: {
				if(listener != null) {
					listener.onCameraClick();
				}
				break;
			}
			case R.id.btnDone: {
				if(listener != null) {
					listener.onDoneClick();
				}
				break;
			}
			case R.id.btnGallery: {
				if(listener != null) {
					listener.onGalleryClick();
				}
				break;
			}
			// Cancel notifies the listener and then hides the sheet itself; the other buttons only
			// notify the listener.
			case R.id.btnCancel: {
				if(listener != null) {
					listener.onCancel();
				}
				onHide();
				break;
			}
		}
	}

	public void setHorizontalPhotoSelectorListener(HorizontalPhotoSelectorView.PhotoSelectorListener l) {
		this.listener = l;
	}

	public interface PhotoSelectorListener {
		void onCameraClick();
		void onImageSelected(String path);
		void onDoneClick();
		void onGalleryClick();
		void onCancel();

		void onHidden();
	}

	/**
	 * Loads each path into an item card with Glide and reports taps with the path and its
	 * position.
	 */
	private static class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

		private Context context;
		private List<String> photoPaths;
		private HorizontalPhotoSelectorView.PhotoAdapter.OnPhotoClickListener listener;

		public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

			 private ImageView imageView;
			 private String currentPath;

			public PhotoViewHolder(View itemView, int viewType) {
				super(itemView);
				imageView = itemView.findViewById(R.id.ivItem);
				imageView.setOnClickListener(this);

				// The item layout's root must be a CardView or the cast throws; its corners are
				// made square.
				CardView cardView = (CardView) itemView;
				cardView.setRadius(0f);
			}

			public void bind(int position) {
				this.currentPath = photoPaths.get(position);
				if(this.currentPath == null) {
					return;
				}
				// The position is stored as a tag on the image so that onClick can find the path
				// for a tap.
				imageView.setTag(R.id.item_pos, position);
				// Glide is skipped when the context is an activity that is finishing or destroyed,
				// and the image keeps what it showed before.
				if((context instanceof AppCompatActivity) && (((AppCompatActivity) context).isDestroyed() || ((AppCompatActivity) context).isFinishing())) {
					Logger.warn(LogCategory.APP, "Attempt to start load an image in Glide on destroyed AppCompatActivity");
					return;
				}
				Glide.with(context)
						  .load(this.currentPath)
						  .into(imageView);
			}

			@Override
			public void onClick(View v) {
				int position = (int) v.getTag(R.id.item_pos);
				String clickedPath = photoPaths.get(position);
				if(listener != null) {
					listener.onItemClicked(clickedPath, position);
				}
			}
		}

		PhotoAdapter(Context context, List<String> photoPaths) {
			this.context = context;
			this.photoPaths = photoPaths;
		}

		@NonNull
		@Override
		public HorizontalPhotoSelectorView.PhotoAdapter.PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View listItem = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.horizontal_photo_selector_item, parent, false);
			return new PhotoViewHolder(listItem, viewType);
		}

		@Override
		public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero items.
			return this.photoPaths == null ? 0 : this.photoPaths.size();
		}

		public void setOnItemClickListener(HorizontalPhotoSelectorView.PhotoAdapter.OnPhotoClickListener listener) {
			this.listener = listener;
		}

		public interface OnPhotoClickListener {
			void onItemClicked(String path, int position);
		}
	}
}
