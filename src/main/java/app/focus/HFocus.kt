/*
 * Horizontal slide offsets of the period switch (LambdaDispatcher kind 3): kind 0 is where the new
 * page comes from, any other kind where the old page goes. direction is 1 when moving to a later
 * period, -1 when moving back, so the pages move together.
 */
package app.focus

class HFocus(val direction: Int, val kind: Int) : (Int) -> Int {
    override fun invoke(fullWidth: Int): Int = if (kind == 0) fullWidth * direction else -fullWidth * direction
}
