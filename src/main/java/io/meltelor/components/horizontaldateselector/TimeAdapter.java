/*
 * Supplies a row of hour marks between a blank cell at each end. The selected hour is drawn in the
 * accent color with its left-hand indicator visible. Position p shows p - 1 as two digits, which
 * runs from 00 to 10 without halfHourMode and from 00 to 23 with it. It mirrors MinuteAdapter on
 * the same item layout but keeps the left indicator instead of the right.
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

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {
	private final Context context;
	private final boolean halfHourMode;
	/**
	 * Starts at 0, a blank cell, so nothing is highlighted until an hour is selected.
	 */
	private int selectedPosition;
	private final int selectedColor;
	private final int unselectedColor;

	public TimeAdapter(Context context, boolean halfHourMode) {
		this.context = context;
		this.halfHourMode = halfHourMode;
		selectedColor = ContextCompat.getColor(context, R.color.colorAccent);
		unselectedColor = ContextCompat.getColor(context, R.color.colorPrimaryText);
	}

	@Override
	public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
		holder.bind(position);
	}

	@Override
	public int getItemCount() {
		// 11 or 24 hour marks plus the two blanks, so the last blank sits at 12 or 25.
		return halfHourMode ? 26 : 13;
	}

	@Override
	@NonNull
	public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.view_time_item, parent, false);
		return new TimeViewHolder(v);
	}

	public void setSelectedPosition(int position) {
		// Valid selections are 1 to 11, or 1 to 24 in halfHourMode.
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

	public class TimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final TimeRangeBinding binding;

		public TimeViewHolder(View itemView) {
			super(itemView);
			binding = TimeRangeBinding.bind(itemView);
			// The right indicator is hidden on creation and its left margin zeroed, leaving the
			// left one to mark the selection.
			binding.lnRight.setVisibility(View.GONE);
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.lnRight.getLayoutParams();
			layoutParams.leftMargin = 0;
			binding.lnRight.setLayoutParams(layoutParams);
		}

		public void bind(int position) {
			// Blank end cells get no text and no indicator.
			if (position != 0 && position != getItemCount() - 1) {
				binding.tvTime.setTextColor(selectedPosition == position ? selectedColor : unselectedColor);
				binding.lnLeft.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
				binding.tvTime.setText(DateUtils.formatTwoDigits(position - 1));
			} else {
				binding.lnLeft.setVisibility(View.INVISIBLE);
				binding.tvTime.setText("");
			}
		}

		@Override
		public void onClick(View v) {

		}
	}
}
