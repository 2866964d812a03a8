// Stands in for cwac-endless (not served): wraps a ListAdapter and shows a pending row after its
// items; showing that row loads more off the UI thread (cacheInBackground), then appends on the UI
// thread (appendCachedData), until cacheInBackground returns false or throws.
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EndlessAdapter extends BaseAdapter {

    protected final AtomicBoolean keepOnAppending = new AtomicBoolean(true);

    private final Context context;
    private final ListAdapter wrapped;
    private final int pendingResource;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View pendingView;
    private boolean loading;

    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
        this.context = context;
        this.wrapped = wrapped;
        this.pendingResource = pendingResource;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The page size is the subclass's business; here the pending row alone asks for more. */
    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource, int pageSize) {
        this(context, wrapped, pendingResource);
    }

    /** Runs off the UI thread; returns whether more data may follow. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Runs on the UI thread after each cacheInBackground. */
    protected abstract void appendCachedData();

    protected ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    private boolean isPending(int position) {
        return position == wrapped.getCount();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending.get() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isPending(position) ? null : wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isPending(position) ? -1 : wrapped.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isPending(position) ? AdapterView.ITEM_VIEW_TYPE_IGNORE : wrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPending(position) && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isPending(position)) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = LayoutInflater.from(context).inflate(pendingResource, parent, false);
        }
        loadMore();
        return pendingView;
    }

    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // Each load runs on a new plain Thread here, whereas cwac-endless runs it as an AsyncTask.
        new Thread(() -> {
            boolean more;
            try {
                more = cacheInBackground();
            } catch (Exception e) {
                Log.w("EndlessAdapter", "Loading more failed.", e);
                more = false;
            }
            final boolean keep = more;
            mainHandler.post(() -> {
                appendCachedData();
                keepOnAppending.set(keep);
                loading = false;
                notifyDataSetChanged();
            });
        }).start();
    }
}
