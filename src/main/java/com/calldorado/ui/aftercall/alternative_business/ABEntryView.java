/*
 * Builds a single clickable list row entirely in code. A circular 55 dp image sits on the left and
 * a call icon is pinned to the right. Between them is a column with a white title, a grey
 * description and a display-only star rating, and a thin divider runs along the bottom. Every
 * constructor funnels into init, which creates and wires all children once. The getters hand those
 * child views to callers, who fill in text, image and rating, since nothing here sets content.
 */
package com.calldorado.ui.aftercall.alternative_business;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.android.R;
import com.calldorado.ui.views.CircleImageView;
import com.calldorado.ui.views.CircleRelativeViewgroup;
import com.calldorado.ui.views.CustomRatingBar;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import unnamed.SizeConstants;

public class ABEntryView extends FrameLayout {

    private Context context;

    /**
     * Circular container around the image view; init sets its radius to 22 dp.
     */
    private CircleRelativeViewgroup crv;

    private FrameLayout abImageFrame;
    private CircleImageView abImageView;
    private TextView abTitleView;
    private TextView abDescriptionView;
    private CustomRatingBar abRatingBar;
    private SvgFontView svgCallBtn;

    /**
     * attrs are passed only to the superclass; init ignores them, so every constructor builds the
     * same hierarchy.
     */
    public ABEntryView(Context context) {
        super(context);
        init(context);
    }

    public ABEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ABEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Available only on API 21 and later, like the four-argument View constructor it calls.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ABEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context ctx) {

        // Fills the parent's width and wraps its height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        ViewUtil.setBackgroundAttr(ctx, this);

        RelativeLayout rootView = new RelativeLayout(ctx);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // 10 dp of padding on every side, converted to pixels for the current density.
        int dimenPadding = CustomizationUtil.convertDpToPixel(10, ctx.getApplicationContext());
        rootView.setPadding(dimenPadding, dimenPadding, dimenPadding, dimenPadding);

        abImageFrame = new FrameLayout(ctx);
        // The image frame and call button need ids because the text column's RIGHT_OF and LEFT_OF
        // rules refer to them through getId().
        ViewUtil.setId(abImageFrame);

        // setBackground exists from API 16, and older releases use setBackgroundDrawable; each
        // branch gets a fresh oval from ovalBg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            abImageFrame.setBackground(ovalBg());
        } else {
            abImageFrame.setBackgroundDrawable(ovalBg());
        }

        RelativeLayout.LayoutParams abImageFrameLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        abImageFrameLp.addRule(RelativeLayout.CENTER_VERTICAL);
        abImageFrame.setLayoutParams(abImageFrameLp);


        crv = new CircleRelativeViewgroup(ctx);
        // 22 dp radius for the circle group, which is laid out as a 55 dp square.
        crv.setmDrawableRadius(CustomizationUtil.dpToPx(getContext(), 22));
        abImageView = new CircleImageView(ctx);
        LayoutParams shimmerLp = new LayoutParams(CustomizationUtil.convertDpToPixel(55, ctx),
                CustomizationUtil.convertDpToPixel(55, ctx));
        crv.setLayoutParams(shimmerLp);

        abImageView.setcXY(2.8f);
        // Zero border, so only the image shows inside the circle.
        abImageView.setBorderWidth(0);
        crv.addView(abImageView);

        abImageFrame.addView(crv);

        rootView.addView(abImageFrame);

        RelativeLayout.LayoutParams abCallBtnLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the call icon to the right edge, vertically centered; 5 dp of right padding is
        // added below.
        abCallBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        abCallBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);

        svgCallBtn = new SvgFontView(ctx, R.font.call);
        ViewUtil.setId(svgCallBtn);
        svgCallBtn.setColor(Color.parseColor("#456281"));
        ViewUtil.setBackgroundAttr(ctx, svgCallBtn);
        svgCallBtn.setPadding(0, 0, CustomizationUtil.dpToPx(getContext(), 5), 0);
        svgCallBtn.setLayoutParams(abCallBtnLp);

        rootView.addView(svgCallBtn);

        LinearLayout vertLL = new LinearLayout(ctx);
        vertLL.setOrientation(LinearLayout.VERTICAL);
        vertLL.setGravity(Gravity.CENTER_VERTICAL);
        // MATCH_PARENT combined with RIGHT_OF the image frame and LEFT_OF the call button makes
        // the column take the space between them, less 10 dp margins on each side.
        RelativeLayout.LayoutParams vertLlLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vertLlLp.addRule(RelativeLayout.RIGHT_OF, abImageFrame.getId());
        vertLlLp.addRule(RelativeLayout.LEFT_OF, svgCallBtn.getId());
        vertLlLp.setMargins(CustomizationUtil.convertDpToPixel(10, ctx), 0, CustomizationUtil.convertDpToPixel(10, ctx), 0);
        vertLL.setLayoutParams(vertLlLp);


        abTitleView = new TextView(ctx);
        abTitleView.setTextColor(Color.parseColor("#FFFFFFFF"));
        abTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A 2 dp gap below the title separates it from the description.
        titleLp.setMargins(0, 0, 0, CustomizationUtil.convertDpToPixel(2, ctx));
        abTitleView.setLayoutParams(titleLp);
        vertLL.addView(abTitleView);


        abDescriptionView = new TextView(ctx);
        abDescriptionView.setTextColor(Color.parseColor("#858796"));
        abDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        abDescriptionView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams descriptionLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        abDescriptionView.setLayoutParams(descriptionLp);
        vertLL.addView(abDescriptionView);

        abRatingBar = new CustomRatingBar(ctx);
        LinearLayout.LayoutParams ratingLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratingLp.setMargins(0, CustomizationUtil.convertDpToPixel(3, ctx), 0, 0);
        abRatingBar.setLayoutParams(ratingLp);
        // A left padding of -1 dp shifts the stars one dp to the left, and each star is spaced 1
        // dp from the next.
        abRatingBar.setPadding(CustomizationUtil.convertDpToPixel(-1, ctx), 0, 0, 0);
        abRatingBar.setStarPadding(CustomizationUtil.convertDpToPixel(1, ctx));

        // One SvgFontView is rendered twice at size 12. First it is converted in blue as the
        // filled-star drawable, then recolored to translucent white and converted again as the
        // empty-star drawable.
        SvgFontView tmp = new SvgFontView(ctx, R.font.aftercall_rating_empty);
        tmp.setColor(Color.parseColor("#3b5998"));
        tmp.setSize(12);
        abRatingBar.setStarOnResource(ViewUtil.convertViewToDrawable(ctx, tmp));

        tmp.setColor(Color.parseColor("#99ffffff"));
        abRatingBar.setStarOffResource(ViewUtil.convertViewToDrawable(ctx, tmp));
        // The bar only shows a value, in whole stars; setupStars runs after the star drawables and
        // flags are set.
        abRatingBar.setOnlyForDisplay(true);
        abRatingBar.setHalfStars(false);
        abRatingBar.setupStars();
        vertLL.addView(abRatingBar);

        rootView.addView(vertLL);

        View divider = new View(getContext());
        // The divider is SizeConstants.getStepOne() dp high and sits at the row's lower edge
        // through bottom gravity. Because it is added after rootView, the FrameLayout draws it
        // above the content.
        LayoutParams dividerLP = new LayoutParams(LayoutParams.MATCH_PARENT, CustomizationUtil.convertDpToPixel(SizeConstants.getStepOne(), getContext()));
        dividerLP.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(dividerLP);
        divider.setBackgroundColor(Color.parseColor("#f2f3f4"));

        addView(rootView);
        addView(divider);
    }

    /**
     * Returns a LayerDrawable in the shape a progress or rating bar expects, with layers tagged
     * background, secondaryProgress and progress, built from bitmap[0], [1] and [2]. Each layer is
     * a rounded rectangle with radius 5 on all eight corner values, whose paint tiles the bitmap
     * horizontally and clamps it vertically. The background layer is drawn in full, while the
     * other two are ClipDrawables clipped from the left, so at level 5000 of 10000 only their left
     * half shows. The array must hold at least three bitmaps.
     */
    private Drawable buildRatingBarDrawables(Bitmap[] bitmap) {
        int[] ids = new int[]{android.R.id.background,
                android.R.id.secondaryProgress,
                android.R.id.progress};
        float[] roundedCorners = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        Drawable[] progressDrawables = new Drawable[3];
        for (int i = 0; i < 3; i++) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
            BitmapShader shader = new BitmapShader(bitmap[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(shader);
            ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            if (i == 0) {
                progressDrawables[i] = shapeDrawable;
            } else {
                progressDrawables[i] = clipDrawable;
            }
        }
        LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);
        for (int i = 0; i < 3; i++) {
            layerDrawable.setId(i, ids[i]);
        }

        return layerDrawable;
    }

    private ShapeDrawable applyBackground() {
        ShapeDrawable sd = new ShapeDrawable();
        sd.getPaint().setStyle(Paint.Style.FILL);
        sd.getPaint().setColor(Color.TRANSPARENT);
        sd.getPaint().setStyle(Paint.Style.STROKE);
        sd.getPaint().setStrokeWidth(1);
        sd.getPaint().setColor(Color.RED);

        return null;
    }

    /**
     * Returns a new oval GradientDrawable on each call, with no fill or stroke set, so each caller
     * gets its own instance.
     */
    public static GradientDrawable ovalBg() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        return shape;
    }

    /**
     * The getters return the child views created in init, for the caller to fill.
     */
    public FrameLayout getAbImageFrame() {
        return abImageFrame;
    }

    public CircleImageView getAbImageView() {
        return abImageView;
    }

    public TextView getAbTitleView() {
        return abTitleView;
    }

    public TextView getAbDescriptionView() {
        return abDescriptionView;
    }

    public CustomRatingBar getAbRatingBar() {
        return abRatingBar;
    }

    public SvgFontView getSvgCallBtn() {
        return svgCallBtn;
    }

    public CircleRelativeViewgroup getCrv() {
        return crv;
    }
}
