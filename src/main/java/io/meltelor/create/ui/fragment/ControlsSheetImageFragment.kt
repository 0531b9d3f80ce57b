/*
 * A bottom sheet that edits one image element through a MediaController. It lets the user pick the
 * image from recent gallery media or the system picker, tint it with a color and alpha, blur it,
 * and choose an aspect ratio. The tab buttons call selectTab, which resets every label and button
 * and then shows one panel. Each panel's binding is inflated on first use, kept in a field and
 * swapped into the pager container. Recent media loads once gallery permission is granted in
 * onCreate and flows into the MediaAdapter. Closing the sheet by dismiss or back press emits a
 * Unit result to observers.
 */
package io.meltelor.create.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.forEach
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.core.AppConfig
import app.core.CoreApplication
import app.utils.viewBinding
import controller.MediaController
import extensions.dpToPx
import extensions.makeWindowStatusBarTransparent
import io.meltelor.core.ui.fragment.ObservableBottomSheetDialogFragment
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import binding.AspectRatioControlsBinding
import binding.BlurControlsBinding
import binding.ColorTransparencyBinding
import binding.LayerToolsBinding
import binding.ImageSelectControlsBinding
import binding.LayerControlsBinding
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import app.log3.AppLog
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

@SuppressLint("SetTextI18n")
class ControlsSheetImageFragment(
    private val appState: AppConfig,
    private var controller: MediaController
) : ObservableBottomSheetDialogFragment<Unit>() {
    /**
     * Used when the system recreates the sheet. The image's controller is gone then, so the sheet
     * takes one that does nothing and, restored from its saved state, dismisses itself in
     * onViewCreated.
     */
    constructor() : this(CoreApplication.instance, object : MediaController {
        override fun selectMedia(path: String) {}
        override fun setTint(color: Int) {}
        override fun getTintColor() = 0
        override fun setBlur(radius: Int) {}
    })

    /**
     * Bound from the view inflated in onCreateView; it is read only from onViewCreated onward and
     * from listeners attached there.
     */
    private val binding by viewBinding(LayerToolsBinding::bind)
    /**
     * Each tab binding starts null and is filled the first time its panel is shown, then reused,
     * so seek bar positions and listeners survive switching tabs.
     */
    private var tabLayersBinding: LayerControlsBinding? = null
    private var tabBlurBinding: BlurControlsBinding? = null
    private var tabTintBinding: ColorTransparencyBinding? = null
    private var tabAspectBinding: AspectRatioControlsBinding? = null
    private var tabImageBinding: ImageSelectControlsBinding? = null
    private val preferences = CreatorManager.getInstance().getPreferences()
    /**
     * Created with the fragment rather than with the image panel, so recent media loaded from
     * onCreate has somewhere to go before the RecyclerView exists.
     */
    private val mediaAdapter = MediaAdapter()

    override fun getTheme() = io.meltelor.core.R.style.BottomSheetLightDialogTheme
    /**
     * Later calls from the panels read this property when they run, so a swapped controller is
     * used from then on. The tint panel's starting alpha was read from whichever controller was
     * set when that panel was first inflated and is not read again.
     */
    fun setController(controller: MediaController) {
        this.controller = controller
    }

    fun getController(): MediaController {
        return controller
    }


    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, ControlsSheetImageFragment::class.java.simpleName)
    }

    /**
     * Permission is requested as soon as the sheet is created. Only an activity implementing
     * ActivityPermissionsExtension gets the request; otherwise loadRecentMedia never runs and the
     * thumbnail strip stays empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as? ActivityPermissionsExtension)?.let {
            it.requireGalleryPermissions(
                onGrant = ::loadRecentMediaOnGrant
            )
        }
    }

    //If permission was granted: load media content
    private fun loadRecentMediaOnGrant() {
        loadRecentMedia()
    }


    /**
     * Permission is checked again on every gallery tap. The filter turns an unsuccessful selection
     * into an empty result, so selectMedia is skipped; on success only the first returned file is
     * used. The subscription is added to the inherited createDisposable.
     */
    private fun requestMediaPicker() {
        activity?.let { activity ->
            (activity as? ActivityPermissionsExtension)?.let {
                it.requireGalleryPermissions(
                    onGrant = {
                        val selection = MediaSelector.getInstance()
                                .showMediaSelector(activity, true, false)
                        selection.filter { it.isSuccessful }.map { it.files.get(0) }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSuccess {
                                    // selectMedia loads the image into the element's view, so it
                                    // runs on the main thread.
                                    controller.selectMedia(it.dataPath)
                                }
                                .subscribe()
                                .also{createDisposable.add(it)}
                    }
                )
            }
        }
    }

    /**
     * Results are moved to the main thread before onMediaReturned touches the adapter; errors are
     * only logged, and the subscription is not kept.
     */
    private fun loadRecentMedia() {
        AppLog.debug("RSSM. onSyncRecentPhotosAdapter call")
        MediaSelector.getInstance().loadMediaFiles(true)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(::onMediaReturned)
            .doOnError{
                AppLog.debug("RSSM. onMediaReturned error")
                it.printStackTrace()
            }
            .subscribe({ }, { })

    }

    /**
     * Caps the strip at 300 items: 1,200 files give the first 300, 40 files give all 40. subList
     * is a view backed by mediaFiles, which submitMedia copies into its own list.
     */
    private fun onMediaReturned(mediaFiles: List<MediaFile>) {
        AppLog.debug("RSSM. onMediaReturned " + mediaFiles.size)
        mediaAdapter.submitMedia(
            mediaFiles.subList(0, Math.min(300, mediaFiles.size))
        )
    }


    /**
     * Clearing every label and button first, then setting one, leaves exactly one tab highlighted.
     * An index outside the TAB_ constants leaves everything hidden and the pager unchanged. The 70
     * ms AutoTransition animates the label change and the panel swap inside binding.root.
     */
    private fun selectTab(index: Int, withTransition: Boolean) {
        if (withTransition) {
            TransitionManager.beginDelayedTransition(binding.root, AutoTransition().apply { duration = 70 })
        }

        binding.tvLayersLabel.visibility = View.GONE
        binding.tvAspectRatioLabel.visibility = View.GONE
        binding.tvTintLabel.visibility = View.GONE
        binding.tvBlurLabel.visibility = View.GONE
        binding.tvImageResourceLabel.visibility= View.GONE

        binding.btnLayers.isSelected = false
        binding.btnAspectRatio.isSelected = false
        binding.btnTint.isSelected = false
        binding.btnBlur.isSelected = false
        binding.btnImageResource.isSelected = false



        when (index) {
            TAB_LAYERS -> {
               binding.tvLayersLabel.visibility = View.VISIBLE
               binding.btnLayers.isSelected = true
               showLayersPanel()
            }
            TAB_ASPECT -> {
                binding.tvAspectRatioLabel.visibility = View.VISIBLE
                binding.btnAspectRatio.isSelected = true
                showAspectPanel()
            }
            TAB_TINT -> {
                binding.tvTintLabel.visibility = View.VISIBLE
                binding.btnTint.isSelected = true
                showTintPanel()
            }
            TAB_BLUR -> {
                binding.tvBlurLabel.visibility = View.VISIBLE
                binding.btnBlur.isSelected = true
                showBlurPanel()
            }
            TAB_IMAGE_SELECT -> {
                binding.tvImageResourceLabel.visibility = View.VISIBLE
                binding.btnImageResource.isSelected = true
                showImagePanel()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists when onCreateView runs, so its window can be set up here. A
        // dim amount of 0 leaves the editor behind fully visible, and touches outside do not close
        // the sheet.
        dialog?.apply {
            window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
            window?.setDimAmount(0f)
            window?.makeWindowStatusBarTransparent()
            setCanceledOnTouchOutside(false)
        }
        return inflater.inflate(R.layout.fragment_sheet_image_controls, container, false)
    }

    /**
     * Fires on every dismissal, including the immediate dismiss of a sheet restored from saved
     * state.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        emitResult(Unit)
    }

    /**
     * Back is consumed by returning true: the sheet is hidden through its behavior instead of the
     * default handling, and observers get the result right away.
     */
    override fun interceptBackPress(): Boolean {
        getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
        emitResult(Unit)
        return true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here skips all listener wiring, so nothing is connected to the no-op
        // controller a recreated sheet carries.
        if (savedInstanceState != null) return dismissAllowingStateLoss()
        val touchOutside = dialog?.findViewById<View>(com.google.android.material.R.id.touch_outside)
        // Touches on the area outside the sheet are forwarded to the parent fragment's view so the
        // editor behind stays interactive. Returning false leaves the event unconsumed by
        // touch_outside.
        touchOutside?.setOnTouchListener { touchOutside, motionEvent ->

            parentFragment?.view?.dispatchTouchEvent(motionEvent)

            false
        }
        binding.btnAspectRatio.setOnClickListener(this::onAspectTabClick)
        binding.btnTint.setOnClickListener(this::onTintTabClick)
        binding.btnBlur.setOnClickListener(this::onBlurTabClick)
        binding.btnImageResource.setOnClickListener(this::onImageTabClick)
        getBehavior()?.addBottomSheetCallback(BottomSheetListener())
        // The image selection tab is the first one shown, without animation.
        selectTab(TAB_IMAGE_SELECT, false)
    }

    private fun onAspectTabClick(v:View){
        selectTab(TAB_ASPECT, true)
    }

    private fun onTintTabClick(v:View){
        selectTab(TAB_TINT, true)
    }

    private fun onBlurTabClick(v: View){
        selectTab(TAB_BLUR,true)
    }

    private fun onImageTabClick(v: View){
        selectTab(TAB_IMAGE_SELECT,true)
    }

    /**
     * The aspect buttons only change which of them is selected; none of them calls the controller.
     */
    private fun showAspectPanel() {
        var panel = tabAspectBinding
        if (panel == null) {
            panel = AspectRatioControlsBinding.inflate(layoutInflater)
            tabAspectBinding = panel
            panel.apply {
               aspect1to1Button.setOnClickListener(this@ControlsSheetImageFragment::onAspect1to1Click)
               aspect3to4Button.setOnClickListener(this@ControlsSheetImageFragment::onAspect3to4Click)
               aspect4to3Button.setOnClickListener(this@ControlsSheetImageFragment::onAspect4to3Click)
               aspectOriginalButton.setOnClickListener(this@ControlsSheetImageFragment::onAspectOriginalClick)
               aspectFitButton.setOnClickListener(this@ControlsSheetImageFragment::onAspectFitClick)
            }

        }
        binding.pager.removeAllViews()
        binding.pager.addView(panel.root)

    }

    /**
     * Only direct children of the panel root are cleared, so each aspect button must sit directly
     * in that root for its highlight to be removed.
     */
    private fun resetSelection(root: AspectRatioControlsBinding,selectedView: View){
        root.root.forEach{
            child -> child.isSelected = false
        }
        selectedView .isSelected = true;
    }

    /**
     * tabAspectBinding is non-null here because these handlers are attached only after
     * showAspectPanel assigns it.
     */
    private  fun onAspect1to1Click(v:View){
            resetSelection(tabAspectBinding!!,tabAspectBinding!!.aspect1to1Button)
    }

    private  fun onAspect3to4Click(v:View){
        resetSelection(tabAspectBinding!!,tabAspectBinding!!.aspect3to4Button)
    }

    private  fun onAspect4to3Click(v:View){
        resetSelection(tabAspectBinding!!,tabAspectBinding!!.aspect4to3Button)
    }

    private  fun onAspectOriginalClick(v:View){
        resetSelection(tabAspectBinding!!,tabAspectBinding!!.aspectOriginalButton)
    }

    private  fun onAspectFitClick(v:View){
        resetSelection(tabAspectBinding!!,tabAspectBinding!!.aspectFitButton)
    }

    /**
     * The label starts at 0 whatever blur the controller already has. The listener updates the
     * label and calls setBlur on every progress change, programmatic ones included.
     */
    private fun showBlurPanel() {
        var panel = tabBlurBinding
        if (panel == null) {
            panel = BlurControlsBinding.inflate(layoutInflater)
            tabBlurBinding = panel
            panel.apply {
                blurSizeText.text = (binding.root.resources.getText(R.string.intensity).toString()) + ": " + 0
                blurSizeSeekBar.setOnSeekBarChangeListener(IntensitySeekListener(panel, this@ControlsSheetImageFragment))
                resetButton.setOnClickListener(this@ControlsSheetImageFragment::resetBlur)
            }
        }

        binding.pager.removeAllViews()
        binding.pager.addView(panel.root)
    }

    /**
     * Setting progress to 0 goes through IntensitySeekListener when the value changes, so the
     * label resets and setBlur(0) reaches the controller.
     */
    private  fun resetBlur(v: View){
        tabBlurBinding!!.blurSizeSeekBar.progress = 0
    }

    private fun showTintPanel() {
        var panel = tabTintBinding
        if (panel == null) {
            panel = ColorTransparencyBinding.inflate(layoutInflater)
            tabTintBinding = panel
            panel.apply {
                // A picked color keeps its RGB and takes the transparency bar's progress as alpha:
                // color 0xFF2196F3 with progress 128 becomes 0x802196F3.
                colorGrid.setOnAssetSelectListener({ color ->
                    controller.setTint(ColorUtils.setAlphaComponent(color.toInt(),
                        transparencySeekBar.progress
                    ))
                })
                // The alpha byte is read from the current tint. For 0x80FF0000 the arithmetic shr
                // gives 0xFFFFFF80, and masking with 255 gives 128, shown as 128/255*100 = 50%.
                // Progress is set before the listener is attached, so setup does not call setTint.
                val alpha = (((controller.getTintColor() shr 24) and 255).toFloat() / 255.0f * 100f).toInt()
                transparencyText.text = "$alpha%"
                transparencySeekBar.progress = (controller.getTintColor() shr 24) and 255
                transparencySeekBar.setOnSeekBarChangeListener(TintSeekListener(panel, this@ControlsSheetImageFragment))
            }
        }
        binding.pager.removeAllViews()
        binding.pager.addView(panel.root)
    }

    /**
     * A thumbnail tap and a gallery pick both end in controller.selectMedia with the media's
     * dataPath.
     */
    private fun showImagePanel() {
        var panel = tabImageBinding
        if (panel == null) {
            panel = ImageSelectControlsBinding.inflate(layoutInflater)
            tabImageBinding = panel
            panel.apply {
                recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.adapter = mediaAdapter
                mediaAdapter.setOnMediaSelected { media, index ->
                    controller.selectMedia(media.dataPath)
                }
                btnGallery.setOnClickListener(this@ControlsSheetImageFragment::onPickMediaClick)
            }

        }
        binding.pager.removeAllViews()
        binding.pager.addView(panel.root)

    }

    private fun onPickMediaClick(v:View){
        requestMediaPicker()
    }

    /**
     * The layers panel is inflated and shown with no listeners attached.
     */
    private fun showLayersPanel() {
        var panel = tabLayersBinding
        if (panel == null) {
            panel = LayerControlsBinding.inflate(layoutInflater)
            tabLayersBinding = panel
            panel.apply {

            }
        }
        binding.pager.removeAllViews()
        binding.pager.addView(panel.root)
    }

    private class BottomSheetListener : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {}
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * A nested rather than inner class, so it reaches the fragment through owner. It goes through
     * getController so a controller set later is used. At progress 37 the label reads the
     * intensity string followed by ": 37".
     */
    private class IntensitySeekListener(private val binding: BlurControlsBinding,
                                private val owner: ControlsSheetImageFragment ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, intensity: Int, fromUser: Boolean) {
            binding.blurSizeText.text = (owner.binding.root.resources.getText(R.string.intensity).toString())+ ": " + intensity
            owner.getController().setBlur(intensity)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    private class TintSeekListener(private val binding: ColorTransparencyBinding,
                                   private val owner: ControlsSheetImageFragment) : SeekBar.OnSeekBarChangeListener {
        /**
         * Keeps the RGB of the controller's current tint and replaces only its alpha. Progress 64
         * shows 64/255*100 = 25%. setAlphaComponent accepts 0 to 255 and throws outside that
         * range, so the seek bar's range must stay within it.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val alpha = ((progress.toFloat() / 255.0f) * 100f).toInt()
            binding.transparencyText.text = "$alpha%"
            owner.getController().setTint(ColorUtils.setAlphaComponent(owner.getController().getTintColor(),
                progress
            ))
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    inner class MediaAdapter : RecyclerView.Adapter<MediaAdapter.ThumbnailHolder>() {

        /**
         * selectedPosition -1 means nothing is selected. onItemSelected defaults to a no-op, so
         * taps before showImagePanel wires the listener do nothing.
         */
        private val mediaItems: MutableList<MediaFile> = mutableListOf()
        private var displayedItems: List<MediaFile> = mutableListOf()
        private var selectedView: View? = null
        private var selectedPosition : kotlin.Int = -1
        private var onItemSelected : (MediaFile, kotlin.Int) -> kotlin.Unit = (::ignoreSelection)

        /**
         * Replaces the whole list and rebinds every row. selectedPosition is kept, so the item at
         * the same index stays highlighted after new media arrives.
         */
        fun submitMedia(value: List<MediaFile>) {
            mediaItems.clear()
            mediaItems.addAll(value)
            notifyDataSetChanged()
        }

        private fun ignoreSelection(img: MediaFile, index: kotlin.Int) {

        }

        override fun getItemCount() = mediaItems.size

        fun setOnMediaSelected(listener: (MediaFile, kotlin.Int) -> kotlin.Unit) {
            this.onItemSelected = listener
        }

        fun getOnMediaSelected(): (MediaFile, kotlin.Int) -> kotlin.Unit {
            return onItemSelected
        }

        override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {

            holder.bind(mediaItems[position].uri)
        }

        /**
         * Payloads are ignored; a partial update rebinds the row the same way as a full one.
         */
        override fun onBindViewHolder(holder: ThumbnailHolder, position: Int,  payloads :MutableList<Any>) {
            holder.bind(mediaItems[position].uri)
        }

        /**
         * Each row is a bare square ImageView of 96 dp with 2 dp padding. The selector background
         * draws the frame that isSelected toggles around the center-cropped thumbnail.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
            val context = parent.context
            val thumbnailSize = context.dpToPx(THUMBNAIL_SIZE_DP)
            val padding = context.dpToPx(2)
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setPadding(padding, padding, padding, padding)
                layoutParams = ViewGroup.LayoutParams(thumbnailSize, thumbnailSize)
                setBackgroundResource(R.drawable.bg_selector_frame_accent_light)
            }

            return ThumbnailHolder(imageView)

        }

        inner class ThumbnailHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView),

            View.OnClickListener {

            /**
             * Views are recycled, so the selected state is restored from selectedPosition on every
             * bind instead of being kept on the view.
             */
            fun bind(uri: Uri) {
                itemView.setOnClickListener(this)
                itemView.isSelected = (selectedPosition == absoluteAdapterPosition)
                Glide.with(itemView)
                    .load(uri)
                    .into(itemView as ImageView)

            }

            /**
             * A position below 0 means the row is no longer bound to an item, so the tap is
             * ignored. Tapping the current selection again returns early, so the listener fires
             * once per new choice. selectedView remembers the last tapped view so its highlight
             * can be cleared directly.
             */
            override fun onClick(v: View) {


                if (absoluteAdapterPosition < 0) return
                if(selectedPosition == absoluteAdapterPosition) return
                selectedPosition = absoluteAdapterPosition
                selectedView?.isSelected = false
                v.isSelected = true
                selectedView = v
                val image = mediaItems[absoluteAdapterPosition]
                getOnMediaSelected().invoke(image, absoluteAdapterPosition)
            }
        }
    }

    /**
     * The tab indices are the values selectTab matches on; THUMBNAIL_SIZE_DP sets the square size
     * of each thumbnail row.
     */
    companion object Constants {
    const val TAB_LAYERS = 0
    const val TAB_ASPECT = 1
    const val TAB_TINT = 2
    const val TAB_BLUR = 3
    const val TAB_IMAGE_SELECT = 4
    const val THUMBNAIL_SIZE_DP = 96
    }
}
