/*
 * Tells RecyclerView's DiffUtil how two lists of hashtag sets differ. Items match by id, their
 * contents match by equals, and a null list counts as empty.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import io.meltelor.model.HashtagSet;

import java.util.List;

public class HashtagDiffCallback extends DiffUtil.Callback {

    private List<HashtagSet> oldList;
    private List<HashtagSet> newList;

    public HashtagDiffCallback(List<HashtagSet> oldList, List<HashtagSet> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        HashtagSet oldItem = oldList.get(oldItemPosition);
        HashtagSet newItem = newList.get(newItemPosition);

        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        HashtagSet oldItem = oldList.get(oldItemPosition);
        HashtagSet newItem = newList.get(newItemPosition);

        // Identity rests on the id alone, so an edited set keeps its row and is reported as
        // changed through areContentsTheSame.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public int getNewListSize() {
        // A null list reports size 0, so DiffUtil never asks for an item from it.
        return newList == null ? 0 : newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }
}
