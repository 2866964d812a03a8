package at.or.wellarel.gui.pharmacies.clustering;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.StaticCluster;

import java.util.HashSet;
import java.util.Set;

/**
 * The distance-based clustering of the maps utils, except that from street level on
 * ({@link #MAX_CLUSTER_ZOOM}, the zoom the pharmacy map uses for the user's position) every item
 * stands alone, so that neighbouring pharmacies can be told apart.
 */
public class CustomNonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> extends NonHierarchicalDistanceBasedAlgorithm<T> {

    private static final float MAX_CLUSTER_ZOOM = 16f;

    @Override
    public Set<? extends Cluster<T>> getClusters(float zoom) {
        if (zoom < MAX_CLUSTER_ZOOM) {
            return super.getClusters(zoom);
        }
        Set<Cluster<T>> clusters = new HashSet<>();
        for (T item : getItems()) {
            StaticCluster<T> cluster = new StaticCluster<>(item.getPosition());
            cluster.add(item);
            clusters.add(cluster);
        }
        return clusters;
    }
}
