/*
 * Builds a sponsored banner row entirely in code, with no inflated layout. A fixed-height
 * RelativeLayout holds an image at the left and an outlined install button at the right, with a
 * small sponsored label above the button. A vertical column between them holds the title, the
 * description and a display-only rating bar. A thin divider sits along the bottom. Every
 * constructor runs init, so each one yields the same view tree. The getters hand out the child
 * views so a caller can fill in the banner's content.
 */
package com.calldorado.ui.aftercall.follow_up_list;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.android.R;
import com.calldorado.ui.views.CustomRatingBar;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import unnamed.SizeConstants;

public class BannerView extends FrameLayout {

    private TextView bannerSponsoredTextView;
    private Context context;
    private ImageView bannerImageView;
    private TextView bannerTitleTextView;
    private TextView bannerDescriptionTextView;
    private CustomRatingBar bannerRatingBar;
    private Button bannerInstallButton;

    /**
     * Each constructor calls init right after super, so all child views exist before any getter
     * can be called.
     */
    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument super constructor only exists from API 21, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The banner gives itself a full-width, wrap-height layout; a parent that adds it with its
        // own params replaces these.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(fl);

        RelativeLayout rl = new RelativeLayout(context);
        // The row height is a SizeConstants dp value converted to pixels. The padding is 15dp on
        // the left and right only.
        FrameLayout.LayoutParams rll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                CustomizationUtil.convertDpToPixel(SizeConstants.getAngle90(), context));
        rl.setLayoutParams(rll);
        int horPadding = CustomizationUtil.convertDpToPixel(15, context.getApplicationContext());
        rl.setPadding(horPadding, 0, horPadding,0);
        bannerImageView = new ImageView(context);
        // The RIGHT_OF, LEFT_OF and ABOVE rules below refer to the image's and the button's
        // getId(), so these two views need their ids set before those rules are built.
        ViewUtil.setId(bannerImageView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bannerImageView.setLayoutParams(layoutParams);
        rl.addView(bannerImageView);
        bannerInstallButton = new Button(context);
        ViewUtil.setId(bannerInstallButton);

        // Zeroing the minimum width and height lets the button shrink to its text plus the 12dp by
        // 3dp padding set below, instead of the platform's default button minimum.
        bannerInstallButton.setMinimumWidth(0);
        bannerInstallButton.setMinimumHeight(0);
        bannerInstallButton.setMinWidth(0);
        bannerInstallButton.setMinHeight(0);
        // setAllCaps is only available from API 14; turning it off keeps the label's casing as
        // given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            bannerInstallButton.setAllCaps(false);
        }
        ((TextView) bannerInstallButton).setGravity(Gravity.CENTER);
        ((TextView) bannerInstallButton).setTextColor(Color.parseColor("#456281"));
        ((TextView) bannerInstallButton).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        int hPad = CustomizationUtil.convertDpToPixel(12, getContext());
        int vPad = CustomizationUtil.convertDpToPixel(3, getContext());
        bannerInstallButton.setPadding(hPad, vPad, hPad, vPad);

        // The default button background is replaced by the outlined shape from installButtonShape.
        bannerInstallButton.setBackground(installButtonShape(context));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        bannerInstallButton.setLayoutParams(layoutParams);
        rl.addView(bannerInstallButton);

        bannerSponsoredTextView = new TextView(context);
        bannerSponsoredTextView.setTextColor(Color.parseColor("#858796"));
        bannerSponsoredTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pins the sponsored label to the right edge, directly above the install button, with a
        // 5dp gap below it.
        layoutParams.addRule(RelativeLayout.ABOVE, bannerInstallButton.getId());

        layoutParams.setMargins(0, 0, 0, CustomizationUtil.convertDpToPixel(5, context));
        bannerSponsoredTextView.setLayoutParams(layoutParams);
        rl.addView(bannerSponsoredTextView);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        // The MATCH_PARENT size is bounded by the RIGHT_OF and LEFT_OF rules. The column therefore
        // fills only the space between the image and the button, with 10dp of margin on each side.
        RelativeLayout.LayoutParams placeholderLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        placeholderLayoutParams.addRule(RelativeLayout.RIGHT_OF, bannerImageView.getId());
        placeholderLayoutParams.addRule(RelativeLayout.LEFT_OF, bannerInstallButton.getId());

        placeholderLayoutParams.setMargins(CustomizationUtil.convertDpToPixel(10, context),
                0,CustomizationUtil.convertDpToPixel(10, context),0);
        ll.setLayoutParams(placeholderLayoutParams);

        bannerTitleTextView = new TextView(context);
        bannerTitleTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
        bannerTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        LinearLayout.LayoutParams person_name_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        person_name_params.setMargins(0, 0, 0, CustomizationUtil.convertDpToPixel(2, context));
        bannerTitleTextView.setLayoutParams(person_name_params);
        ll.addView(bannerTitleTextView);

        bannerDescriptionTextView = new TextView(context);
        bannerDescriptionTextView.setTextColor(Color.parseColor("#858796"));
        bannerDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bannerDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams person_description_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        bannerDescriptionTextView.setLayoutParams(person_description_params);
        ll.addView(bannerDescriptionTextView);


        bannerRatingBar = new CustomRatingBar(context);

        LinearLayout.LayoutParams ratingbar_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        ratingbar_params.setMargins(0, CustomizationUtil.convertDpToPixel(3, context), 0, 0);
        bannerRatingBar.setLayoutParams(ratingbar_params);
        // The -1dp left padding nudges the stars one dp to the left. The 1dp star padding spaces
        // them apart.
        bannerRatingBar.setPadding(CustomizationUtil.convertDpToPixel(-1, context), 0, 0, 0);
        bannerRatingBar.setStarPadding(CustomizationUtil.convertDpToPixel(1, context));
        // One glyph view is reused: it is turned into the "on" star drawable first, then
        // recoloured and turned into the "off" star drawable.
        SvgFontView svgFontViewonStar = new SvgFontView(context, R.font.aftercall_rating_empty);
        svgFontViewonStar.setColor(Color.parseColor("#3b5998"));
        svgFontViewonStar.setSize(12);
        bannerRatingBar.setStarOnResource(ViewUtil.convertViewToDrawable(context, svgFontViewonStar));
        svgFontViewonStar.setColor(Color.parseColor("#99ffffff"));

        bannerRatingBar.setStarOffResource(ViewUtil.convertViewToDrawable(context, svgFontViewonStar));

        // The bar only shows whole stars and takes no input. setupStars runs last, after the star
        // drawables and flags are set.
        bannerRatingBar.setOnlyForDisplay(true);
        bannerRatingBar.setHalfStars(false);
        bannerRatingBar.setupStars();

        ll.addView(bannerRatingBar);
        rl.addView(ll);

        // A divider as tall as the SizeConstants step value, in dp, is laid at the bottom of the
        // frame.
        View view = new View(getContext());

        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                CustomizationUtil.convertDpToPixel(SizeConstants.getStepOne(), getContext()));
        flParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(flParams);
        view.setBackgroundColor(Color.parseColor("#f2f3f4"));

        // The content row is added first and the divider second, so the FrameLayout draws the
        // divider over the row's bottom edge.
        addView(rl);
        addView(view);
    }



    /**
     * Returns a new drawable on each call: a 1dp outline in the button's text colour, a
     * transparent fill and 4dp corners. It is public and static so other views can reuse the same
     * button style.
     */
    public static Drawable installButtonShape(Context context) {
        GradientDrawable shape = new GradientDrawable();

        shape.setStroke(CustomizationUtil.convertDpToPixel(1,context), Color.parseColor("#456281"));

        shape.setColor(Color.TRANSPARENT);

        shape.setCornerRadius(CustomizationUtil.convertDpToPixel(4,context));
        return shape;
    }

    /**
     * Expects at least three bitmaps, in the order background, secondary progress, progress; fewer
     * makes bitmaps[i] throw. Each bitmap is tiled horizontally (REPEAT) and clamped vertically
     * inside a rounded rectangle with 5px corners. The first layer is used as is. The other two
     * are wrapped in left-anchored horizontal ClipDrawables, so the progress level reveals them
     * from the left. The layers are then tagged with the android background, secondaryProgress and
     * progress ids, so a progress-style view can find each one.
     */
    private Drawable buildRatingBarDrawables(Bitmap[] bitmaps) {
        final int[] stateful = {android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress};
        final float[] roundedCorners = new float[]{5, 5, 5, 5, 5, 5, 5, 5};

        Drawable[] drawables = new Drawable[3];
        for (int i = 0; i < 3; i++) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
            BitmapShader bitmapShader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            if (i == 0) {
                drawables[i] = shapeDrawable;
            } else {
                drawables[i] = clipDrawable;
            }

        }
        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        for (int i = 0; i < 3; i++) {
            layerDrawable.setId(i, stateful[i]);
        }

        return layerDrawable;
    }

    private ShapeDrawable applyBackground() {
        ShapeDrawable sd = new ShapeDrawable();
        sd.getPaint().setStyle(Paint.Style.FILL);
        sd.getPaint().setColor(Color.TRANSPARENT);
        sd.getPaint().setStyle(Paint.Style.STROKE);
        sd.getPaint().setStrokeWidth(1f);
        sd.getPaint().setColor(Color.RED);
        return null;
    }

    /**
     * The getters return the same instances init created; callers fill them directly.
     */
    public ImageView getBannerImageView() {
        return bannerImageView;
    }

    public TextView getBannerTitleTextView() {
        return bannerTitleTextView;
    }

    public TextView getBannerDescriptionTextView() {
        return bannerDescriptionTextView;
    }

    public CustomRatingBar getBannerRatingBar() {
        return bannerRatingBar;
    }

    public Button getBannerInstallButton() {
        return bannerInstallButton;
    }

    public TextView getBannerSponsoredTextView() {
        return bannerSponsoredTextView;
    }
}
