/*
 * Plain holder that only wraps a row view, for adapters that read itemView directly.
 */
package at.or.wellarel.gui.medication.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultViewHolder extends RecyclerView.ViewHolder {
    public DefaultViewHolder(View itemView) {
        super(itemView);
    }
}
