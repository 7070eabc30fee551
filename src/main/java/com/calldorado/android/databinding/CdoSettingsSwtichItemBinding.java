/*
 * Wraps one inflated cdo_settings_swtich_item whose root view is a SwitchCompat, so getRoot hands
 * back the switch directly and there are no child fields.
 */
package com.calldorado.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calldorado.android.R;

/**
 * View binding for cdo_settings_swtich_item: one on/off row of the settings screen, the switch itself.
 */
public final class CdoSettingsSwtichItemBinding implements ViewBinding {
  @NonNull
  private final SwitchCompat rootView;

  private CdoSettingsSwtichItemBinding(@NonNull SwitchCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CdoSettingsSwtichItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CdoSettingsSwtichItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterward keeps the parent's layout params
    // while making attachment explicit; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cdo_settings_swtich_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CdoSettingsSwtichItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      // A null root fails fast with the parameter name as the message.
      throw new NullPointerException("rootView");
    }

    // If the root is not a SwitchCompat this cast throws ClassCastException.
    return new CdoSettingsSwtichItemBinding((SwitchCompat) rootView);
  }
}
