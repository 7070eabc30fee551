/*
 * Backs a list that mixes business entries with ad rows, drawn by ABEntryView and
 * BannerViewSimple. getView asks getItemViewType for the row kind and builds a matching row. For
 * an ad row it keeps only the row's ad container; for a business row it keeps the entry's child
 * views. It stores these in a ViewHolder set as the row's tag, so a recycled row can be refilled
 * without looking its children up again. Business rows then get a phone icon whose colour is
 * picked to contrast with the customised accent colour.
 */
package com.calldorado.ui.aftercall.follow_up_list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.alternative_business.ABEntryView;
import com.calldorado.ui.views.CircleImageView;
import com.calldorado.ui.views.CircleRelativeViewgroup;
import com.calldorado.ui.views.CustomRatingBar;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.GenericCompletedListener;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;

import unnamed.NullGuard;

public class AlternativeBusinessListAdapter extends BaseAdapter {

    private Context context;
    private GenericCompletedListener callListener;
    /**
     * Mixed list of row objects. getCount and getItem index it directly, so a position outside
     * 0..size-1 makes ArrayList throw.
     */
    private ArrayList<Object> dataset;

    /**
     * Fetched once from the static CallerIdActivity.getInstance() when the adapter is created, not
     * on each getView.
     */
    private CallerIdActivity activityInstance = CallerIdActivity.getInstance();

    /**
     * Caches the child views of one row. Only the fields for that row's kind are filled; for
     * example, an ad row's holder has only adviewContainer set, and every business-entry field
     * stays null.
     */
    static class ViewHolder {
        FrameLayout abImageFrame;
        CircleImageView abImageView;
        CircleRelativeViewgroup circleRelativeView;
        TextView abTitleView;
        TextView abDescriptionView;
        CustomRatingBar abRatingBar;
        LinearLayout adviewContainer;
        SvgFontView svgCallButton;
    }

    /**
     * These values must stay in the range 0 to getViewTypeCount()-1, as BaseAdapter requires of
     * getItemViewType, so ListView can keep a separate recycle pool per kind.
     */
    private static final int VIEW_TYPE_AB_ENTRY = 0;
    private static final int VIEW_TYPE_AD = 1;

    public AlternativeBusinessListAdapter(Context context, ArrayList<Object> dataset,
                                          GenericCompletedListener callListener) {
        this.context = context;
        this.dataset = dataset;
        this.callListener = callListener;
    }

    @Override
    public int getCount() {
        return dataset.size();
    }

    @Override
    public Object getItem(int position) {
        return dataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the dataset is reordered or changed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        NullGuard.assertNull(dataset.get(position));
        throw null;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two constants above; adding a row kind means raising this count too.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder viewHolder;
        int type = getItemViewType(position);

        // No recycled row is available, so a new row view is created and its holder is filled from
        // the row's own getters.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // An ad row keeps only its empty container, for ad content to be placed into later.
            if (type == VIEW_TYPE_AD) {
                v = new BannerViewSimple(context);
                viewHolder.adviewContainer = ((BannerViewSimple)v).getAdviewContainer();
            } else {
                v = new ABEntryView(context);
                viewHolder.abImageFrame = ((ABEntryView) v).getAbImageFrame();
                viewHolder.abImageView = ((ABEntryView) v).getAbImageView();
                viewHolder.circleRelativeView = ((ABEntryView) v).getCrv();
                viewHolder.abTitleView = ((ABEntryView) v).getAbTitleView();
                viewHolder.abDescriptionView = ((ABEntryView) v).getAbDescriptionView();
                viewHolder.abRatingBar = ((ABEntryView) v).getAbRatingBar();
                viewHolder.svgCallButton = ((ABEntryView) v).getSvgCallBtn();
            }
            // Save the ViewHolder.
            v.setTag(viewHolder);
        } else {
            // Get the ViewHolder.
            v = convertView;
            // The tag was set when the row was created. ListView only passes back a convertView
            // from the same type pool, so the holder's filled fields match this position's kind.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        NullGuard.assertNull(object);

        if (type == VIEW_TYPE_AB_ENTRY) {

            // AB ITEM
            SvgFontView phone = new SvgFontView(context, R.font.business_icon);

            // This default is always overwritten by the brightness check below.
            int contrastColor = Color.BLACK;

            // Check if color is bright
            if (CustomizationUtil.isColorBright(CustomizationUtil.getHexColorString(CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context)))) {
                contrastColor = Color.BLACK;
            } else {
                contrastColor = Color.WHITE;
            }

            phone.setColor(contrastColor);
            // 50 is the size value handed to SvgFontView for the icon glyph.
            phone.setSize(50);

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // A negative 5dp margin on the bottom and right pushes the icon slightly past the
            // bottom-right corner it is aligned to.
            int margPx = CustomizationUtil.dpToPx(context, -5);
            rlParams.setMargins(0, 0, margPx, margPx);

            // The icon view is never added to a layout, so it is rendered to a bitmap and shown
            // through the row's circular image view.
            viewHolder.abImageView.setImageBitmap(ViewUtil.convertViewToBitmap(phone));
            viewHolder.abImageView.setLayoutParams(rlParams);
            throw null;
        }

        return v;
    }
}
