/*
 * Shows a list of calendar entries as reminder rows, followed by one extra footer row. The item
 * count is the list size plus one, getItemViewType marks the last position as type 1,
 * onCreateViewHolder builds a FooterViewHolder with all its views hidden for that type, and
 * onBindViewHolder leaves that row unbound. Taps on a row and on its delete icon go to
 * ItemActionListener along with the holder's current adapter position.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.StringUtil;
import com.calldorado.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.CalendarEntry;
import unnamed.PagerList;

public class ReminderItemAdapter extends RecyclerView.Adapter<ReminderItemAdapter.ReminderViewHolder> {
    private PagerList items;
    private Context context;
    private ItemActionListener itemListener;

    /**
     * Receives adapter positions, which for entry rows equal indexes into the list.
     */
    public interface ItemActionListener {
        void onEditClicked(int position);
        void onDeleteClicked(int position);
    }

    public ReminderItemAdapter(Context context, PagerList items, ItemActionListener itemListener) {
        this.items = items;
        this.context = context;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (systemService != null) {
            // Type 1 is the footer; it inflates the same row layout and the footer holder hides
            // its contents.
            if (viewType == 1) {
                view = systemService.inflate(R.layout.cdo_reminder_page_adapter_item, parent, false);
                ReminderViewHolder itemViewHolder = new FooterViewHolder(view);
                return itemViewHolder;
            } else {
                view = systemService.inflate(R.layout.cdo_reminder_page_adapter_item, parent, false);
            }
        } else return new ReminderViewHolder(null);
        ReminderViewHolder itemViewHolder = new ReminderViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReminderViewHolder holder, int position) {
        // The footer position has no entry behind it, so binding stops before any list access.
        if (position == items.size()) return;
        GradientDrawable drawable = new GradientDrawable();
        // Each row gets a fresh oval filled with that entry's own colour, so a recycled row never
        // keeps a previous colour.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(items.get(position).getColor());
        holder.reminderColorTv.setBackground(drawable);

        holder.titleTv.setText(items.get(position).getTitle());
        holder.timeTv.setText(formatTime(items.get(position).getDate()));
        // Time and date are rendered separately from the same timestamp, time through formatTime.
        holder.dateTv.setText(StringUtil.getPrettyDate(context, items.get(position).getDate()));
        // The position is read when the click happens rather than captured at bind time, so it
        // reflects rows that were moved or removed since binding. A row being removed has none.
        holder.root.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) itemListener.onEditClicked(pos);
        });
        ViewUtil.setRipple(context, holder.deleteIv, true);
        holder.deleteIv.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) itemListener.onDeleteClicked(pos);
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0 to 2 use the default type and position 3 returns 1 for the
        // footer.
        if (position == items.size()) return 1;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the footer.
        if (items != null) {
            // An empty list still yields 1, the footer alone, which also stops onBindViewHolder
            // and getItemViewType from touching a missing entry.
            if (items.size() == 0) return 1;
            return items.size() + 1;
        }
        return 0;
    }

    public class ReminderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv, timeTv, dateTv;
        private ImageView reminderColorTv, deleteIv;
        private ConstraintLayout root;
        private AppCompatImageView timeIcon, dateIcon;

		/**
		 *
		 * Initialize view
         * @param view
         */
        public ReminderViewHolder(@NonNull View view) {
            super(view);
            titleTv = view.findViewById(R.id.cdo_reminder_page_adapter_title);
            timeTv = view.findViewById(R.id.cdo_reminder_adapter_time_text);
            dateTv = view.findViewById(R.id.cdo_reminder_adapter_date_text);
            reminderColorTv = view.findViewById(R.id.cdo_reminder_page_adapter_color);
            root = view.findViewById(R.id.root);
            deleteIv = view.findViewById(R.id.cdo_reminder_adapter_delete_ic);
            timeIcon = view.findViewById(R.id.cdo_reminder_adapter_time_icon);
			dateIcon = view.findViewById(R.id.cdo_reminder_adapter_date_icon);
			
			// context is the enclosing adapter's field, reachable because this holder is an inner
			// class; every holder reads the colour customization once here.
			int cdoPrimaryColor = CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor();
			
			titleTv.setTextColor(cdoPrimaryColor);
			// Secondary text and icons get alpha 95 out of 255, about 37% opacity, so they look
			// dimmer than the title.
			timeTv.setTextColor(ColorUtils.setAlphaComponent(cdoPrimaryColor, 95));
			dateTv.setTextColor(ColorUtils.setAlphaComponent(cdoPrimaryColor, 95));

			deleteIv.setColorFilter(ColorUtils.setAlphaComponent(cdoPrimaryColor, 95));
			timeIcon.setColorFilter(ColorUtils.setAlphaComponent(cdoPrimaryColor, 95));
			dateIcon.setColorFilter(ColorUtils.setAlphaComponent(cdoPrimaryColor, 95));
        }
    }

    /**
     * Reuses the row layout but hides each child view and the root, so the footer row shows none
     * of the row's views.
     */
    public class FooterViewHolder extends ReminderViewHolder {
        private Space space;

        public FooterViewHolder(View view) {
            super(view);
            super.titleTv.setVisibility(View.GONE);
            super.timeTv.setVisibility(View.GONE);
            super.dateTv.setVisibility(View.GONE);
            super.reminderColorTv.setVisibility(View.GONE);
            super.root.setVisibility(View.GONE);
            super.deleteIv.setVisibility(View.GONE);
            super.timeIcon.setVisibility(View.GONE);
            super.dateIcon.setVisibility(View.GONE);
            space = new Space(context);
            // The 15 dp minimum is converted to pixels for the current display density.
            space.setMinimumHeight(CustomizationUtil.convertDpToPixel(15, context));
        }
    }

    /**
     * Formats in 24-hour style in the device's default locale and time zone, e.g. a quarter past
     * one in the afternoon gives 13:15.
     */
    public String formatTime(long time) {
        // A new SimpleDateFormat per call avoids sharing one across threads, since that class
        // keeps internal state.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    public void addItem(CalendarEntry event) {
        items.add(event);
        notifyItemInserted(0);
    }

    public CalendarEntry getItem(int position) {
        if (position > 0) return items.get(position-1);
        return null;
    }
}
