/*
 * Shows hashtag sets from the adapter's own list and reports taps on a row or its delete button to
 * one optional listener, which decides what editing and removal mean. The list is only ever
 * replaced as a whole through setItems. Each click looks the set up by the holder's current
 * position in that list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.HashtagRowBinding;
import io.meltelor.R;
import io.meltelor.model.HashtagSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of saved hashtag sets: a tap edits the set, the delete button removes it.
 */
public class HashtagSetAdapter extends RecyclerView.Adapter<HashtagSetAdapter.ViewHolder> {

    public interface HashtagSetActionListener {
        void onEdit(HashtagSet set);

        void onRemove(HashtagSet set);
    }

    private final Context context;
    private final List<HashtagSet> items = new ArrayList<>();
    @Nullable
    private HashtagSetActionListener listener;

    public HashtagSetAdapter(Context context) {
        this.context = context;
    }

    public void setListener(@Nullable HashtagSetActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given sets, so later changes to the caller's list are not seen here. Null leaves
     * the adapter empty, and every row is redrawn.
     */
    public void setItems(List<HashtagSet> sets) {
        items.clear();
        if (sets != null) items.addAll(sets);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hashtag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final HashtagRowBinding binding;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = HashtagRowBinding.bind(itemView);
            // The handlers are attached once per holder rather than on each bind, so they read the
            // position when the click happens. A click with no listener set, or while the holder
            // has no position, does nothing.
            itemView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) listener.onEdit(items.get(position));
            });
            binding.btnDelete.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) listener.onRemove(items.get(position));
            });
        }

        void bind(HashtagSet set) {
            binding.tvTitle.setText(set.getTitle());
            binding.tvHashtags.setText(set.getHashtags());
        }
    }
}
