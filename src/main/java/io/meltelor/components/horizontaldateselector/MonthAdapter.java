/*
 * Lists thirteen months, from the current month at position 0 to the same month a year later at
 * position 12, with no blank end cells. Each bind builds that month's Calendar from the position
 * and passes it to DateFormatter for the label text.
 */
package io.meltelor.components.horizontaldateselector;

import app.diff.DateFormatter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.meltelor.R;

import java.util.Calendar;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

	private final Context context;

	MonthAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
		// calendarAfterMonths adds months to today's date, so a day the target month lacks is
		// moved to that month's last day.
		Calendar calendar = DateUtils.calendarAfterMonths(position);
		holder.bind(calendar);
	}

	@Override
	@NonNull
	public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.view_month_item, parent, false);
		return new MonthViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return 13;
	}

	public class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final TextView label;

		public MonthViewHolder(View itemView) {
			super(itemView);
			// The item layout's root view must itself be a TextView, or this cast fails.
			label = (TextView) itemView;
		}

		public void bind(Calendar calendar) {
			if (calendar == null)
				return;
			String text = DateFormatter.format(context, calendar);
			label.setText(text);
		}

		@Override
		public void onClick(View v) {

		}
	}
}
