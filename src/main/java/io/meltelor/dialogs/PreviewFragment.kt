/*
 * Shows one media item full-screen in a pan-and-zoom crop view, entered through a
 * container-transform shared-element transition from a thumbnail. The companion's open method puts
 * the media and the thumbnail's transition name into the arguments and commits the fragment.
 * onCreate reads them back, onCreateView postpones the enter transition, and onViewCreated builds
 * the crop view and loads the image with Glide. The postponed transition resumes once the image
 * arrives or fails to load. For media with a local image, an edit button opens the editor and
 * saves the returned path through the media repository.
 */
package io.meltelor.dialogs

import app.diff.FileUtils
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.request.target.CustomViewTarget

import com.bumptech.glide.Glide
import com.google.android.material.transition.MaterialContainerTransform

import com.bumptech.glide.request.transition.Transition

import io.reactivex.rxjava3.core.Completable

import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.components.hex.HexView
import io.meltelor.fragments.AbstractFragment
import io.meltelor.image.core.crop.view.GUCropView
import io.meltelor.model.Media

import app.account.MediaRepository

import io.reactivex.rxjava3.disposables.Disposable

import image.editor.EditorLauncher

import recycler.rx.ViewObservable

import extensions.halfMeasuredHeight
import extensions.halfMeasuredWidth
import extensions.runIfActive
import extensions.withArgs

class PreviewFragment : AbstractFragment(), View.OnClickListener {

    /**
     * lateinit and assigned only in loadImage when the fragment's view exists; reading it before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var ivPreview: GUCropView
    /**
     * Stays null unless the media has a local image, because only then is the button created.
     */
    private var editButton: HexView? = null

    private lateinit var media: Media
    /**
     * Put on the crop image view in loadImage; it must equal the name open registered for the
     * shared element so the transform can pair the thumbnail with the preview.
     */
    private lateinit var sharedTransitionName: String

    private val mediaRepository = MediaRepository.instance()
    private val mediaSaver = EditorLauncher.getInstance()

    /**
     * Holds the editor-and-save chain from exportMedia so onDestroy can dispose it.
     */
    private var disposable: Disposable? = null

    override fun interceptBackPress(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "media" parcelable throws at the !! below; a missing transition name falls
        // back to an empty string.
        arguments?.let {
            media = it.getParcelable("media")!!
            sharedTransitionName = it.getString("EXTRA_TRANSITION_NAME", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as MainActivity).setNavigationMode(2)

        val animation = MaterialContainerTransform()

        sharedElementEnterTransition = animation
        // Held until loadImage's Glide target reports success or failure; both callbacks resume it
        // so the screen is not left waiting.
        postponeEnterTransition()

        return inflater.inflate(R.layout.fragment_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called here because loadImage reads the fragment's view, which is set by the time this
        // callback runs.
        loadImage()

        // Editing needs a file on the device, so the button is only added for media with a local
        // image.
        if (media.hasLocalImage()) {
            addEditButton()
            editButton?.expand()
        }
    }

    private fun addEditButton() {
        editButton = HexView(requireContext()).apply {
            setIconResId(R.drawable.ic_edit_white_24dp)
        }
        editButton?.setOnClickListener { exportMedia() }

        // A 64dp square pinned to the root's bottom-end corner, inset 16dp from both edges.
        val params = ConstraintLayout.LayoutParams(dpToPx(64), dpToPx(64)).apply {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            bottomMargin = dpToPx(16)
            marginEnd = dpToPx(16)
        }

        (view as ViewGroup).addView(editButton, params)
    }

    private fun loadImage() {
        view?.let {
            // With rotation off and scaling on, the user can only pan and pinch-zoom; the crop
            // overlay is hidden because no crop frame is shown here.
            ivPreview = GUCropView(requireContext()).apply {
                overlayView.visibility = View.GONE

                cropImageView.isRotateEnabled = false
                cropImageView.isScaleEnabled = true
                cropImageView.setImageToWrapCropBounds()
                ViewCompat.setTransitionName(cropImageView, sharedTransitionName)
            }

            // Zero width and height with all four edges tied to the parent means
            // match-constraints, so the crop view fills the root.
            val scaleFrameLayoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            (it as? ViewGroup)?.addView(ivPreview, scaleFrameLayoutParams)
        }

        // The target wraps ivPreview, so this needs loadImage to have found a view above;
        // otherwise ivPreview is still uninitialized.
        Glide.with(this)
            .load(media.localPath)
            .into(object : CustomViewTarget<GUCropView, Drawable>(ivPreview) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // view is the target's own GUCropView; the drawable goes to its inner crop
                    // image view, not to the wrapper.
                    view.cropImageView.setImageDrawable(resource)

                    // Once laid out, zoom the image to fill the preview and start the shared transition
                    subscriptions.add(
                        ViewObservable.from(ivPreview)
                            .doOnNext {
                                // On each emission the image is zoomed about the centre of
                                // ivPreview (half its measured width and height), and then the
                                // postponed transition is resumed.
                                val scale = ivPreview.measuredHeight / view.measuredHeight
                                ivPreview.cropImageView.zoomInImage(
                                    scale.toFloat(),
                                    ivPreview.halfMeasuredWidth.toFloat(),
                                    ivPreview.halfMeasuredHeight.toFloat()
                                )
                                startPostponedEnterTransition()
                            }
                            .subscribe()
                    )
                }

                // Resumes the transition on failure too, so the shared element is not left hidden.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    startPostponedEnterTransition()
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                }

            })
    }

    /**
     * Scales by screen density and truncates: 64dp at density 2.75 gives 176px. Without display
     * metrics it returns dp unchanged.
     */
    private fun dpToPx(dp: Int): Int {
        val displayMetrics = requireContext().resources?.displayMetrics ?: return dp
        return (dp * displayMetrics.density).toInt()
    }

    private fun exportMedia() {
        activity?.let { activity ->
            if (disposable.runIfActive { }) return

            // Creates the file the edited photo is written to; a null or empty path stops here
            // before the editor opens.
            val photoPath = FileUtils.createPhotoFileOrNull()?.absolutePath

            if (photoPath.isNullOrEmpty()) {
                showNotification("Cannot access filesystem")
                return@let
            }

            // The editor emits the saved path. An empty path completes without saving; otherwise
            // imagePath is updated and persisted, and only completion of updateMedia is kept. The
            // empty error handler in subscribe keeps errors, already reported through doOnError,
            // away from RxJava's global handler.
            disposable = mediaSaver.openEditor(activity, media.localPath, photoPath)
                .flatMapCompletable { path: String ->
                    if (path.isEmpty()) return@flatMapCompletable Completable.complete()

                    media.imagePath = path

                    mediaRepository.updateMedia(media).ignoreElement()
                }
                .doOnError { showNotification(activity.getString(R.string.failed_to_save)) }
                .subscribe({ }, { })
        }
    }

    /**
     * Disposes the pending editor-and-save chain so it cannot call back into a destroyed fragment.
     */
    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun showNotification(message: String?) {
        // Not implemented
    }

    override fun onClick(v: View) {
        // Not implemented
    }

    companion object PreviewLauncher {

        /**
         * Reuses a fragment already registered under the class-name tag, and returns early if it
         * is already added, so a repeated call does not stack another copy.
         */
        fun open(
            activity: FragmentActivity,
            imageView: ImageView,
            media: Media
        ) {
            // A thumbnail without a transition name yields an empty string, and both the arguments
            // and addSharedElement then use it.
            val transitionName = ViewCompat.getTransitionName(imageView) ?: ""

            val fragment = (activity.supportFragmentManager.findFragmentByTag(
                PreviewFragment::class.java.name
            ) as PreviewFragment?)
                ?: PreviewFragment()

            if (fragment.isAdded) return

            val arguments = Bundle()
            arguments.putParcelable("media", media)
            arguments.putString("EXTRA_TRANSITION_NAME", transitionName)
            fragment.withArgs(arguments)

            // Reordering must be allowed for the postponed shared-element transition to work. The
            // back stack entry lets Back return to the previous screen, and
            // commitAllowingStateLoss commits even after state is saved, accepting that the change
            // may be lost on restore.
            activity.supportFragmentManager
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(
                    R.id.container,
                    fragment,
                    PreviewFragment::class.java.name
                )
                .addSharedElement(imageView, transitionName)
                .addToBackStack(PreviewFragment::class.java.name)
                .commitAllowingStateLoss()
        }

    }
}
