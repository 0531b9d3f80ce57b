/*
 * Feeds a horizontal RecyclerView with one cell per day for 365 days starting today, framed by a
 * blank cell at each end. The constructor measures one inflated cell to fix both the cell width
 * and the blank width. The blank width is half the screen width left over after one cell, so the
 * first and last days can sit in the middle. Binding turns a position into a date through
 * getDateAt, and each date cell stores its position as the view tag, which a click hands to the
 * listener. setSelectedPosition moves the highlight by refreshing the old and new cells.
 */
package io.meltelor.components.horizontaldateselector;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.meltelor.R;

import java.util.Calendar;
import java.util.Locale;

import app.ui.binding.DateHeaderBinding;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

	private final int paddingOffset;
	private final int itemWidth;
	private final int selectedColor;
	private final int unselectedColor;
	private OnDateClickListener listener;
	/**
	 * Starts at 0, a blank cell, so no day is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;
	private final Context context;

	public interface OnDateClickListener {
		void onDateClick(int position);
	}

	@Override
	public int getItemCount() {
		// 365 days plus an empty padding item at each end
		return 367;
	}

	/**
	 * Positions 1 to 365 map to today plus (position - 1) days, so position 1 is today and 365 is
	 * today plus 364 days; positions 0 and 366, and anything outside, give null. Each call builds
	 * a new Calendar that keeps the current time of day.
	 */
	public Calendar getDateAt(int position) {
		if (position < 1 || position >= getItemCount() - 1) {
			// first and last items are empty
			return null;
		}
		Calendar startDate = Calendar.getInstance();
		startDate.add(Calendar.DAY_OF_YEAR, position - 1);
		return startDate;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	@Override
	public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
		Calendar date = getDateAt(position);
		holder.bind(position, date);
	}

	@Override
	@NonNull
	public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.view_date_item, parent, false);
		return new DateViewHolder(v);
	}

	public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final DateHeaderBinding binding;

		public DateViewHolder(View itemView) {
			super(itemView);
			binding = DateHeaderBinding.bind(itemView);
			binding.getRoot().setOnClickListener(this);
		}

		public void bind(int position, Calendar calendar) {
			if (calendar == null) {
				binding.dateText.setText("");
				binding.dayOfWeekText.setText("");
				binding.underline.setVisibility(View.INVISIBLE);
				binding.getRoot().setTag(null);
				// Width is set on every bind because a recycled view may have been a blank cell or
				// a date cell before. The tag is cleared so clicks on blanks are dropped.
				ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
				layoutParams.width = paddingOffset;
				binding.getRoot().setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
				layoutParams.width = itemWidth;
				binding.getRoot().setLayoutParams(layoutParams);
				binding.getRoot().setTag(position);
				if (selectedPosition == position) {
					binding.dateText.setTextColor(selectedColor);
					binding.dayOfWeekText.setTextColor(selectedColor);
					binding.underline.setVisibility(View.VISIBLE);
				} else {
					binding.dateText.setTextColor(unselectedColor);
					binding.dayOfWeekText.setTextColor(unselectedColor);
					binding.underline.setVisibility(View.INVISIBLE);
				}
				binding.dateText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
				binding.dayOfWeekText.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getTag() == null)
				return;
			// The listener gets the position, not the date; callers can turn it back into a date
			// with getDateAt.
			int tag = (int) v.getTag();
			if (listener != null)
				listener.onDateClick(tag);
		}
	}

	public DateAdapter(Context context) {
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Inflated without a parent and measured with the screen size as an upper bound to learn
		// the natural cell width; for a 1080 pixel screen and a 120 pixel cell, the blank cells
		// get (1080 - 120) / 2 = 480 pixels.
		View v = LayoutInflater.from(context).inflate(R.layout.view_date_item, null);
		v.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
		paddingOffset = (int)((metrics.widthPixels - v.getMeasuredWidth()) / 2.0f);
		itemWidth = v.getMeasuredWidth();
		selectedColor = ContextCompat.getColor(context, R.color.colorAccent);
		unselectedColor = ContextCompat.getColor(context, R.color.colorPrimaryText);
	}

	public void setOnDateClickListener(OnDateClickListener listener) {
		this.listener = listener;
	}

	public void setSelectedPosition(int position) {
		// Out-of-range positions, including the two blanks, are ignored.
		if (position < 1 || position >= getItemCount() - 1)
			return;
		int oldPosition = this.selectedPosition;
		// When the same position is reselected, the old position becomes blank cell 0 so the cell
		// is not refreshed twice.
		if (this.selectedPosition == position)
			oldPosition = 0;
		this.selectedPosition = position;
		notifyItemChanged(oldPosition);
		notifyItemChanged(position);
	}
}
