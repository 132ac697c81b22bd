/*
 * Plain holder for one selectable offer row's display text and selection flag.
 */
package app.symevan

class OfferRow(val key: Long, val title: String, val subtitle: String, val amount: String, val selected: Boolean)
