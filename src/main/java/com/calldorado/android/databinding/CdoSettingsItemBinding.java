/*
 * Wraps one inflated cdo_settings_item whose root view is itself an AppCompatTextView, so the
 * binding exposes no child fields and getRoot returns that text view.
 */
package com.calldorado.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calldorado.android.R;

/**
 * View binding for cdo_settings_item: one text row of the settings screen.
 */
public final class CdoSettingsItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private CdoSettingsItemBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CdoSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CdoSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only for layout params; attaching is done afterward by
    // addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cdo_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CdoSettingsItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      // A null root is rejected with the parameter name as the message.
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    return new CdoSettingsItemBinding((AppCompatTextView) rootView);
  }
}
