/*
 * Builds a full-size frame holding a 50dp close image drawn from a cross glyph. The glyph view
 * gets a shaped background and 2dp padding and is rendered to a bitmap. That bitmap is set on an
 * ImageView that carries the fixed id ID_CLOSE, so the click target is the image, not the glyph
 * view.
 */
package com.calldorado.badge;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.calldorado.android.R;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

public class CloseView extends FrameLayout {

    public static final int ID_CLOSE = 1004;

    public CloseView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CloseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CloseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    
    /**
     * Called from every constructor; because it is public, calling it again adds a second close
     * image to the frame.
     */
    public void init(Context context){
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(CustomizationUtil.dpToPx(context, 50), CustomizationUtil.dpToPx(context, 50)));
        imageView.setId(CloseView.ID_CLOSE);

        // With 5dp of padding on each side, the bitmap is drawn inside a 40dp area of the 50dp
        // image.
        int px = CustomizationUtil.dpToPx(context, 5);
        imageView.setPadding(px, px, px, px);

        

        SvgFontView svgView = new SvgFontView(context, R.font.exit_cross);
        int px2 = CustomizationUtil.dpToPx(context, 2);
        svgView.setBackgroundResource(R.drawable.cdo_badge_cross_shape);
        svgView.setPadding(px2, px2, px2, px2);

        // svgView is never added to this frame; only the bitmap made from it is shown, so later
        // changes to svgView don't appear on screen.
        Bitmap bitmap = ViewUtil.convertViewToBitmap(svgView);

        imageView.setImageBitmap(bitmap);

        addView(imageView);


        
    }
}
