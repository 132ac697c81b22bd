/*
 * Uses the single `bits` field as a chain of 64-bit words, a reader's remaining line allowance, or
 * a pointer's accumulated offset, with `payload` holding the next link, the line source or the
 * orientation. The constructor fixes the type, so only some methods fit each instance: the
 * counting, bit, clearing and printing methods walk the payload chain, readHeaders pulls lines
 * from the source, and flingOffset adds movement across calls.
 */
package app.bits

/**
 * Shared holder whose meaning depends on [type]: 0 is a chain of 64-bit sets,
 * 1 reads header lines from a source, 2 tracks a pointer's total movement against the touch slop.
 */
class ChainedBitSet {

    /**
     * Type 1 starts it at 0x40000 and lowers it by each header line's length; type 2 keeps two
     * floats in it, read back from the high 32 bits and the low 32 bits.
     */
    var bits: Long = 0L
    val type: Int

    var payload: Any? = null

    constructor(source: B6.B_2) {
        type = 1
        payload = source
        bits = 0x40000L
    }

    constructor() {
        type = 0
    }

    constructor(orientation: v.Z_2) {
        type = 2
        payload = orientation
    }

    fun flingOffset(change: u0.r_2, touchSlop: Float): h0.c_2? {
        val previousPosition = change.g
        val positionChange = h0.c_2.g(change.c, previousPosition)
        val totalChange = h0.c_2.h(bits, positionChange)
        // The total is stored before the slop test, so movement keeps adding up across calls that
        // return null.
        bits = totalChange
        val horizontal = v.Z_2.Horizontal
        val orientation = payload as v.Z_2?
        val slopOffset: h0.c_2?
        if ((if (orientation == null) h0.c_2.c(totalChange) else Math.abs(if (orientation == horizontal) h0.c_2.d(totalChange) else h0.c_2.e(totalChange))) >= touchSlop) {
            val position: Long
            if (orientation == null) {
                // Remove the slop along the direction of the total movement
                val total = bits
                val distance = h0.c_2.c(total)
                val directionX = java.lang.Float.intBitsToFloat((total shr 32).toInt()) / distance
                val directionY = java.lang.Float.intBitsToFloat((total and 0xffffffffL).toInt()) / distance
                val packedX = java.lang.Float.floatToRawIntBits(directionX).toLong()
                val slop = h0.c_2.i(touchSlop, (java.lang.Float.floatToRawIntBits(directionY).toLong() and 0xffffffffL) or (packedX shl 32))
                position = h0.c_2.g(bits, slop)
            } else {
                // Remove the slop on the main axis only
                val total = bits
                // Example: a main-axis total of 30 with slop 8 gives 22, and -30 gives -22, so the
                // sign is kept and only the slop is taken off.
                val mainAxis = (if (orientation == horizontal) h0.c_2.d(total) else h0.c_2.e(total)) -
                    Math.signum(if (orientation == horizontal) h0.c_2.d(total) else h0.c_2.e(total)) * touchSlop
                val crossAxis = if (orientation == horizontal) h0.c_2.e(total) else h0.c_2.d(total)
                position = if (orientation == horizontal) N4.G_2.d(mainAxis, crossAxis) else N4.G_2.d(crossAxis, mainAxis)
            }
            slopOffset = h0.c_2(position)
        } else {
            slopOffset = null
        }
        return slopOffset
    }

    /**
     * Takes whole words for every 64 indexes skipped and masks the last one. Example: bits 0b1011
     * with bitIndex 2 masks to 0b11 and returns 2; with no next link, any index of 64 or more
     * counts the whole word.
     */
    fun countBitsBefore(bitIndex: Int): Int {
        val p = this.payload as ChainedBitSet?
        if (p == null) {
            if (bitIndex >= 64) return java.lang.Long.bitCount(bits)
            return java.lang.Long.bitCount(bits and ((1L shl bitIndex) - 1))
        }
        if (bitIndex < 64) {
            return java.lang.Long.bitCount(bits and ((1L shl bitIndex) - 1))
        }
        return java.lang.Long.bitCount(bits) + p.countBitsBefore(bitIndex - 64)
    }
    fun getBit(bitIndex: Int): Boolean {
        if (bitIndex < 64) return (bits and (1L shl bitIndex)) != 0L
        // Reading past the last link creates an empty one, so getBit(70) on a single word adds a
        // link and reads its bit 6.
        if (this.payload as ChainedBitSet? == null) { this.payload = ChainedBitSet() }
        return (payload as ChainedBitSet).getBit(bitIndex - 64)
    }
    fun readHeaders(): o6.k_2 {
        val headers = n2.i()
        while (true) {
            val line = (payload as B6.B_2).x(bits)
            bits -= line.length.toLong()
            if (line.isEmpty()) break
            // The search starts at index 1 so a leading colon stays in the name: ":path:/" gives
            // name ":path" and value "/", while ":x" has no later colon and is stored with an
            // empty name; values are not trimmed.
            val colonIndex = line.indexOf(':', 1)
            if (colonIndex != -1) {
                headers.a(line.substring(0, colonIndex), line.substring(colonIndex + 1))
            } else if (line[0] == ':') {
                headers.a("", line.substring(1))
            } else {
                headers.a("", line)
            }
        }
        return headers.c()
    }
    fun clearAll() {
        bits = 0L
        (payload as ChainedBitSet?)?.clearAll()
    }
    override fun toString(): String {
        return when (type) {
            // Later links print first, joined by "xx", so a chain of 0b11 then 0b101 prints as
            // "101xx11".
            0 -> if (this.payload as ChainedBitSet? == null) java.lang.Long.toBinaryString(bits) else "${(payload as ChainedBitSet).toString()}xx${java.lang.Long.toBinaryString(bits)}"
            else -> super.toString()
        }
    }
}
