/*
 * Draws map markers for pharmacies and clusters by customizing the DefaultClusterRenderer hooks,
 * which the cluster library calls before each marker is created. Single pharmacies get an icon
 * from PharmacyUtil, picked by open state and whether a change time is set. Clusters get a colored
 * circle with text, made by one shared IconGenerator whose background color is changed just before
 * each icon is made. Both kinds of icon are cached in SparseArrays, so each key is rendered into a
 * bitmap once per renderer.
 */
package at.or.wellarel.gui.pharmacies.clustering

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.SparseArray
import android.view.ViewGroup

import at.or.wellarel.R
import at.or.wellarel.data.entities.MapPharmacy
import at.or.wellarel.util.PharmacyUtil

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.google.maps.android.ui.SquareTextView

/**
 * Renders pharmacy markers and clusters, caching one bitmap per open state and near change, and
 * one per cluster bucket, so icons are not regenerated for each marker.
 */
class PharmacyMapRenderer(private val context: Context, map: GoogleMap, clusterManager: ClusterManager<MapPharmacy>) : DefaultClusterRenderer<MapPharmacy>(context, map, clusterManager) {
    /**
     * Colors for the cluster buckets, in the bucket order used by getColorForBucket; index 0 also
     * serves any bucket not listed there.
     */
    private val colorMap = arrayOf("#d00124", "#005faa", "#7fccff", "#8ed3c4", "#afe764", "#f8f257", "#b8b8b8")
    private val clusterIconGenerator: IconGenerator
    /**
     * The same instance sits inside the generator's LayerDrawable, so changing its paint color
     * recolors the next icon the generator makes; it is set once in init through
     * makeClusterBackground.
     */
    private var coloredCircleBackground: ShapeDrawable? = null

    // Icon caches: single markers keyed by open state and near change, clusters keyed by bucket
    private val clusterItemIcons: SparseArray<BitmapDescriptor?> = SparseArray()
    private val clusterIcons: SparseArray<BitmapDescriptor?> = SparseArray()

    /**
     * Assigned in init before the make* helpers run, since both scale pixel sizes by it.
     */
    private val density: Float
    private fun makeSquareTextView(context: Context): SquareTextView {
        val squareTextView = SquareTextView(context)
        val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        squareTextView.layoutParams = layoutParams
        // IconGenerator looks up the view with amu_text to set the cluster text, so without this
        // id makeIcon would have nowhere to write the count.
        squareTextView.id = R.id.amu_text
        // 12 dp in pixels, truncated; at density 2.0 this is 24 px of padding on each side.
        val twelveDpi = (12 * density).toInt()
        squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi)
        return squareTextView
    }

    private fun makeClusterBackground(): LayerDrawable {
        coloredCircleBackground = ShapeDrawable(OvalShape())
        val outline = ShapeDrawable(OvalShape())
        // Layer 0 is the outline and layer 1 the colored circle drawn over it.
        val background = LayerDrawable(arrayOf<Drawable?>(outline, coloredCircleBackground))
        val strokeWidth = (density * 3).toInt()
        // Insetting the colored circle by the stroke width leaves the outline showing as a ring;
        // at density 2.0 the ring is 6 px wide.
        background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth)
        return background
    }

    override fun onBeforeClusterItemRendered(item: MapPharmacy, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)

        // Draw a single pharmacy.
        // As PharmacyUtil picks the icon: by open state and by whether a change is near.
        val changeNear = item.changeTime != null && item.changeTime != 0
        // Two slots per open state: an ordinal of 2 with a change time gives key 5, and without
        // one gives key 4. The icon made for the first item with a key is reused for every later
        // item with that key, whatever its exact changeTime.
        val key = item.openState.ordinal * 2 + if (changeNear) 1 else 0
        var markerDescriptor = clusterItemIcons[key]
        if (markerDescriptor == null) {
            val clusterItemMarker = PharmacyUtil
                    .mapMarkerForOpenState(item.openState, item.changeTime, context)
            // When PharmacyUtil returns no bitmap nothing is cached, so the next item with this
            // key asks it again.
            if (clusterItemMarker != null) {
                markerDescriptor = BitmapDescriptorFactory.fromBitmap(clusterItemMarker)
                clusterItemIcons.put(key, markerDescriptor)
            }
        }
        markerOptions.icon(markerDescriptor)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<MapPharmacy>, markerOptions: MarkerOptions) {
        // Draw a cluster, colored by its bucket.
        val bucket = getBucket(cluster)
        var descriptor = clusterIcons[bucket]
        if (descriptor == null) {
            // The color must be set before makeIcon, because the generator draws the shared
            // background as it stands at that moment.
            coloredCircleBackground!!.paint.color = getColorForBucket(bucket)
            descriptor = BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(getClusterText(bucket)))
            clusterIcons.put(bucket, descriptor)
        }
        markerOptions.icon(descriptor)
    }

    private fun getColorForBucket(bucket: Int): Int {
        return when (bucket) {
            10 -> Color.parseColor(colorMap[0])
            20 -> Color.parseColor(colorMap[1])
            50 -> Color.parseColor(colorMap[2])
            100 -> Color.parseColor(colorMap[3])
            200 -> Color.parseColor(colorMap[4])
            500 -> Color.parseColor(colorMap[5])
            1000 -> Color.parseColor(colorMap[6])
            else -> Color.parseColor(colorMap[0])
        }
    }

    init {
        val resources = context.resources
        density = resources.displayMetrics.density
        clusterIconGenerator = IconGenerator(context)
        clusterIconGenerator.setContentView(makeSquareTextView(context))
        clusterIconGenerator.setTextAppearance(R.style.amu_ClusterIcon_TextAppearance)
        clusterIconGenerator.setBackground(makeClusterBackground())
    }
}
