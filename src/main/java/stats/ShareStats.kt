/* The numbers of the streak share card (DeferredActionTask kind 6): current streak and record, in days. */
package stats

data class ShareStats(val streak: Int, val record: Int)
