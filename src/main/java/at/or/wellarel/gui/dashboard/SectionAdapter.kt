package at.or.wellarel.gui.dashboard

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView

/**
 * Flattens sections into one list in which each section is preceded by a header row. Header
 * positions are rebuilt in getItemCount(), so the other position lookups are valid only after
 * RecyclerView has counted the items.
 */
abstract class SectionAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /// Map that contains all section header index locations.
    /// Key = position of the section header
    /// Value = associated section index
    private val mSectionHeaderLocations = ArrayMap<Int, Int>()

    /**
     * Returns the number of sections
     * @return section count
     */
    abstract val sectionCount: Int

    /**
     * Returns the number of items in the section
     * @param section index of the section
     * @return number of items in the section
     */
    abstract fun getItemCount(section: Int): Int

    /**
     * Determine whether the specified position corresponds to a section header.
     * @param position adapter position
     * @return true: is a section header, otherwise false.
     */
    private fun isHeader(position: Int): Boolean {
        return mSectionHeaderLocations[position] != null
    }

    /**
     * Gets the section index and relative position by the absolute position
     * e.g. [sectionIndex, relativePosition]
     * @param itemPosition position
     * @return IntArray containing section index and relative position
     */
    private fun getSectionIndexAndRelativePosition(itemPosition: Int): IntArray {
        // Finds the last header before itemPosition. Example: item counts [2, 3] give headers at 0
        // and 3, and position 5 stops after header 3, giving section 1 and relative position 1.
        synchronized(mSectionHeaderLocations) { // ArrayMap keeps Integer keys ordered by hash, i.e. ascending
            var lastHeaderPosition = -1
            for (sectionHeaderPosition in mSectionHeaderLocations.keys) {
                if (itemPosition <= sectionHeaderPosition) {
                    break
                }
                lastHeaderPosition = sectionHeaderPosition
            }
            // A position of 0 or below, or having no sections, leaves lastHeaderPosition at -1 and
            // throws. A header position would map into the previous section, so callers rule
            // headers out with isHeader() first.
            val sectionIdx = mSectionHeaderLocations[lastHeaderPosition] ?: throw IllegalArgumentException("Could not get header location because lastHeaderPosition was null.")
            val relativePos = itemPosition - lastHeaderPosition - 1
            return intArrayOf(sectionIdx, relativePos)
        }
    }

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        // Rebuilt on every count so that adding or removing a section shifts the headers
        // correctly.
        mSectionHeaderLocations.clear()
        val sectionCount = this.sectionCount
        var result = 0

        // Register the header position of each section
        for (sectionIndex in 0 until sectionCount) {
            val sectionItemCount = getItemCount(sectionIndex)
            // Every section gets a header row, even one with no items: counts [2, 0, 3] give
            // headers at 0, 3 and 4, and 8 rows in total.
            mSectionHeaderLocations[result] = sectionIndex
            result += sectionItemCount + 1 // Header takes up 1 space
        }
        return result
    }

    /**
     * Return the view type of the item at position for the purposes of view recycling.
     * Note that section headers get the type of [SectionAdapter.VIEWTYPE_SECTION_HEADER]
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * position. Type codes need not be contiguous.
     */
    override fun getItemViewType(position: Int): Int {
        var result = VIEWTYPE_SECTION_HEADER
        if (!isHeader(position)) {
            val sectionIndexAndRelativePosition = getSectionIndexAndRelativePosition(position)
            val sectionIndex = sectionIndexAndRelativePosition[0]
            val relativePosition = sectionIndexAndRelativePosition[1]
            result = getItemViewType(sectionIndex, relativePosition)
            // Headers use 0 (VIEWTYPE_SECTION_HEADER), so item types must be positive to stay
            // distinct from headers.
            if (result <= 0) {
                throw IllegalStateException("ViewType must be greater than 0.")
            }
        }
        return result
    }

    /**
     * Called by RecyclerView to display the header or item
     * at the specified position.
     *
     * @param holder The ViewHolder for the view representing section header
     * @param position Adapter positions of the section header
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        if (isHeader(position)) {
            val sectionIndex = mSectionHeaderLocations[position] ?: throw IllegalArgumentException("Header location could not be retrieved.")
            onBindHeaderViewHolder(holder, sectionIndex)
        } else {
            val sectionIndexAndRelativePosition = getSectionIndexAndRelativePosition(position)
            // CountingIndex contains the entire item list. We need to subtract the numbers of headers.
            val absolutePosition = position - (sectionIndexAndRelativePosition[0] + 1)
            onBindViewHolder(
                    holder,
                    sectionIndexAndRelativePosition[0],
                    sectionIndexAndRelativePosition[1],
                    absolutePosition
            )
        }
    }

    /**
     * Called by RecyclerView.Adapter to display the data at the specified position.
     * This method is analogously to Android's [RecyclerView.Adapter.onBindViewHolder].
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the item
     * at the given position in the data set.
     * @param section The current section index
     * @param relativePosition The position of the item within the section
     * @param absolutePosition The position of the item among all items, headers not counted
     */
    abstract fun onBindViewHolder(holder: VH, section: Int, relativePosition: Int, absolutePosition: Int)

    /**
     * Called by RecyclerView.Adapter to display the data at the specified position.
     * This method is responsible to bind the view holder for section headers.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the item
     * at the given position in the data set.
     */
    abstract fun onBindHeaderViewHolder(holder: VH, section: Int)

    /**
     * Returns the view type of the item at position for the purposes of view recycling.
     * This method is analogously to Android's [RecyclerView.Adapter.getItemViewType]
     *
     * @param section The current section index
     * @param relativePosition The position of the item within the section
     * @return integer value identifying the type of the view needed to represent the item at
     * position. Type codes need not be contiguous.
     */
    abstract fun getItemViewType(section: Int, relativePosition: Int): Int

    companion object {
        /**
         * View type for section headers.
         */
        const val VIEWTYPE_SECTION_HEADER = 0
    }

}
