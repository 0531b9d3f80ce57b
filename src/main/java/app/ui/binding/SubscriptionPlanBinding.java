/*
 * Gives typed, non-null references to thirty-three child views of one ConstraintLayout-rooted
 * layout. They range from ConstraintLayout, TextView and ImageView children to a LinearLayout, a
 * LinearLayoutCompat, a HorizontalScrollView and an AppCompatTextView. The static bind method is
 * the only entry point and works on a view the caller has already inflated. It looks up each child
 * by resource id in a fixed order and gives up at the first missing one with a
 * NullPointerException naming that id. Otherwise it passes the root and every found view to the
 * private constructor, whose final fields then stay fixed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class SubscriptionPlanBinding implements ViewBinding {
    /**
     * The same view passed to bind, kept private and returned by getRoot. bind casts it, so it is
     * always a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * Typed ConstraintLayout, like continueButton and premiumPlanButton. bind stores the view
     * under R.id.btnBasicPlan as this type, so that view must be a ConstraintLayout or a subclass
     * of it.
     */
    @NonNull
    public final ConstraintLayout basicPlanButton;

    @NonNull
    public final TextView chooseLaterButton;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ConstraintLayout continueButton;

    /**
     * Separate from continueButton: this one comes from R.id.btnContinueBig and is a TextView,
     * while continueButton comes from R.id.btnContinue and is a ConstraintLayout.
     */
    @NonNull
    public final TextView continueBigButton;

    @NonNull
    public final TextView monthButton;

    /**
     * moreInfoButton comes from R.id.btnMoreInfo and moreInfoText from R.id.tvMoreInfo. Both are
     * TextView, so swapping them still compiles but binds the wrong views.
     */
    @NonNull
    public final TextView moreInfoButton;

    @NonNull
    public final ConstraintLayout premiumPlanButton;

    @NonNull
    public final TextView restoreButton;

    @NonNull
    public final TextView yearButton;

    /**
     * basicCheck and premiumCheck come from R.id.checkBasic and R.id.checkPremium and must both be
     * ImageView.
     */
    @NonNull
    public final ImageView basicCheck;

    @NonNull
    public final ImageView premiumCheck;

    @NonNull
    public final ConstraintLayout promoContainer;

    /**
     * promoImage1 to promoImage3 map to ids ivPromo1 to ivPromo3 in that order, and each must be
     * an ImageView.
     */
    @NonNull
    public final ImageView promoImage1;

    @NonNull
    public final ImageView promoImage2;

    @NonNull
    public final ImageView promoImage3;

    @NonNull
    public final TextView hotLabel;

    /**
     * Bound from R.id.periodSelector and typed LinearLayout, so the view with that id must be a
     * LinearLayout or a subclass of it.
     */
    @NonNull
    public final LinearLayout periodSelector;

    /**
     * Despite the name, this is typed ConstraintLayout, because bind stores the view under
     * R.id.progress as a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout progress;

    /**
     * A LinearLayoutCompat from the AppCompat library, found under R.id.rootBenefits.
     */
    @NonNull
    public final LinearLayoutCompat benefitsRoot;

    /**
     * Found under R.id.scrollPromo. It is a HorizontalScrollView and is separate from
     * promoContainer, which comes from R.id.containerPromo.
     */
    @NonNull
    public final HorizontalScrollView promoScroll;

    @NonNull
    public final TextView basicDescription;

    @NonNull
    public final TextView basicLabel;

    @NonNull
    public final TextView basicPrice;

    @NonNull
    public final TextView continueDescription;

    @NonNull
    public final TextView continueLabel;

    @NonNull
    public final TextView moreInfoText;

    @NonNull
    public final TextView premiumDescription;

    @NonNull
    public final TextView premiumLabel;

    @NonNull
    public final TextView premiumPrice;

    /**
     * The only AppCompatTextView field. A plain TextView under R.id.tvSpecialOffer would fail the
     * cast in bind, even though every other label here accepts any TextView.
     */
    @NonNull
    public final AppCompatTextView specialOffer;

    /**
     * Bound from R.id.tvSubsriptionInfo, spelled as in the resource. Renaming this field does not
     * change the id that bind looks up.
     */
    @NonNull
    public final TextView subscriptionInfo;

    @NonNull
    public final TextView title;

    /**
     * Private, so bind is the only caller. The arguments are positional and many share a type, so
     * swapping two TextView arguments here or in the call in bind compiles but binds the wrong
     * views.
     */
    private SubscriptionPlanBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout basicPlanButton,
            @NonNull TextView chooseLaterButton,
            @NonNull ImageView closeButton,
            @NonNull ConstraintLayout continueButton,
            @NonNull TextView continueBigButton,
            @NonNull TextView monthButton,
            @NonNull TextView moreInfoButton,
            @NonNull ConstraintLayout premiumPlanButton,
            @NonNull TextView restoreButton,
            @NonNull TextView yearButton,
            @NonNull ImageView basicCheck,
            @NonNull ImageView premiumCheck,
            @NonNull ConstraintLayout promoContainer,
            @NonNull ImageView promoImage1,
            @NonNull ImageView promoImage2,
            @NonNull ImageView promoImage3,
            @NonNull TextView hotLabel,
            @NonNull LinearLayout periodSelector,
            @NonNull ConstraintLayout progress,
            @NonNull LinearLayoutCompat benefitsRoot,
            @NonNull HorizontalScrollView promoScroll,
            @NonNull TextView basicDescription,
            @NonNull TextView basicLabel,
            @NonNull TextView basicPrice,
            @NonNull TextView continueDescription,
            @NonNull TextView continueLabel,
            @NonNull TextView moreInfoText,
            @NonNull TextView premiumDescription,
            @NonNull TextView premiumLabel,
            @NonNull TextView premiumPrice,
            @NonNull AppCompatTextView specialOffer,
            @NonNull TextView subscriptionInfo,
            @NonNull TextView title) {
        this.root = root;
        this.basicPlanButton = basicPlanButton;
        this.chooseLaterButton = chooseLaterButton;
        this.closeButton = closeButton;
        this.continueButton = continueButton;
        this.continueBigButton = continueBigButton;
        this.monthButton = monthButton;
        this.moreInfoButton = moreInfoButton;
        this.premiumPlanButton = premiumPlanButton;
        this.restoreButton = restoreButton;
        this.yearButton = yearButton;
        this.basicCheck = basicCheck;
        this.premiumCheck = premiumCheck;
        this.promoContainer = promoContainer;
        this.promoImage1 = promoImage1;
        this.promoImage2 = promoImage2;
        this.promoImage3 = promoImage3;
        this.hotLabel = hotLabel;
        this.periodSelector = periodSelector;
        this.progress = progress;
        this.benefitsRoot = benefitsRoot;
        this.promoScroll = promoScroll;
        this.basicDescription = basicDescription;
        this.basicLabel = basicLabel;
        this.basicPrice = basicPrice;
        this.continueDescription = continueDescription;
        this.continueLabel = continueLabel;
        this.moreInfoText = moreInfoText;
        this.premiumDescription = premiumDescription;
        this.premiumLabel = premiumLabel;
        this.premiumPrice = premiumPrice;
        this.specialOffer = specialOffer;
        this.subscriptionInfo = subscriptionInfo;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * view must be the layout's ConstraintLayout root. Children are searched beneath it, and the
     * root cast happens only in the final constructor call, after all thirty-three lookups pass.
     */
    @NonNull
    public static SubscriptionPlanBinding bind(@NonNull View view) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btnBasicPlan;
            // Each result is assigned to a typed local, so the generic lookup is cast here. A
            // matching id on a view of another class throws ClassCastException instead of reaching
            // the null check.
            ConstraintLayout basicPlanButton = ViewBindings.findChildViewById(view, id);
            if (basicPlanButton == null) {
                // break leaves the labelled block with id still naming this lookup. Every later
                // lookup and the return are skipped.
                break missingId;
            }

            id = R.id.btnChooseLater;
            TextView chooseLaterButton = ViewBindings.findChildViewById(view, id);
            if (chooseLaterButton == null) {
                break missingId;
            }

            id = R.id.btnClose;
            ImageView closeButton = ViewBindings.findChildViewById(view, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.btnContinue;
            ConstraintLayout continueButton = ViewBindings.findChildViewById(view, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.btnContinueBig;
            TextView continueBigButton = ViewBindings.findChildViewById(view, id);
            if (continueBigButton == null) {
                break missingId;
            }

            id = R.id.btnMonth;
            TextView monthButton = ViewBindings.findChildViewById(view, id);
            if (monthButton == null) {
                break missingId;
            }

            id = R.id.btnMoreInfo;
            TextView moreInfoButton = ViewBindings.findChildViewById(view, id);
            if (moreInfoButton == null) {
                break missingId;
            }

            id = R.id.btnPremiumPlan;
            ConstraintLayout premiumPlanButton = ViewBindings.findChildViewById(view, id);
            if (premiumPlanButton == null) {
                break missingId;
            }

            id = R.id.btnRestore;
            TextView restoreButton = ViewBindings.findChildViewById(view, id);
            if (restoreButton == null) {
                break missingId;
            }

            id = R.id.btnYear;
            TextView yearButton = ViewBindings.findChildViewById(view, id);
            if (yearButton == null) {
                break missingId;
            }

            id = R.id.checkBasic;
            ImageView basicCheck = ViewBindings.findChildViewById(view, id);
            if (basicCheck == null) {
                break missingId;
            }

            id = R.id.checkPremium;
            ImageView premiumCheck = ViewBindings.findChildViewById(view, id);
            if (premiumCheck == null) {
                break missingId;
            }

            id = R.id.containerPromo;
            ConstraintLayout promoContainer = ViewBindings.findChildViewById(view, id);
            if (promoContainer == null) {
                break missingId;
            }

            id = R.id.ivPromo1;
            ImageView promoImage1 = ViewBindings.findChildViewById(view, id);
            if (promoImage1 == null) {
                break missingId;
            }

            id = R.id.ivPromo2;
            ImageView promoImage2 = ViewBindings.findChildViewById(view, id);
            if (promoImage2 == null) {
                break missingId;
            }

            id = R.id.ivPromo3;
            ImageView promoImage3 = ViewBindings.findChildViewById(view, id);
            if (promoImage3 == null) {
                break missingId;
            }

            id = R.id.labelHot;
            TextView hotLabel = ViewBindings.findChildViewById(view, id);
            if (hotLabel == null) {
                break missingId;
            }

            id = R.id.periodSelector;
            LinearLayout periodSelector = ViewBindings.findChildViewById(view, id);
            if (periodSelector == null) {
                break missingId;
            }

            id = R.id.progress;
            ConstraintLayout progress = ViewBindings.findChildViewById(view, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.rootBenefits;
            LinearLayoutCompat benefitsRoot = ViewBindings.findChildViewById(view, id);
            if (benefitsRoot == null) {
                break missingId;
            }

            id = R.id.scrollPromo;
            HorizontalScrollView promoScroll = ViewBindings.findChildViewById(view, id);
            if (promoScroll == null) {
                break missingId;
            }

            id = R.id.tvBasicDescription;
            TextView basicDescription = ViewBindings.findChildViewById(view, id);
            if (basicDescription == null) {
                break missingId;
            }

            id = R.id.tvBasicLabel;
            TextView basicLabel = ViewBindings.findChildViewById(view, id);
            if (basicLabel == null) {
                break missingId;
            }

            id = R.id.tvBasicPrice;
            TextView basicPrice = ViewBindings.findChildViewById(view, id);
            if (basicPrice == null) {
                break missingId;
            }

            id = R.id.tvContinueDescription;
            TextView continueDescription = ViewBindings.findChildViewById(view, id);
            if (continueDescription == null) {
                break missingId;
            }

            id = R.id.tvContinueLabel;
            TextView continueLabel = ViewBindings.findChildViewById(view, id);
            if (continueLabel == null) {
                break missingId;
            }

            id = R.id.tvMoreInfo;
            TextView moreInfoText = ViewBindings.findChildViewById(view, id);
            if (moreInfoText == null) {
                break missingId;
            }

            id = R.id.tvPremiumDescription;
            TextView premiumDescription = ViewBindings.findChildViewById(view, id);
            if (premiumDescription == null) {
                break missingId;
            }

            id = R.id.tvPremiumLabel;
            TextView premiumLabel = ViewBindings.findChildViewById(view, id);
            if (premiumLabel == null) {
                break missingId;
            }

            id = R.id.tvPremiumPrice;
            TextView premiumPrice = ViewBindings.findChildViewById(view, id);
            if (premiumPrice == null) {
                break missingId;
            }

            id = R.id.tvSpecialOffer;
            // This typed local is the stricter of the two text types, so a plain TextView under
            // this id throws at this assignment.
            AppCompatTextView specialOffer = ViewBindings.findChildViewById(view, id);
            if (specialOffer == null) {
                break missingId;
            }

            id = R.id.tvSubsriptionInfo;
            TextView subscriptionInfo = ViewBindings.findChildViewById(view, id);
            if (subscriptionInfo == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter list exactly. The root
            // cast to ConstraintLayout is the last point where bind can fail before returning.
            return new SubscriptionPlanBinding((ConstraintLayout) view, basicPlanButton,
                    chooseLaterButton, closeButton, continueButton, continueBigButton, monthButton,
                    moreInfoButton, premiumPlanButton, restoreButton, yearButton, basicCheck,
                    premiumCheck, promoContainer, promoImage1, promoImage2, promoImage3, hotLabel,
                    periodSelector, progress, benefitsRoot, promoScroll, basicDescription,
                    basicLabel, basicPrice, continueDescription, continueLabel, moreInfoText,
                    premiumDescription, premiumLabel, premiumPrice, specialOffer, subscriptionInfo,
                    title);
        }
        // Reachable only through a break. For example, if both btnClose and tvTitle were missing,
        // btnClose is checked first, so only it is named and tvTitle is never looked up.
        String missingId = view.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller never receives a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
