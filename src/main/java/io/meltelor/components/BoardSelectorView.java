/*
 * Panel laid over a NavigationView that lists boards plus a trailing add-board row, drawn on a
 * blurred picture of the navigation view below its header. After the first global layout,
 * captureBackground takes a downscaled snapshot, and each show animates a blur of it as the root
 * background. The active board id flows from the BoardManager subject into selectedKey, which row
 * binding compares to mark the selection. toggle sizes the list, sets the top inset and flips
 * visibility, while clicks, show and hide are reported through BoardSelectListener.
 */
package io.meltelor.components;

import app.diff.BlurUtils;
import app.prefs.AppPreferences;
import app.prefs.FlagStore;
import app.account.BoardManager;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.ui.binding.AccountItemBinding;
import app.ui.binding.AccountSelectorBinding;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.google.android.material.navigation.NavigationView;

import io.meltelor.R;
import io.meltelor.model.Board;

import java.util.List;

public class BoardSelectorView extends FrameLayout {

  private BoardAdapter adapter;

  private FlagStore preferences;

  private BoardSelectListener listener;

  /**
   * Id of the active board as last emitted. It stays empty until the first emission, so no row is
   * marked before then.
   */
  private @NonNull String selectedKey = "";

  private AccountSelectorBinding binding;

  /**
   * Upper bound in pixels for the list height, set by toggle before each resize.
   */
  private int availableHeight;

  /**
   * Snapshot of the navigation view below its header at one eighth scale. It is null until
   * captured, and animateBlur does nothing while it is null.
   */
  private Bitmap snapshot;

  private Bitmap blurredSnapshot;

  private Disposable activeBoardDisposable;

  public BoardSelectorView(@NonNull Context context) {
    this(context, null);
  }

  private void animateBlur() {
    if (snapshot == null) {
      return;
    }
    // Steps the blur strength from 1 to 5 over 200 ms. Each frame builds a new blurred bitmap from
    // the unchanged snapshot and sets it as the root background, so the last frame shows strength
    // 5.
    ValueAnimator va = ValueAnimator.ofInt(1, 5).setDuration(200);
    va.addUpdateListener(this::onBlurAnimationUpdate);
    va.start();
  }

  private void onBlurAnimationUpdate(ValueAnimator valueAnimator) {
    blurredSnapshot = BlurUtils.blur(getContext(), snapshot, (Integer) valueAnimator.getAnimatedValue());
    binding.getRoot().setBackground(new BitmapDrawable(getResources(), blurredSnapshot));
  }

  /**
   * Bound to the root, so a touch that reaches it closes the panel; returning true consumes the
   * event.
   */
  private boolean onTouch(View view, MotionEvent motionEvent) {
    hide();
    return true;
  }

  public BoardSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void setSelectedKey(String key) {
    selectedKey = key;
  }

  private Disposable subscribeToActiveBoard() {
    return BoardManager.getInstance().getActiveBoardSubject()
        .subscribeOn(Schedulers.io())
        .map(Board::getBoardId)
        .doOnNext(this::setSelectedKey)
        .subscribe();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The constructor already subscribes, so this only subscribes again after a detach has
    // disposed the earlier subscription.
    if (activeBoardDisposable == null || activeBoardDisposable.isDisposed()) {
      activeBoardDisposable = subscribeToActiveBoard();
    }
  }

  @Override protected void onDetachedFromWindow() {
    if (activeBoardDisposable != null) {
      activeBoardDisposable.dispose();
    }
    super.onDetachedFromWindow();
  }

  @SuppressLint("ClickableViewAccessibility")
  public BoardSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    preferences = new AppPreferences(context);

    binding = AccountSelectorBinding.inflate(LayoutInflater.from(getContext()), this, true);

    binding.getRoot().setOnTouchListener(this::onTouch);

    // keep track of the active board's id to mark it in the list
    activeBoardDisposable = subscribeToActiveBoard();

    adapter = new BoardAdapter(getContext());
    LinearLayoutManager lim = new LinearLayoutManager(getContext());
    binding.accountsRv.setLayoutManager(lim);
    binding.accountsRv.setAdapter(adapter);
    adapter.setOnBoardClickListener(this::handleBoardClick);

    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        captureBackground();
      }
    };
    // Capture must wait for layout, because the crop uses the measured sizes of the navigation
    // view and its header. The listener removes itself so the capture runs once.
    getViewTreeObserver().addOnGlobalLayoutListener(listener);
  }

  private void handleBoardClick(Board board, int position) {
    // Rebinds all rows on every click, even when no listener is set.
    adapter.notifyDataSetChanged();
    if (listener == null) {
      return;
    }
    // The adapter adds one row after the boards, so the last position is the add row. With 3
    // boards there are 4 rows, position 3 requests a new board, and board is null there.
    if (position == adapter.getItemCount() - 1) {
      listener.onAddBoardRequested();
    } else {
      listener.onBoardChosen(board);
    }
  }

  private void updateHeight() {

    int height = computeListHeight();

    // Caps the list at availableHeight. With a 56 px row and 3 boards the list wants 4 x 56 = 224
    // px, so an available height of 200 px gives 200.
    if (height > availableHeight) {
      binding.accountsRv.getLayoutParams().height = availableHeight;
    } else {
      binding.accountsRv.getLayoutParams().height = height;
    }
  }

  private int computeListHeight() {
    if (adapter == null) {
      return 0;
    }
    // Counts the add row too, since getItemCount includes it.
    return (int) (getResources().getDimension(R.dimen.account_item_height) * adapter.getItemCount());
  }

  private void captureBackground() {
    if (getParent() == null) {
      return;
    }
    // Requires the parent to be a NavigationView; any other parent makes this cast throw.
    NavigationView nv = (NavigationView) getParent();
    final int dy = nv.getHeaderView(0).getMeasuredHeight();

    int newHeight = nv.getMeasuredHeight() - dy;
    int newWidth = nv.getMeasuredWidth();

    final Bitmap b = BlurUtils.captureView(nv, 0);
    if (b == null) {
      return;
    }
    // Crops away the header. For a 1080x1920 navigation view with a 400 px header, this keeps the
    // 1080x1520 area starting at y = 400.
    snapshot = Bitmap.createBitmap(b, 0, dy, newWidth, newHeight);

    // downscale the snapshot before it gets blurred
    snapshot = Bitmap.createScaledBitmap(snapshot,
        (int) (snapshot.getWidth() / 8f),
        (int) (snapshot.getHeight() / 8f),
        false);

    // The full capture is recycled once the cropped and scaled copy exists; with the numbers
    // above, the kept snapshot is 135x190.
    b.recycle();
  }

  public void hide() {
    setVisibility(GONE);
    if (listener != null) {
      listener.onBoardPanelHidden();
    }
  }

  public boolean isVisible() {
    return getVisibility() == VISIBLE;
  }

  public void show() {
    setVisibility(VISIBLE);
    animateBlur();
    // Rebinds rows so the selection mark follows the latest selectedKey.
    adapter.notifyDataSetChanged();
    if (listener != null) {
      listener.onBoardPanelShown();
    }
  }

  /**
   * Height and padding are applied before visibility flips, so the delayed transition animates
   * them together. Returns true when the panel ends up shown.
   */
  public boolean toggle(int availableHeight, int topInset) {

    TransitionManager.beginDelayedTransition(this);

    setAvailableHeight(availableHeight);
    updateHeight();
    setPadding(0, topInset, 0, 0);

    if (getVisibility() == VISIBLE) {
      hide();
      return false;
    } else {
      show();
      return true;
    }
  }

  public void setBoards(List<Board> boards) {
    if (adapter == null) {
      adapter = new BoardAdapter(getContext());
    }
    adapter.setBoards(boards);

    updateHeight();
  }

  public void setAvailableHeight(int height) {
    availableHeight = height;
  }

  public void setOnBoardSelectListener(BoardSelectListener listener) {
    this.listener = listener;
  }

  private class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BoardViewHolder> {

    private Context context;

    private List<Board> boards;

    private BoardClickListener listener;

    BoardAdapter(Context context) {
      this.context = context;
    }

    @Override public void onBindViewHolder(@NonNull BoardAdapter.BoardViewHolder holder, int position) {
      holder.bind(position);
    }

    @NonNull @Override public BoardAdapter.BoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      AccountItemBinding binding = AccountItemBinding.inflate(LayoutInflater.from(this.context), parent, false);
      return new BoardViewHolder(binding);
    }

    @Override public int getItemCount() {
      // Always at least one row, the add-board row, even when no boards are set.
      return boards == null ? 1 : boards.size() + 1;
    }

    public void setBoards(List<Board> boards) {
      this.boards = boards;
      this.notifyDataSetChanged();
    }

    public void setOnBoardClickListener(BoardClickListener listener) {
      this.listener = listener;
    }

    public class BoardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private AccountItemBinding binding;

      private Board board;

      public BoardViewHolder(AccountItemBinding vb) {
        super(vb.getRoot());
        this.binding = vb;
        binding.getRoot().setOnClickListener(this);
      }

      public void bind(int position) {
        // Stores the position on the row view for onClick to read back.
        itemView.setTag(R.id.item_pos, position);
        // bind add board item
        if (position == getItemCount() - 1) {
          binding.ivLogo.setImageResource(R.drawable.ic_board_add);
          binding.tvUsername.setText(R.string.add_board);
          binding.ivSelection.setVisibility(View.INVISIBLE);
          binding.ivLocked.setVisibility(View.INVISIBLE);
        } else {
          board = boards.get(position);
          binding.tvUsername.setText(board.getName());

          // Shows the lock icon for boards that are not active.
          binding.ivLocked.setVisibility(board.isActive() ? View.INVISIBLE : View.VISIBLE);

          if (board.getBoardId().equals(selectedKey)) {
            binding.ivSelection.setVisibility(View.VISIBLE);
          } else {
            binding.ivSelection.setVisibility(View.INVISIBLE);
          }

          binding.ivLogo.setImageResource(R.drawable.ic_board_outlined);
        }
      }

      @Override public void onClick(View view) {
        int pos = (Integer) view.getTag(R.id.item_pos);
        // Positions past the board list, meaning the add row, give a null board.
        Board board = boards != null && boards.size() > pos
            ? boards.get(pos)
            : null;
        if (listener != null) {
          listener.onBoardClick(board, pos);
        }
      }
    }
  }

  public interface BoardClickListener {

    void onBoardClick(Board board, int position);
  }

  public interface BoardSelectListener {

    void onBoardPanelHidden();

    void onBoardPanelShown();

    void onBoardChosen(Board board);

    void onAddBoardRequested();
  }
}
