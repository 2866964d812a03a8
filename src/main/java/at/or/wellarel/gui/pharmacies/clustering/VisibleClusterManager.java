/*
 * Keeps every added item but hands only the items inside the map's current visible bounds to the
 * base ClusterManager. Each add, cluster call and camera move recomputes that subset, adding newly
 * visible items to the base manager and removing ones that left the view.
 */
package at.or.wellarel.gui.pharmacies.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cluster manager which only clusters the items inside the map's visible region.
 */
public class VisibleClusterManager<T extends ClusterItem> extends ClusterManager<T> implements
        GoogleMap.OnCameraMoveListener {

    /**
     * Every item ever added; nothing here removes from it.
     */
    private List<T> mAvailableItems;
    /**
     * Mirrors exactly the items currently held by the base manager.
     */
    private List<T> mVisibleItems;

    private GoogleMap mMap;

    public VisibleClusterManager(Context context, GoogleMap map) {
        super(context, map);
        mMap = map;
        mAvailableItems = new ArrayList<>();
        mVisibleItems = new ArrayList<>();
        // use custom clustering algorithm
        setAlgorithm(new CustomNonHierarchicalDistanceBasedAlgorithm<T>());
    }

    @Override
    public boolean addItem(T item) {
        mAvailableItems.add(item);
        updateVisibleItems();
        // Returns true whether or not the item is visible now.
        return true;
    }

    @Override
    public boolean addItems(Collection<T> items) {
        mAvailableItems.addAll(items);
        updateVisibleItems();
        return true;
    }

    @Override
    public void cluster() {
        updateVisibleItems();
        super.cluster();
    }

    private void updateVisibleItems() {
        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        for (T clusterItem : mAvailableItems) {
            if (latLngBounds.contains(clusterItem.getPosition())) {
                // contains is a linear scan per item, so one update costs roughly available times
                // visible comparisons; an item added twice still enters the base manager once.
                if (!mVisibleItems.contains(clusterItem)) {
                    mVisibleItems.add(clusterItem);
                    super.addItem(clusterItem);
                }
            } else {
                if (mVisibleItems.contains(clusterItem)) {
                    mVisibleItems.remove(clusterItem);
                    super.removeItem(clusterItem);
                }
            }
        }
    }


    @Override
    public void onCameraMove() {
        // Fires repeatedly during a camera move, reclustering each time; it takes effect only once
        // this object is set as the map's camera move listener.
        cluster();
    }
}
