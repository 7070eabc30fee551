/*
 * Builds a full-width horizontal bar of quick-action icons from a list of menu entries. The bar is
 * 48 dp plus 2 dp tall, with a dark translucent background for spam and a light grey-blue one
 * otherwise. The constructor passes everything to init. init stores the listener, spam flag,
 * search and record-icon flag, copies the entries into its own list, reads the configs and calls
 * setView. setSpamIcons sets the spam flag, removes the current children and runs setView again.
 */
package com.calldorado.ui.views.quick_action;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.search.Search;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.NullGuard;
import unnamed.SizeConstants;

public class QuickActionView extends LinearLayout
{



    private static final String TAG = QuickActionView.class.getSimpleName();

    private Context context;
    private Configs cfg;
    private Search search;

    private boolean isSpam = false;

    private SvgFontView svgFontView;

    public static final int MENU_CALL = 0;
    public static final int MENU_SMS = 1;
    public static final int MENU_SAVE = 2;
    public static final int MENU_EDIT = 3;
    public static final int MENU_BLOCK = 4;
    public static final int MENU_WIC_SMS = 5;
    public static final int MENU_WIC_MUTE = 6;
    public static final int MENU_WIC_REMINDER = 7;
    public static final int MENU_WIC_HANGUP = 8;
    public static final int MENU_WIC_RECORD = 9;
    public static final int MENU_WIC_CUSTOM = 10;

    private boolean shouldShowRecordIcon = false;
    private boolean isNativeActionAdded = false;
    /**
     * Owned list that init clears and refills from the caller's list, so later changes to the
     * caller's list do not reach this view.
     */
    private ArrayList<Object> menuList = new ArrayList<>();

    private SvgFontView recordingFontView;
    private QuickActionListener quickActionListener;
    private LinearLayout customViewLayout;


    public QuickActionView(Context context, ArrayList<Object> menuList,
                           QuickActionListener quickActionListener, boolean isSpam,
                           Search search, boolean shouldShowRecordIcon) {
        super(context);
        init(context, menuList, search, quickActionListener, isSpam, shouldShowRecordIcon);
    }

    /**
     * Initializes the quick action bar: sets the layout size and background color of the parent
     * view, stores a copy of the menu list and builds the views.
     */
    private void init(Context context, ArrayList<Object> menuList, Search search,
                      final QuickActionListener quickActionListener,
                      boolean isSpam, boolean shouldShowRecordIcon) {
        this.context = context;

        this.quickActionListener = quickActionListener;
        this.isSpam = isSpam;
        this.search = search;
        this.shouldShowRecordIcon = shouldShowRecordIcon;
        // Height is the 48 dp icon height plus 2 dp, converted to pixels for this context, so the
        // bar is slightly taller than the icons placed in it.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CustomizationUtil.convertDpToPixel(SizeConstants.getHeight48() +
                        2, context));
        setLayoutParams(layoutParams);

        setOrientation(LinearLayout.HORIZONTAL);
        if (isSpam) {
            setBackgroundColor(Color.parseColor("#AA000000"));
        }else {
            setBackgroundColor(Color.parseColor("#d4dce4"));
        }

        this.menuList.clear();
        this.menuList.addAll(menuList);

        cfg = CalldoradoApplication.getInstance(context).getConfigs();

        setView();
    }

    private void setView() {
        Iterator<Object> iterator = menuList.iterator();
        // An empty menu list leaves the bar without children, and svgFontView stays null on the
        // first build.
        if (!iterator.hasNext()) {
            return;
        }
        NullGuard.assertNull(iterator.next());

        svgFontView = new SvgFontView(context);
        // Zero width with weight 1 makes icons share the bar's width equally; the height is the
        // plain 48 dp.
        LinearLayout.LayoutParams iconLayoutParams = new LayoutParams(
                0, CustomizationUtil.convertDpToPixel(SizeConstants.getHeight48(), context), 1);
        svgFontView.setLayoutParams(iconLayoutParams);
        svgFontView.setClickable(true);
        throw new NullPointerException();
    }

    /**
     * Only stores the flag; the background and icons change only through init or setSpamIcons.
     */
    public void setIsSpam(boolean isSpam) {
        this.isSpam = isSpam;
    }

    public void setSpamIcons(){
        // The flag is set before rebuilding so setView sees the spam state, and removeAllViews
        // keeps old icons from staying next to the new ones.
        isSpam = true;
        removeAllViews();
        setView();
    }

    public SvgFontView getSvgFontView() {
        return svgFontView;
    }

    public interface QuickActionListener {
    }

}
