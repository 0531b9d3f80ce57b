/*
 * Panel that shows saved HashtagSet items in a horizontal RecyclerView under a header holding an
 * add button and three filter buttons (popular, recent, all). Children and constraints are built
 * in code with fixed ids, and one onClick switch on those ids routes header taps: filter taps
 * notify the TypeChangeListener and recolor the chosen button, while add and empty-text taps go to
 * the add listener. setData diffs the new list into the shared hashtagSets list that the inner
 * adapter reads, and rows report taps through their tags to the selector listener.
 */
package io.meltelor.components;

import app.diff.HashtagDiffCallback;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TitledRowBinding;

import io.meltelor.R;
import io.meltelor.model.HashtagSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HashtagSetView extends ConstraintLayout implements View.OnClickListener {

  /**
   * Receives the HashtagSet of a tapped row (onSelect) or of a row whose delete button was tapped
   * (onRemove).
   */
  public interface HashtagSetSelectorListener {
    void onSelect(HashtagSet hashtagSet);
    void onRemove(HashtagSet hashtagSet);
  }

  /**
   * Gets filter id 201, 202 or 203 when a filter button is tapped.
   */
  public interface TypeChangeListener {
    void onTypeChanged(int selectedFilter);
  }

  private ConstraintLayout.LayoutParams headerParams, allParams, recentParams, emptyParams, recyclerParams,
    addParams, popularParams;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private View header;
  private RobotoTextView allButton;
  private RobotoTextView recentButton;
  private RobotoTextView popularButton;
  private RobotoTextView emptyText;
  private AppCompatImageView addButton;

  /**
   * Current filter id; it decides which button gets the accent color.
   */
  private int selectedFilter;
  private OnClickListener addBtnClickListener;
  private HashtagSetSelectorListener selectorListener;
  private TypeChangeListener typeChangeListener;
  /**
   * Fallback colors; initView overwrites both with resource colors before any child uses them.
   */
  private int accentColor = Color.parseColor("#C94075");
  private int textColor = Color.parseColor("#56545c");
  private HashtagSetAdapter adapter;
  /**
   * List owned by this view and read by the adapter; setData replaces its contents rather than the
   * reference, so the adapter keeps seeing the same object.
   */
  private ArrayList<HashtagSet> hashtagSets = new ArrayList<>();
  private HashSet<HashtagSet> selectedTags = new HashSet<>();

  public HashtagSetView(Context context) {
    super(context);
    initView();
  }

  /**
   * Truncates toward zero; e.g. at density 2.625, 40dp gives 105px and 3dp gives 7 (7.875 cut
   * down).
   */
  private int dpToPx(final int dp) {
    float density = getResources().getDisplayMetrics().density;
    return (int) ((float) dp * density);
  }

  private String getStringRes(final int resId) {
    return getResources().getString(resId);
  }

  public HashtagSetView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public HashtagSetView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Colors come first because createChildViews tints children with textColor, and
    // setSelectedFilter comes last because it recolors buttons that must already exist; popular
    // (203) is the starting filter.
    accentColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
    textColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryText);
    createChildViews();
    updateEmptyState();
    setSelectedFilter(203);
  }

  private void createChildViews() {
    // The hand-set ids 101 to 107 serve both the constraint references below and the onClick
    // switch, so they must stay unique and match it.
    header = new View(getContext());
    header.setId(101);
    header.setBackgroundResource(R.drawable.bg_header_with_top_border);
    addView(header);

     addButton = new AppCompatImageView(getContext());
     addButton.setId(104);
     addButton.setColorFilter(textColor);
     addButton.setImageResource(R.drawable.ic_add);
     addView(addButton);

     allButton = new RobotoTextView(getContext());
     allButton.setId(102);
     allButton.setText(getStringRes(R.string.all));
     allButton.setTypeface(0);
     allButton.setTextSize(13f);
     allButton.setGravity(Gravity.CENTER);
     allButton.setTextColor(textColor);
     allButton.setAllCaps(true);
     addView(allButton);

     recentButton = new RobotoTextView(getContext());
     recentButton.setId(103);
     recentButton.setText(getStringRes(R.string.recent));
     recentButton.setTypeface(0);
     recentButton.setTextSize(13f);
     recentButton.setGravity(Gravity.CENTER);
     recentButton.setTextColor(textColor);
     recentButton.setAllCaps(true);
     addView(recentButton);

     popularButton = new RobotoTextView(getContext());
     popularButton.setId(107);
     popularButton.setText(getStringRes(R.string.popular));
     popularButton.setTypeface(0);
     popularButton.setTextSize(13f);
     popularButton.setGravity(Gravity.CENTER);
     popularButton.setTextColor(textColor);
     popularButton.setAllCaps(true);
     addView(popularButton);

     emptyText = new RobotoTextView(getContext());
     emptyText.setId(106);
     emptyText.setTypeface(4);
     emptyText.setTextSize(14f);
     emptyText.setGravity(Gravity.CENTER);
     emptyText.setTextColor(textColor);
     final String noSavedHashtags = getStringRes(R.string.you_have_no_saved_hashtags);
     final String tapToAdd = getStringRes(R.string.tap_to_add);
     SpannableString newSpan = new SpannableString(noSavedHashtags + ". \n" + tapToAdd);
     final int length = noSavedHashtags.length();
     // Coloring starts at length + 1, the space after the period; e.g. with a 3-char first string,
     // "abc. \nxyz" is colored from index 4 to the end. EXCLUSIVE_INCLUSIVE lets text appended at
     // the end take the color.
     newSpan.setSpan(new ForegroundColorSpan(accentColor), length + 1, newSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

     emptyText.setText(newSpan);

     recyclerView = new RecyclerView(getContext());
     recyclerView.setId(105);
     addView(recyclerView);

     layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
     recyclerView.setLayoutManager(layoutManager);
     // Added after the RecyclerView so the empty text is drawn above it in the shared area under
     // the header.
     addView(emptyText);

     headerParams = new ConstraintLayout.LayoutParams(0, dpToPx(40));
     // Zero width with start and end tied to the parent stretches the header across the full
     // width.
     headerParams.startToStart = headerParams.endToEnd = headerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
     header.setLayoutParams(headerParams);

     addParams = new ConstraintLayout.LayoutParams(dpToPx(40), dpToPx(40));
     // Tying top and bottom to the header centers the 40dp button vertically in it, 3dp from the
     // parent start.
     addParams.topToTop = addParams.bottomToBottom = header.getId();
     addParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
     addParams.leftMargin = dpToPx(3);
     addButton.setPadding(dpToPx(13), dpToPx(13), dpToPx(13), dpToPx(13));
     addButton.setLayoutParams(addParams);

     allParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40));
     allParams.topToTop = allParams.bottomToBottom = header.getId();
     // Popular, recent and all are linked start-to-end into one horizontal chain between the
     // parent edges; the chain style set on its head, popularParams, packs them together in the
     // middle.
     allParams.startToEnd = recentButton.getId();
     allParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
     allButton.setLayoutParams(allParams);

     recentParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40));
     recentParams.topToTop = recentParams.bottomToBottom = header.getId();
     recentParams.startToEnd = popularButton.getId();
     recentParams.endToStart = allButton.getId();
     // These margins space recent 16dp from each neighbour in the packed chain.
     recentParams.rightMargin = recentParams.leftMargin = dpToPx(16);
     recentButton.setLayoutParams(recentParams);

     popularParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40));
     popularParams.topToTop = popularParams.bottomToBottom = header.getId();
     popularParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
     popularParams.endToStart = recentButton.getId();
     popularParams.horizontalChainStyle = LayoutParams.CHAIN_PACKED;
     popularButton.setLayoutParams(popularParams);

     emptyParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
     emptyParams.topToBottom = header.getId();
     // Tied between the header bottom and the parent bottom and to both side edges, the text sits
     // centered in the list area.
     emptyParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
     emptyParams.startToStart = emptyParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
     emptyText.setLayoutParams(emptyParams);

     // Fixed 140dp height at full width; with clipToPadding off, items scroll through the 4dp side
     // padding instead of being cut off at it.
     recyclerParams = new ConstraintLayout.LayoutParams(0, dpToPx(140));
     recyclerParams.topToBottom = header.getId();
     recyclerParams.startToStart = recyclerParams.endToEnd = recyclerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
     recyclerView.setLayoutParams(recyclerParams);
     recyclerView.setPadding(dpToPx(4), 0, dpToPx(4), 0);
     recyclerView.setClipToPadding(false);

     // All five click targets share onClick, which tells them apart by id.
     allButton.setOnClickListener(this);
     recentButton.setOnClickListener(this);
     popularButton.setOnClickListener(this);
     addButton.setOnClickListener(this);
     emptyText.setOnClickListener(this);
   }

  // Filter ids: 201 = all, 202 = recent, 203 = popular
  private void setSelectedFilter(final int selectedFilter) {
    this.selectedFilter = selectedFilter;
    // Each button is reset to the plain color first, so only the chosen one ends up accented; an
    // id outside 201 to 203 leaves none accented.
    recentButton.setTextColor(textColor);
    allButton.setTextColor(textColor);
    popularButton.setTextColor(textColor);
    switch (this.selectedFilter) {
      case 201: {
        allButton.setTextColor(accentColor);
        break;
      }
      case 202: {
        recentButton.setTextColor(accentColor);
        break;
      }
      case 203: {
        popularButton.setTextColor(accentColor);
        break;
      }
      default: {
        break;
      }
    }
  }

  private void updateEmptyState() {
    // A null or empty list shows the empty prompt; otherwise GONE removes it from layout.
    if (hashtagSets == null || hashtagSets.isEmpty()) emptyText.setVisibility(VISIBLE);
    else emptyText.setVisibility(GONE);
  }

  @Override
  public void onClick(View v) {
    // Filter taps tell the listener first, then recolor the button; the empty prompt (106) and the
    // add button (104) both go to the add listener with the tapped view. Other ids do nothing.
    switch (v.getId()) {
      case 102: {
        if (typeChangeListener != null) typeChangeListener.onTypeChanged(201);
        setSelectedFilter(201);
        break;
      } case 103: {
        if (typeChangeListener != null) typeChangeListener.onTypeChanged(202);
        setSelectedFilter(202);
        break;
      } case 107: {
        if (typeChangeListener != null) typeChangeListener.onTypeChanged(203);
        setSelectedFilter(203);
        break;
      } case 106: case 104: {
        if(addBtnClickListener != null) addBtnClickListener.onClick(v);
        break;
      }
    }
  }

  public void setData(List<HashtagSet> hashtagSets) {
    // The adapter is created on the first call only and then stays attached.
    if (adapter == null) {
      adapter = new HashtagSetAdapter(getContext());
      recyclerView.setAdapter(adapter);
    }
    // The diff must run before the list is overwritten, since it compares old contents to new; the
    // list is refilled before dispatching so the adapter binds the new items. The argument must
    // not be null, since addAll rejects null.
    final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new HashtagDiffCallback(this.hashtagSets, hashtagSets));
    this.hashtagSets.clear();
    this.hashtagSets.addAll(hashtagSets);
    diffResult.dispatchUpdatesTo(adapter);
    updateEmptyState();
  }

  public void setOnAddBtnClickListener(final OnClickListener addBtnClickListener) {
    this.addBtnClickListener = addBtnClickListener;
  }

  public void setOnHashtagSetSelectorListener(final HashtagSetSelectorListener selectorListener) {
    this.selectorListener = selectorListener;
  }

  public void setOnHashtagSetTypeChangeListener(final TypeChangeListener typeChangeListener) {
    this.typeChangeListener = typeChangeListener;
  }

  /**
   * Inner adapter that reads the outer hashtagSets list and selectorListener directly, so it
   * reflects whatever setData last stored.
   */
  private class HashtagSetAdapter extends RecyclerView.Adapter<HashtagSetAdapter.HashtagViewHolder>  {

    private final Context context;

    public HashtagSetAdapter(final Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public HashtagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
      final View view = LayoutInflater.from(context).inflate(R.layout.view_hashtag_set_item, viewGroup, false);
      return new HashtagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HashtagViewHolder holder, int position) {
      // Binding is skipped when the position is past the list end, leaving the row showing its old
      // content.
      if(hashtagSets == null) return;
      if(hashtagSets.size() <= position) return;
      holder.bind(hashtagSets.get(position));
    }

    @Override
    public int getItemCount() {
      return hashtagSets == null ? 0 : hashtagSets.size();
    }

    public class HashtagViewHolder extends RecyclerView.ViewHolder {

      private final TitledRowBinding binding;

      public HashtagViewHolder(@NonNull View itemView) {
        super(itemView);
        this.binding = TitledRowBinding.bind(itemView);
        this.binding.getRoot().setId(1);
        // Listeners are attached once per holder; they read the row's tag at click time, so a
        // recycled holder reports the set it currently shows.
        binding.btnDelete.setOnClickListener(this::onDeleteClick);
        binding.getRoot().setOnClickListener(this::onRowClick);
      }

      private void onDeleteClick(View v) {
        // The delete button's direct parent must be the row root that bind tags; a row tapped
        // before any bind passes a null set.
        final View parent = (View)v.getParent();
        final HashtagSet hashtagSet = (HashtagSet) parent.getTag();
        if(selectorListener != null) selectorListener.onRemove(hashtagSet);
      }
      private void onRowClick(View v) {
        final HashtagSet hashtagSet = (HashtagSet) v.getTag();
        if(selectorListener != null) selectorListener.onSelect(hashtagSet);
      }

      public void bind(final HashtagSet hashtagSet) {
        binding.tvTitle.setText(hashtagSet.getTitle());
        binding.tvHashtags.setText(hashtagSet.getHashtags());
        // Both click handlers read back this tag.
        binding.getRoot().setTag(hashtagSet);
      }
    }
  }
}
