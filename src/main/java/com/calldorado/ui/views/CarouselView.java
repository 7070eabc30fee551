/*
 * Builds a horizontal strip of tappable action tiles from a comma-separated list of item names
 * read from the after-call configuration. init filters and reorders that list. It inflates one
 * tile per name, showing either a rounded gradient font icon or a configured image, and wires
 * clicks to a CarousellItemClickListener when one was supplied. It records each tile's type in
 * carouselItemList in display order. getCarouselPosition searches that list by type, and
 * changeContactToEdit rebuilds the whole strip with the contact tile in its edit form. The
 * constructors copy their arguments into fields before calling init, so every field init reads is
 * already set.
 */
package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;

import unnamed.CardIconConfig;

public class CarouselView extends HorizontalScrollView {

    private static final String TAG = CarouselView.class.getSimpleName();
    private Search search;
    /**
     * Used for every resource, layout and configuration lookup, including those in adjustPadding.
     */
    private Context context;
    private int rating;
    private boolean isBusiness;
    private boolean isSpam;
    private boolean isSearch, isInContacts;
    private boolean manualSearch;
    private long callDuration = 0;
    private int debugCounter = 0;
    private String name, number, callType;
    /**
     * Null means init attaches no click handlers, so the tiles are shown but do nothing when
     * tapped.
     */
    private CarousellItemClickListener carousellItemClickListener;
    /**
     * Holds one entry per configured name, in the same order as the tile views in the container;
     * init replaces it on every call.
     */
    private ArrayList<CarouselItem> carouselItemList;
    private SvgFontView saveEditFontView;


    /**
     * Builds with the contact tile swapped into position 3 via contactIndex, but without a click
     * listener.
     */
    public CarouselView(Context context, String callType, String name, String number, boolean isBusiness, boolean isSpam, boolean isSearch, Search search, boolean isInContacts, int contactIndex) {
        super(context);
        this.context = context;
        this.callType = callType;
        this.name = name;
        this.number = number;
        this.isBusiness = isBusiness;
        this.isSpam = isSpam;
        this.isSearch = isSearch;
        this.search = search;
        this.isInContacts = isInContacts;

        // If the CarousellItemClickListener is null then we will not set any listeners on the views
        carousellItemClickListener = null;
        init(contactIndex);
    }

    /**
     * Leaves every call field at its default, so the contact tile shows the add form, no swap is
     * done and no tile is clickable.
     */
    public CarouselView(Context context) {
        super(context);
        this.context = context;
        init(-1);
    }

    /**
     * The only constructor that wires clicks; no reordering is applied.
     */
    public CarouselView(Context context, String callType, String name, String number, boolean isBusiness, boolean isSpam, boolean isSearch, Search search, boolean isInContacts, CarousellItemClickListener carousellItemClickListener) {
        super(context);
        this.context = context;
        this.callType = callType;
        this.name = name;
        this.number = number;
        this.isBusiness = isBusiness;
        this.isSpam = isSpam;
        this.isSearch = isSearch;
        this.search = search;
        this.isInContacts = isInContacts;
        this.carousellItemClickListener = carousellItemClickListener;
        init(-1);
    }

    /**
     * A contactIndex of -1 means no reordering; any other value must be a valid index, and the
     * list needs at least four entries, or the swap throws ArrayIndexOutOfBoundsException.
     */
    public void init(int contactIndex) {

        String cardIcons = CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getCarouselItems();

        // The quick-SMS tile is kept only on Android M and later when SEND_SMS is declared in the
        // manifest; below M it is always removed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(!PermissionsUtil.isPermissionOnManifest(context, "android.permission.SEND_SMS"))
            {
                if(cardIcons != null)
                {
                    // The pattern includes the comma, so an entry is removed together with its
                    // separator, for example "phone,quicksms,contact" becomes "phone,contact".
                    cardIcons = cardIcons.replaceAll("quicksms,", "");
                }
            }
        }
        else
        {
            if(cardIcons != null)
            {
                cardIcons = cardIcons.replaceAll("quicksms,", "");
            }
        }

        // cardIcons must be non-null here, since the null checks above guard only the removals.
        // split always yields at least one element, so adjustPadding never receives zero items.
        String[] carousellItems = cardIcons.split(",");

        if (contactIndex != -1) {
            // Exchanges entries 3 and contactIndex: with "phone,message,remind,share,contact" and
            // contactIndex 4, the order becomes phone, message, remind, contact, share.
            String temp = carousellItems[3];
            carousellItems[3] = carousellItems[contactIndex];
            carousellItems[contactIndex] = temp;
        }
        setHorizontalScrollBarEnabled(false);
        // Inflated with this as root, so the layout becomes the scroll view's direct child and
        // carousel_container is looked up inside it.
        inflate(context, R.layout.cdo_carousel_view, this);
        LinearLayout carouselContainer = (LinearLayout) findViewById(R.id.carousel_container);

        RelativeLayout carouselItem;
        LinearLayout carouselItemContainer;

        carouselItemList = new ArrayList<>();

        // Icon resources for the carousel items
        CardIconConfig cardIconConfig = CalldoradoApplication.getInstance(context).getCardIconConfig();

        ColorCustomization colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();

        // Each name gets a freshly inflated tile, and every tile receives the same horizontal
        // padding because it is computed from the total number of names.
        for (int i = 0; i < carousellItems.length; i++) {
            View view = inflate(context, R.layout.cdo_carousel_list_item, null);
            carouselItem = (RelativeLayout) view.findViewById(R.id.carousel_item);
            CarouselItem carouselItemTemp = new CarouselItem();
            int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_top_bottom);
            carouselItemContainer = (LinearLayout) view.findViewById(R.id.carousel_item_container);
            // Horizontal padding comes from adjustPadding on both sides, and vertical padding from
            // a fixed dimension.
            carouselItemContainer.setPadding(adjustPadding(carousellItems.length), padding, adjustPadding(carousellItems.length), padding);
            SvgFontView iconView = new SvgFontView(context);
            iconView.setTextColor(Color.WHITE);

            int p = context.getResources().getDimensionPixelSize(R.dimen.carousel_item_padding);
            iconView.setPadding(p, p, p, p);

            // These stay null and 0 for an unrecognised name, which then yields a font-icon tile
            // with no background, no glyph, no click handler and a null item type.
            GradientDrawable gradientDrawable = null;
            int iconResource = 0;
            switch (carousellItems[i]) {
                case "phone":
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#00a8c5"), Color.parseColor("#73e9a9")});
                    iconResource = cardIconConfig.getCallAction();
                    iconView.setIcon(context, R.font.call);
                    // Click handlers go on the tile container, not on the icon, and only when a
                    // listener was supplied.
                    if (carousellItemClickListener != null) {
                        carouselItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                carousellItemClickListener.onCallClick();
                            }
                        });
                    }
                    carouselItemTemp.setItemType(CarouselItemType.Call);
                    break;
                case "message":
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#fe9c88"), Color.parseColor("#f5d961")});
                    iconResource = cardIconConfig.getMessageAction();
                    iconView.setIcon(context, R.font.wic_message);
                    if (carousellItemClickListener != null) {
                        carouselItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                carousellItemClickListener.onSmsClick();
                            }
                        });
                    }
                    carouselItemTemp.setItemType(CarouselItemType.Sms);
                    break;
                case "quicksms":
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#94c080"), Color.parseColor("#d1e26e")});
                    iconResource = cardIconConfig.getQuickMessageAction();
                    iconView.setIcon(context, R.font.wic_message);
                    if (carousellItemClickListener != null) {
                        carouselItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                carousellItemClickListener.onSmsQuickClick();
                            }
                        });
                    }
                    carouselItemTemp.setItemType(CarouselItemType.SmsQuick);
                    break;
                case "contact":
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#2e3192"), Color.parseColor("#8bfcfe")});
                    // Picks the icon when the tile is built; the click handler below re-reads
                    // isInContacts at click time.
                    if (isInContacts) {
                        iconResource = cardIconConfig.getEditContactAction();
                        iconView.setIcon(context, R.font.aftercall_edit);
                    } else {
                        iconResource = cardIconConfig.getSaveContactAction();
                        iconView.setIcon(context, R.font.add_contact);
                    }

                    if (carousellItemClickListener != null) {
                        carouselItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isInContacts) {
                                    carousellItemClickListener.onEditContactClick();
                                } else {
                                    carousellItemClickListener.onAddContactClick();
                                }
                            }
                        });
                    }
                    carouselItemTemp.setItemType(CarouselItemType.ContactSaveEdit);
                    break;
                case "native":
                    // The native tile takes its colours from the colour customization rather than
                    // fixed hex values, and it never gets a click handler or an image resource.
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{CalldoradoApplication.getInstance(context).getColorCustomization().getInfoBottomLeftBg(false), CalldoradoApplication.getInstance(context).getColorCustomization().getInfoBottomRightBg(false)});
                    iconView.setIcon(context, R.font.native_recorder);
                    carouselItemTemp.setItemType(CarouselItemType.Native);
                    break;
                case "remind":
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#55539a"), Color.parseColor("#815288")});
                    iconView.setIcon(context, R.font.action_reminder);
                    if (carousellItemClickListener != null) {
                        carouselItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                carousellItemClickListener.onRemindClick();
                            }
                        });
                    }
                    carouselItemTemp.setItemType(CarouselItemType.Remind);
                    break;
                // The block name is recorded as type Settings and forwards the tapped view to
                // onSettingsClick.
                case "block":
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#f64848"), Color.parseColor("#f095ff")});
                    iconView.setIcon(context, R.font.block);
                    if (carousellItemClickListener != null) {
                        carouselItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                carousellItemClickListener.onSettingsClick(v);
                            }
                        });
                    }
                    carouselItemTemp.setItemType(CarouselItemType.Settings);
                    break;
                case "share":
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#55539a"), Color.parseColor("#815288")});
                    iconView.setIcon(context, R.font.share);
                    if (carousellItemClickListener != null) {
                        carouselItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                carousellItemClickListener.onShareClick();
                            }
                        });
                    }
                    carouselItemTemp.setItemType(CarouselItemType.Share);
                    break;
                default:
                    break;
            }

            // Applied to the icon view even when the tile ends up showing an ImageView instead.
            ViewUtil.setSelectorOrRipple(context, iconView, true);

            // 0 and -1 both mean no image is configured, so the font icon is shown on a rounded
            // gradient. Any other value is shown as a plain image with no gradient, and the item's
            // icon view stays null. Only phone, message, quicksms and contact ever set a resource.
            if (iconResource == 0 || iconResource == -1) {
                int radius = context.getResources().getDimensionPixelSize(R.dimen.carousel_item_radius);
                if (gradientDrawable != null) {
                    // The eight values are the x and y radii of the four corners, so every corner
                    // gets the same rounding.
                    gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                    carouselItem.setBackgroundDrawable(gradientDrawable);
                }
                carouselItem.addView(iconView);
                carouselItemTemp.setIconView(iconView);
            } else {
                ImageView image = new ImageView(context);
                image.setImageResource(iconResource);
                carouselItem.addView(image);
            }
            view.setBackgroundColor(colorCustomization.getCardBg());
            carouselContainer.addView(view);
            // Added in the same order as the tile views, which getCarouselPosition depends on.
            carouselItemList.add(carouselItemTemp);
        }

    }

    /**
     * Spreads the free screen width across the tiles. With a 1080 px screen, 16 px outer margins
     * and 120 px items, four items leave 1080 - 32 - 480 = 568 px, giving 568 / 8 = 71 px per
     * side. Seven items are capped to six, leaving 1080 - 32 - 720 = 328 px, giving 328 / 9 = 36
     * px. If the items are wider than the screen, the result is negative.
     */
    public int adjustPadding(int nrOfItems) {
        // Cap the item count at six
        if (nrOfItems > 5) {
            nrOfItems = 6;
        }
        // Outer margins on both sides
        int carouselMarginsTotal = context.getResources().getDimensionPixelSize(R.dimen.card_view_margin_outer) * 2;
        // Reading the default size of given carousel item
        int totalCarouselSize = nrOfItems * context.getResources().getDimensionPixelSize(R.dimen.carousel_item_size);
        // Saving screen width
        int screenWidth = DeviceUtil.getScreenWidth(context);
        // Subtracting the carousel size and margins to get total free space
        int totalFreeSpace = screenWidth - carouselMarginsTotal - totalCarouselSize;
        // Calculating both normal and big padding, depending on numbers of items
        int padding = totalFreeSpace / (nrOfItems * 2);
        // With the count capped at six, this divides by 9 instead of 12, giving wider spacing when
        // six or more items are present.
        int sixthPadding = totalFreeSpace / (int) (nrOfItems * 1.5);

        if (nrOfItems > 5) {
            return sixthPadding;
        } else {
            return padding;
        }
    }

    /**
     * Rebuilds with contactIndex -1, so a swap applied at construction is not repeated. The old
     * content is removed first, as a scroll view hosts only one child.
     */
    public void changeContactToEdit() {
        // Set before rebuilding so the contact tile is built in its edit form and its click goes
        // to onEditContactClick.
        isInContacts = true;
        removeAllViews();
        init(-1);
    }

    /**
     * Returns the live list, which a later init replaces with a new one.
     */
    public ArrayList<CarouselItem> getCarouselItemList() {
        return carouselItemList;
    }

    /**
     * Each tile gets its type from its case in init; an unrecognised name leaves the type null.
     */
    public enum CarouselItemType {
        Call, SmsQuick, ContactSaveEdit, Sms, Settings, Share, Remind, Native, Block
    }

    /**
     * The after-call's handler of the carousel's actions and of its news cards.
     */
    public interface CarouselViewListener {
        void onCall();

        void onSMS();

        void onSendSmsAction(String message);

        void onCancel();

        void onEditClicked();

        void onAddContactClicked();

        void onShowSmsDialog();

        void onTopicCardClick(unnamed.TopicEntity topic, String title, java.util.ArrayList<com.calldorado.ui.news.data.NewsItemKotlin> newsItems);

        void onNewsItemCardClick(int position, com.calldorado.ui.news.data.NewsItemKotlin newsItem);

        void onShowMoreTapped(unnamed.TopicEntity topic);
    }

    /**
     * Receives tile taps; init binds these only when a listener was passed at construction, with
     * one method per tile kind except native.
     */
    public interface CarousellItemClickListener {
        void onCallClick();

        void onSmsClick();

        void onSmsQuickClick();

        void onAddContactClick();

        void onEditContactClick();

        void onSettingsClick(View view);

        void onShareClick();

        void onRemindClick();
    }

    /**
     * Per-tile record holding the type, plus the font icon view only for tiles that did not use an
     * image resource.
     */
    public class CarouselItem {

        private SvgFontView iconView;
        private CarouselItemType itemType;

        public CarouselItem() {

        }

        public void setIconView(SvgFontView icon) {
            this.iconView = icon;
        }

        public void setItemType(CarouselItemType itemType) {
            this.itemType = itemType;
        }
    }

    /**
     * Scans in order and returns the index of the first tile with the given type, or -1 if there
     * is none. For tiles Call, Sms, ContactSaveEdit, asking for ContactSaveEdit returns 2;
     * unrecognised tiles have a null type but still count toward positions.
     */
    public int getCarouselPosition(CarouselItemType type)
    {
        int position = 0;
        for(CarouselItem carouselItem: carouselItemList)
        {
            if(carouselItem.itemType == type)
            {
                return position;
            }
            position++;
        }

        return -1;
    }

}
