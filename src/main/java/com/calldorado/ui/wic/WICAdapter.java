/*
 * Shows a list of option strings as rows, each a WICListItemView, and reports a tapped row to a
 * WicOptionListener with its position and string. A ViewHolder stored in each row's tag keeps its
 * child views, so the child lookups and the text colour are set only when a row is first built.
 * getView then binds the text, sets up the indicator on non-SMS lists, and attaches a click
 * listener for that position. setList only swaps the list reference, so rows change only when the
 * list view next asks for them.
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;

import java.util.ArrayList;

import unnamed.CdoLogger;

public class WICAdapter extends BaseAdapter {
    private static final String TAG = "WICAdapter";
    private Context context;
    /**
     * Held by reference as passed in or set through setList, not copied; getCount and getItem read
     * it directly.
     */
    private ArrayList<String> list;
    private int selectedIndex = -1;
    private WicOptionListener wicOptionListener;
    /**
     * Passed to every WICListItemView this adapter builds, and decides whether getView runs the
     * indicator branch or the SMS branch.
     */
    private boolean isSmsItem;

    public WICAdapter(Context c, ArrayList<String> data, boolean isSmsItem) {
        context = c;
        list = data;
        this.isSmsItem = isSmsItem;
    }

    // this method transforms square backgrounds into round backgrounds
    // bgColor parameter is a color value, ex.: 0xFFFFFFFF
    private void roundBgShape(View v, int bgColor) {
        // An OVAL GradientDrawable fills the view's bounds as an ellipse, so a square view shows
        // as a filled circle of bgColor.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(bgColor);
        v.setBackgroundDrawable(shape);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a string and change meaning after
        // setList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CdoLogger.debug(TAG, "position = " + position);

        View rowView = convertView;
        ViewHolder viewHolder;
        // A new row is built only when the list view has no row to recycle; a recycled row already
        // carries its holder in the tag.
        if (rowView == null) {
            rowView = new WICListItemView(context, isSmsItem);

            viewHolder = new ViewHolder();
            // ids of the child views created by WICListItemView
            viewHolder.indicator = rowView.findViewById(WICListItemView.ID_RADIO_BUTTON_INVISIBLE_VIEW);
            viewHolder.radioButton = rowView.findViewById(WICListItemView.ID_RADIO_BUTTON);
            viewHolder.textView = rowView.findViewById(WICListItemView.ID_ITEM_STRING);
            // The text colour comes from the app-wide colour customization and is the same for
            // every row, so it is set once per built row rather than on each bind.
            viewHolder.textView.setTextColor(CalldoradoApplication
                    .getInstance(context).getColorCustomization().getTextColor());
            viewHolder.textView.setVisibility(View.VISIBLE);
            rowView.setTag(viewHolder);
        } else {
            // The tag holds a ViewHolder only if this adapter built the row, so convertView must
            // come from this adapter.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        String item = getItem(position);

        // A null entry returns before the text and click listener are bound.
        if (item == null) {
            return rowView;
        }

        viewHolder.textView.setText(item);

        if (!isSmsItem) {
            // KitKat and older show the indicator as a round dot in the customized background
            // colour; newer versions hide it with GONE so it takes no space.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                viewHolder.indicator.setVisibility(View.VISIBLE);
                roundBgShape(viewHolder.indicator,
                        CalldoradoApplication.getInstance(context).getColorCustomization()
                                .getBackground());
            } else {
                viewHolder.indicator.setVisibility(View.GONE);
            }
        } else {
            // On SMS lists position 3 only adds a log line; nothing else in this branch changes
            // the row.
            if (position == 3) {
                CdoLogger.debug(TAG, "showing edittext instead of header for item 3");
            }
        }

        rowView.setFocusable(true);
        rowView.setClickable(true);

        // A new listener is set on every bind, so a recycled row reports its current position. The
        // adapter's listener is read at click time, so one set after binding still receives the
        // click.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wicOptionListener != null) {
                    wicOptionListener.onOptionSelected(position, getItem(position));
                }
            }
        });

        return rowView;
    }

    public void setSelectedIndex(int index) {
        CdoLogger.debug(TAG, "Index " + index);
        selectedIndex = index;
    }

    public void setWicOptionListener(WicOptionListener listener) {
        wicOptionListener = listener;
    }

    class ViewHolder {
        TextView textView;
        View indicator;
        RadioButton radioButton;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public interface WicOptionListener {
        /**
         * Callback for when an option is selected. Provides the object at the selected position and
         * the position of the selected object.
         *
         * @param position The index of the selected object
         * @param obj      The object at that position
         */
        void onOptionSelected(int position, String obj);
    }
}
