/*
 * A RecyclerView that configures itself the same way from each of its three constructors by
 * calling setupRecyclerView after the superclass constructor. Setup gives it a vertical
 * LinearLayoutManager, tints a wrapped divider drawable with the customized background colour, and
 * on Lollipop and later installs a custom edge-effect factory.
 */
package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;

import unnamed.CdoEdgeEffectFactory;

public class CdoRecyclerView extends RecyclerView {

    public CdoRecyclerView(@NonNull Context context) {
        super(context);
        setupRecyclerView();

    }

    public CdoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    public CdoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRecyclerView();
    }


    /**
     * Runs after the superclass constructor has processed any XML attributes, so the layout
     * manager set here replaces one declared in layout XML.
     */
    private void setupRecyclerView() {
        this.setLayoutManager(new LinearLayoutManager(this.getContext()));

        Drawable dividerDrawable = AppCompatResources.getDrawable(this.getContext(), R.drawable.cdo_divider_white);
        // Wrapping lets the tint apply on API levels where drawables do not support tinting
        // natively.
        Drawable wrappedDrawable = DrawableCompat.wrap(dividerDrawable);
        DrawableCompat.setTint(wrappedDrawable, CalldoradoApplication.getInstance(this.getContext()).getColorCustomization().getBackground());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setEdgeEffectFactory(new CdoEdgeEffectFactory());
        }
    }
}
