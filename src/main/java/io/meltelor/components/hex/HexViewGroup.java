/*
 * A stack of six HexView buttons plus one Guideline, built and laid out in the constructor. Child
 * 0 is the main button at the bottom end, and each later button sits 80% of a button height above
 * the one before, alternating between two columns. setActions binds HexAction data (icon, tag,
 * title, colour) to the button at each action's placementId and shows it. expand and collapse
 * resize the group and animate buttons 1 to 5 in or out, and clicks on any button go to the
 * listener given through setOnClickListener.
 */
package io.meltelor.components.hex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import io.meltelor.R;
import io.meltelor.components.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

public class HexViewGroup extends ConstraintLayout implements View.OnClickListener {

    private int[] icons = new int[]{
            R.drawable.ic_add_black_24dp, R.drawable.ic_add_black_24dp,
            R.drawable.ic_edit_white_24dp
    };

    /**
     * 64dp in pixels, the side length of every button.
     */
    private int buttonSizePx;

    /**
     * The size the group takes while expanded, computed in measureButtons.
     */
    private int expandedHeight;
    private int expandedWidth;
    protected List<HexAction> actions = new ArrayList<>();
    private OnClickListener clickListener;

    protected boolean expanded;

    public HexViewGroup(Context context) {
        this(context, null);
    }

    public HexViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HexViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: layoutChildren reads each child's measured height, which
        // measureButtons sets.
        addChildren();
        measureButtons();
        layoutChildren();
    }

    private int dpToPx(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    private void hideChildren() {
        // Only the six HexViews at indexes 0 to 5 are hidden; the guideline at index 6 is left
        // alone.
        for (int i = 0; i < 6; i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(GONE);
        }
    }

    private void layoutChildren() {
        LayoutParams denseLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        denseLayout.orientation = LayoutParams.VERTICAL;
        // 90 is the id of child 0, the main button, since ids are the child index + 90.
        denseLayout.startToStart = 90;
        denseLayout.endToEnd = 90;

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);

            if (childAt instanceof Guideline) {
                childAt.setLayoutParams(denseLayout);
                continue;
            }

            LayoutParams params = new LayoutParams(dpToPx(64), dpToPx(64));

            if (i == 0) {
                params.bottomToBottom = LayoutParams.PARENT_ID;
                params.endToEnd = LayoutParams.PARENT_ID;
            } else {
                if (i % 2 == 1) {
                    // Odd indexes end at the guideline (id 100) and even ones at the parent's end,
                    // so the buttons alternate between two columns.
                    params.endToStart = 100;
                } else {
                    params.endToEnd = LayoutParams.PARENT_ID;
                }
                // anchored to the previous button
                params.bottomToBottom = i + 89;
                // With 64dp buttons the margin is 51.2dp, e.g. (int) (128 * 0.8) = 102px at
                // density 2, so each button overlaps the one below by a fifth of its height.
                params.bottomMargin = (int) (childAt.getMeasuredHeight() * 0.8f);
            }

            childAt.setLayoutParams(params);
        }
    }

    private void measureButtons() {
        buttonSizePx = dpToPx(64);
        // Children are measured at exactly 64dp, so layoutChildren has their height before any
        // layout pass.
        int spec = MeasureSpec.makeMeasureSpec(buttonSizePx, MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.measure(spec, spec);
        }

        // With seven children (six buttons and the guideline) this is one button plus five steps
        // of 0.8, e.g. 128 + 512 = 640px at density 2; the width is four buttons, 512px.
        expandedHeight = buttonSizePx + (int) (0.8f * buttonSizePx * (getChildCount() - 2));
        expandedWidth = 0;

        if (getChildCount() > 1) {
            expandedWidth = (int) (buttonSizePx * 4f);
        }

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(buttonSizePx, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(buttonSizePx, MeasureSpec.EXACTLY));
    }

    private void addChildren() {
        for (int i = 0; i < 6; i++) {
            HexView button = new HexView(getContext());
            // Ids 90 to 95 are the child indexes 0 to 5 plus 90; layoutChildren uses them as
            // anchor ids.
            button.setId(i + 90);
            if (actions!=null && actions.size() > i) {
                button.setIconResId(actions.get(i).iconResId);
                button.setTag(actions.get(i));
            }

            button.setVisibility(GONE);
            // Replaces the HexView's own click listener, so clicks reach this group's onClick.
            button.setOnClickListener(this);
            addView(button);
        }
        View guideLineDense = new Guideline(getContext());
        // Id 100 is the anchor that odd-index buttons end against.
        guideLineDense.setId(100);
        addView(guideLineDense);
    }

    private void showMainButton() {
        if (getChildCount()==0) return;
        View firstView = getChildAt(0);
        ((HexView) firstView).expand();

        // Runs from onAttachedToWindow, when layout params exist; the group starts at the size of
        // one button.
        getLayoutParams().height = dpToPx(64);
        getLayoutParams().width = dpToPx(64);
    }

    private void bindActions(boolean swapIcons) {
        for (HexAction action : actions) {
            // placementId is used as a child index, so it must be 0 to 5; the title view is looked
            // up by id placementId + 10 and skipped when it is absent.
            HexView hexView = ((HexView) getChildAt(action.placementId));
            RobotoTextView textView = findViewById(action.placementId + 10);
            if (textView!=null) {
                textView.setText(action.title);
            }
            if (swapIcons) {
                hexView.swapIcon(action.iconResId);
            } else {
                hexView.setIconResId(action.iconResId);
            }
            hexView.setTag(action);
            // Clears any rotation set on the button view itself.
            hexView.setRotation(0);
            // A colour of 0 means untinted: white, which setDrawableColor turns into no filter.
            if (action.colorResId!=0) {
                hexView.setDrawableColor(ContextCompat.getColor(getContext(), action.colorResId));
            } else {
                hexView.setDrawableColor(Color.WHITE);
            }
            hexView.setVisibility(VISIBLE);
        }
    }

    protected int getTextViewId(HexAction action) {
        return action.placementId + 10;
    }

    public void collapse() {
        if (!expanded) return;

        HexView mainButton = (HexView) getChildAt(0);
        // expanded is true here, so this passes false and turns the main icon back to 0 degrees;
        // expand passes true, which gives 405.
        mainButton.setIconRotated(!expanded);

        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof HexView) {
                ((HexView) getChildAt(i)).hide();
            }
        }
        getLayoutParams().height = dpToPx(64);
        getLayoutParams().width = dpToPx(64);
        expanded = false;
        // Makes the bound buttons VISIBLE again with fresh icons and tags, while their drawables
        // and icons stay in the hidden state until the next expand.
        bindActions(false);
    }

    public void expand() {
        if (expanded) return;

        getLayoutParams().height = expandedHeight;
        getLayoutParams().width = expandedWidth;
        HexView mainButton = (HexView) getChildAt(0);
        mainButton.setIconRotated(!expanded);

        // Buttons 1 to 5 each play their own expand; the guideline is skipped by the instanceof
        // check.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof HexView) {
                ((HexView) getChildAt(i)).expand();
            }
        }
        expanded = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showMainButton();
    }

    @Override
    public void onClick(View view) {
        if (clickListener!=null) {
            // view is the clicked HexView; its tag holds the HexAction bound to it, if any.
            clickListener.onClick(view);
        }
    }

    public void setActions(List<HexAction> actions, boolean swapIcons) {
        // All buttons are hidden first, so buttons that no action refers to stay gone.
        this.actions = actions;
        hideChildren();
        bindActions(swapIcons);
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
        hideChildren();
        bindActions(false);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stores the listener instead of registering it on the group, so only button clicks reach
        // it, through onClick.
        this.clickListener = listener;
    }

    /**
     * One button's binding: placementId picks the button index 0 to 5 and gives the title view id
     * (placementId + 10), and a colorResId of 0 means untinted.
     */
    public static class HexAction {

        public String code;
        public int iconResId;
        public int placementId;
        public String title;
        public int colorResId;

        public HexAction(String code, int iconResId, int placementId) {
            this.code = code;
            this.iconResId = iconResId;
            this.placementId = placementId;
        }


        public HexAction(String code, int iconResId, int placementId, String title) {
            this.code = code;
            this.iconResId = iconResId;
            this.placementId = placementId;
            this.title = title;
        }

        public HexAction(String code, int iconResId, int placementId, String title, int colorResId) {
            this.code = code;
            this.iconResId = iconResId;
            this.placementId = placementId;
            this.title = title;
            this.colorResId = colorResId;
        }

        @Override
        public String toString() {
            return "HexAction{" +
                    "actionCode='" + code + '\'' +
                    ", actionPlacementId=" + placementId +
                    ", actionTitle='" + title + '\'' +
                    '}';
        }
    }
}
