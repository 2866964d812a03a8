/*
 * Copies any collection into a new ArrayList in the collection's iteration order.
 */
package at.or.wellarel.util

fun <T> Collection<T>.toArrayList(): ArrayList<T> = ArrayList(this)
