/*
 * Supplies a RecyclerView with a CdoEdgeEffect built from the view's context for every overscroll
 * edge, ignoring the direction argument, so all edges share one effect type.
 */
package unnamed;

import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.ui.views.CdoEdgeEffect;

public class CdoEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {
    @NonNull
    @Override
    protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
        return new CdoEdgeEffect(view.getContext());
    }
}
