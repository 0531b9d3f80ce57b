/*
 * A drop-down account picker drawn over a navigation drawer. A RecyclerView lists the accounts
 * plus a trailing add-account row, over a blurred snapshot of the drawer. After the first global
 * layout, the drawer area below its header is captured and downscaled, and show() animates a
 * growing blur over that snapshot. toggle() sizes the list to the height it is given, pads the
 * view below the header and flips visibility. The host learns about showing, hiding, picking an
 * account or adding one through OnAccountSelectListener, and touches that reach the root layout
 * hide the picker.
 */
package io.meltelor.components;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.navigation.NavigationView;

import io.meltelor.R;
import io.meltelor.databinding.AccountItemBinding;
import io.meltelor.databinding.AccountSelectorBinding;
import io.meltelor.model.Account;
import io.meltelor.session.SessionManager;
import io.meltelor.utils.ImageUtils;

import java.util.List;

public class AccountSelectorView extends FrameLayout {
    private AccountAdapter adapter;
    /**
     * Inflated in a field initializer, which runs after the FrameLayout super constructor, so the
     * layout is already attached to this view when the constructor body uses binding.
     */
    private AccountSelectorBinding binding = AccountSelectorBinding.inflate(LayoutInflater.from(getContext()), this, true);
    /**
     * Upper bound in pixels for the list height, set by toggle() or setAvailableHeight().
     */
    private int availableHeight;
    /**
     * Downscaled copy of the drawer below its header, made once after the first layout; while it
     * is null, show() draws no blurred background.
     */
    private Bitmap snapshot;
    /**
     * Replaced on every animation frame with a fresh blur of snapshot.
     */
    private Bitmap blurredSnapshot;
    private OnAccountSelectListener listener;

    public AccountSelectorView(@NonNull Context context) {
        this(context, null);
    }

    private void animateBackground() {
        if (snapshot == null) {
            return;
        }
        // Animates the blur radius from 1 to 5 over 200 ms. Each frame blurs the original snapshot
        // again rather than the previous frame's result, so the radius alone sets the strength.
        ValueAnimator animator = ValueAnimator.ofInt(1, 5).setDuration(200);
        animator.addUpdateListener(animation -> {
            blurredSnapshot = ImageUtils.blur(getContext(), this.snapshot, (int) animation.getAnimatedValue());
            binding.getRoot().setBackground(new BitmapDrawable(getResources(), blurredSnapshot));
        });
        animator.start();
    }

    /**
     * Caps the list at availableHeight. For example, with a 56 px row and three accounts the list
     * wants 4 × 56 = 224 px, so an availableHeight of 200 gives 200 and the list scrolls, while
     * 400 gives 224.
     */
    private void updateListHeight() {
        int listHeight = computeListHeight();
        if (listHeight > availableHeight) {
            binding.rvAccounts.getLayoutParams().height = availableHeight;
        } else {
            binding.rvAccounts.getLayoutParams().height = listHeight;
        }
    }

    private int computeListHeight() {
        if (adapter == null) {
            return 0;
        }
        // The item count includes the add-account row; getDimension returns pixels as a float, and
        // the cast truncates the product.
        return (int) (getResources().getDimension(R.dimen.account_item_height) * adapter.getItemCount());
    }

    // Takes a downscaled copy of the drawer area below the header to use as the blurred backdrop.
    private void captureBackground() {
        if (getParent() == null) {
            return;
        }
        NavigationView parent = ((NavigationView) getParent());
        // The header at index 0 must already be measured, so this only gives real sizes after
        // layout; its height is where the crop starts.
        int headerHeight = parent.getHeaderView(0).getMeasuredHeight();
        int height = parent.getMeasuredHeight() - headerHeight;
        int width = parent.getMeasuredWidth();
        if (parent != null) {
            Bitmap bitmap = ImageUtils.captureView(parent, 0);
            if (bitmap == null) {
                return;
            }
            // Crops the capture to the strip below the header, then scales it to one eighth in
            // each direction. A 1080 × 1920 drawer with a 300 px header becomes 1080 × 1620 and
            // then 135 × 202, which keeps each per-frame blur small.
            snapshot = Bitmap.createBitmap(bitmap, 0, headerHeight, width, height);
            snapshot = Bitmap.createScaledBitmap(snapshot, (int) (width / 8f), ((int) (height / 8f)), false);
            bitmap.recycle();
        }
    }

    /**
     * Every hide notifies the listener, including hides triggered by a background touch or by
     * toggle().
     */
    public void hide() {
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onHide();
        }
    }

    public boolean isVisibleNow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Rebinding all rows here refreshes the check mark, which bind() reads from the session's
     * current account each time.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        animateBackground();
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Returns true when the call opened the selector. The height and header padding are applied on
     * every call, including a close, and run inside a delayed transition so the layout change
     * animates.
     */
    public boolean toggle(int height, int headerHeight) {
        TransitionManager.beginDelayedTransition(this);
        availableHeight = height;
        updateListHeight();
        setPadding(0, headerHeight, 0, 0);
        if (getVisibility() == VISIBLE) {
            hide();
            return false;
        }
        show();
        return true;
    }

    /**
     * The adapter keeps this list reference as given, then the list view is resized for the new
     * count.
     */
    public void setAccounts(List<Account> accounts) {
        if (adapter == null) {
            adapter = new AccountAdapter(getContext());
        }
        adapter.setAccounts(accounts);
        updateListHeight();
    }

    /**
     * Only stores the bound; the list is not resized until the next toggle() or setAccounts().
     */
    public void setAvailableHeight(int height) {
        this.availableHeight = height;
    }

    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    public AccountSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public AccountSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The root consumes each touch that reaches it and hides the selector, so taps that no
        // account row handles dismiss it.
        binding.getRoot().setOnTouchListener((v, event) -> {
            hide();
            return true;
        });
        adapter = new AccountAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.rvAccounts.setLayoutManager(layoutManager);
        binding.rvAccounts.setAdapter(adapter);
        // Each click rebinds every row before routing. Without a listener nothing more happens,
        // and a non-last row whose account is missing reports null.
        adapter.setClickListener((account, position) -> {
            adapter.notifyDataSetChanged();
            if (listener == null) {
                return;
            }
            // The last item is the "add account" entry
            if (position == adapter.getItemCount() - 1) {
                listener.onAddAccount();
            } else {
                listener.onAccountSelected(account);
            }
        });

        // Captures the backdrop once, after the first layout, when the parent drawer and its
        // header have sizes. The listener removes itself so later layouts do not recapture.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                captureBackground();
            }
        });
    }

    /**
     * Host callbacks: onShow and onHide follow every show() and hide(), and onAccountSelected may
     * receive null when the clicked row has no account.
     */
    public interface OnAccountSelectListener {

        void onShow();

        void onAddAccount();

        void onHide();

        void onAccountSelected(Account account);
    }

    /**
     * Binds one row per account plus a final add-account row; when the account list is null it
     * shows only that row.
     */
    private static class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {
        private List<Account> accounts;
        private Context context;
        private OnAccountClickListener clickListener;

        AccountAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // One extra row for the add-account entry: null gives 1, and three accounts give 4.
            if (accounts == null) {
                return 1;
            }
            return accounts.size() + 1;
        }

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AccountItemBinding binding = AccountItemBinding.inflate(LayoutInflater.from(context), parent, false);
            return new AccountViewHolder(binding, viewType);
        }

        public void setAccounts(List<Account> accounts) {
            this.accounts = accounts;
            notifyDataSetChanged();
        }

        public void setClickListener(OnAccountClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnAccountClickListener {
            void onItemClick(Account account, int position);
        }

        public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private Account account;
            private AccountItemBinding binding;

            public AccountViewHolder(@NonNull AccountItemBinding binding, int viewType) {
                super(binding.getRoot());
                this.binding = binding;
                this.binding.getRoot().setOnClickListener(this);
            }

            public void bind(int position) {
                // Holders are reused, so the position is stored in a tag and onClick reads the
                // position of the latest bind.
                itemView.setTag(R.id.item_pos, position);
                // Last row: clears any pending avatar load and tint left over from a reused
                // account row before it shows the add icon.
                if (position == getItemCount() - 1) {
                    Glide.with(context).clear(this.binding.ivAvatar);
                    this.binding.ivAvatar.setColorFilter(null);
                    this.binding.ivAvatar.setImageResource(R.drawable.ic_add_account);
                    this.binding.tvUsername.setText(R.string.add_account);
                    this.binding.currentMark.setVisibility(INVISIBLE);

                } else {
                    account = accounts.get(position);
                    if (account != null && account.getProfile() != null) {
                        binding.tvUsername.setText(account.getProfile().getUsername());
                        // The check mark flags the session's current account, compared by id.
                        if (account.getId().equals(SessionManager.getInstance().getCurrentAccountId())){
                            binding.currentMark.setVisibility(VISIBLE);
                        } else {
                            binding.currentMark.setVisibility(INVISIBLE);
                        }
                        binding.ivAvatar.setColorFilter(null);
                        // The loaded bitmap is wrapped in a circular drawable before it is set,
                        // instead of the plain bitmap the stock target would show.
                        Glide.with(context)
                                .asBitmap()
                                .load(account.getProfile().getAvatarUrl())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).d())
                                .into(new BitmapImageViewTarget(binding.ivAvatar) {
                                    @Override
                                    protected void setResource(Bitmap bitmap) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                        circularBitmapDrawable.setCircular(true);
                                        binding.ivAvatar.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    } else {
                        // An account or profile that is null gets the add icon tinted with the
                        // primary text color, an empty name and no mark.
                        this.binding.ivAvatar.setImageResource(R.drawable.ic_add_account);
                        binding.ivAvatar.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryText));
                        binding.tvUsername.setText("");
                        binding.currentMark.setVisibility(INVISIBLE);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // For the add-account row the tag equals accounts.size(), so account stays null.
                // For example, with 2 accounts, position 2 fails the size check.
                int position = (int) v.getTag(R.id.item_pos);
                Account account = null;
                if (accounts != null && accounts.size() > position) {
                    account = accounts.get(position);
                }
                if (clickListener != null) {
                    clickListener.onItemClick(account, position);
                }
            }
        }
    }
}
