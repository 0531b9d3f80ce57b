/*
 * Supplies a row of five-minute marks, 00 through 55, between a blank cell at each end. The
 * selected mark is drawn in the accent color with its right-hand indicator visible. Position p
 * shows (p - 1) * 5, so position 1 is 00 and position 12 is 55. It shares its item layout with
 * TimeAdapter, which keeps the opposite indicator.
 */
package io.meltelor.components.horizontaldateselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.meltelor.R;

import app.ui.binding.TimeRangeBinding;

public class MinuteAdapter extends RecyclerView.Adapter<MinuteAdapter.MinuteViewHolder> {

	private final Context context;
	/**
	 * Starts at 0, a blank cell, so nothing is highlighted until a minute is selected.
	 */
	private int selectedPosition;
	private final int selectedColor;
	private final int unselectedColor;

	public MinuteAdapter(Context context) {
		this.context = context;
		selectedColor = ContextCompat.getColor(context, R.color.colorAccent);
		unselectedColor = ContextCompat.getColor(context, R.color.colorPrimaryText);
	}

	@Override
	public void onBindViewHolder(@NonNull MinuteViewHolder holder, int position) {
		holder.bind(position);
	}

	@Override
	public int getItemCount() {
		// Twelve minute marks plus the two blanks at 0 and 13.
		return 14;
	}

	@Override
	@NonNull
	public MinuteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.view_time_item, parent, false);
		return new MinuteViewHolder(v);
	}

	public void setSelectedPosition(int position) {
		// Valid positions are 1 to 12; blanks and anything outside are ignored.
		if (position < 1 || position >= getItemCount() - 1)
			return;
		int oldPosition = this.selectedPosition;
		// Reselecting the same position refreshes blank cell 0 instead of refreshing the same cell
		// twice.
		if (this.selectedPosition == position)
			oldPosition = 0;
		this.selectedPosition = position;
		notifyItemChanged(oldPosition);
		notifyItemChanged(position);
	}

	public class MinuteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final TimeRangeBinding binding;

		public MinuteViewHolder(View itemView) {
			super(itemView);
			binding = TimeRangeBinding.bind(itemView);
			// Only the right indicator marks the selection here, so the left one is hidden on
			// creation and its right margin is zeroed.
			binding.lnLeft.setVisibility(View.GONE);
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.lnLeft.getLayoutParams();
			layoutParams.rightMargin = 0;
			binding.lnLeft.setLayoutParams(layoutParams);
		}

		public void bind(int position) {
			// Blank end cells get no text and no indicator; their text color is left as it was.
			if (position != 0 && position != getItemCount() - 1) {
				binding.tvTime.setTextColor(selectedPosition == position ? selectedColor : unselectedColor);
				binding.lnRight.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
				binding.tvTime.setText(DateUtils.formatTwoDigits((position - 1) * 5));
			} else {
				binding.tvTime.setText("");
				binding.lnRight.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View v) {

		}
	}
}
