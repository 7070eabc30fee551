/*
 * Wraps an inflated caller card view as a view binding whose only member is the root LinearLayout;
 * bind is the only way to build one.
 */
package com.calldorado.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the caller card column the after-call layout holds in its caller-card frame.
 */
public final class CdoIncludeCallerCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CdoIncludeCallerCardBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CdoIncludeCallerCardBinding bind(@NonNull View rootView) {
    // bind throws NullPointerException for null, and ClassCastException when the view is not a
    // LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CdoIncludeCallerCardBinding((LinearLayout) rootView);
  }
}
