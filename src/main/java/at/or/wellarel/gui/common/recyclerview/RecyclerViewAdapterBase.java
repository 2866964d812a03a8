package at.or.wellarel.gui.common.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items are views built by {@link #onCreateItemView} and bound by the subclass.
 */
public abstract class RecyclerViewAdapterBase<V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    @Override
    public ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);
}
