/*
 * Base for the debug pages. onCreateView either builds content in code when getLayoutId returns
 * -1, or inflates that layout and passes the root to setupContent. onViewCreated then calls
 * onContentCreated with the returned view, so setupContent always runs before onContentCreated.
 */
package com.calldorado.ui.debug_dialog_items.debug_fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calldorado.ui.debug_dialog_items.DebugActivity;

public abstract class BaseDebugFragment extends Fragment {

    /**
     * Fixed at -1, so a subclass that returns this field from getLayoutId always takes the
     * code-built path in onCreateView.
     */
    protected final int layoutId = -1;

    protected abstract int getLayoutId();

    protected abstract View setupContent(View viewGroup);

    public abstract void onPageHidden();

    public abstract String getPageName();

    /**
     * should be called by fragment when view is created by Fragment
     */
    protected abstract void onContentCreated(View view);

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == -1) {

            // No inflated root exists on this path, so setupContent gets null and its return value
            // becomes the fragment's view.
            View content = setupContent(null);
            return content;
        } else {
            View root = inflater.inflate(getLayoutId(), container, false);
            setupContent(root);
            return root;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentCreated(view);
    }

    protected DebugActivity getDebugActivity() {
        return (DebugActivity) getActivity();
    }

    /**
     * Returns null when the fragment has no activity; otherwise a full-width, 2-pixel black line
     * with 50-pixel top and bottom margins.
     */
    protected View createDivider() {
        if (getDebugActivity() == null) {
            return null;
        }
        View divider = new View(getDebugActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        params.setMargins(0, 50, 0, 50);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(Color.BLACK);
        return divider;
    }
}
