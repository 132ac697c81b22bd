/*
 * Reads phone entries from the contacts provider in name order and drops unusable or duplicate
 * numbers. It then returns the survivors ordered by ComparatorFactory.
 */
package app.pairing

import android.content.Context
import android.provider.ContactsContract

internal class ContactsLoader(private val context: Context) {
    suspend fun load(): List<Contact> {
        val result = ArrayList<Contact>()
        val seen = HashSet<String>()
        try {
            context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.STARRED
                ),
                null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC"
            )?.use { c ->
                while (c.moveToNext()) {
                    // Cursor indices 0, 1 and 2 follow the projection order: name, number,
                    // starred.
                    val name = c.getString(0)?.trim().orEmpty()
                    val raw = c.getString(1)?.trim().orEmpty()
                    if (name.isEmpty() || raw.isEmpty()) continue
                    val digits = raw.filter { it.isDigit() }
                    // Numbers with fewer than six digits are skipped.
                    if (digits.length < 6) continue
                    // The key is the last nine digits, or all of them if there are fewer. For
                    // example, "+48 600 700 800" and "600-700-800" both give 600700800, so only
                    // the first row read is kept.
                    val key = digits.substring(digits.length - minOf(9, digits.length))
                    if (seen.add(key)) {
                        // A contact counts as starred only when the column holds 1.
                        result.add(Contact(name, raw, c.getInt(2) == 1))
                    }
                }
            }
        } catch (e: Exception) {
            // A failed query keeps whatever contacts were read so far
        }
        return result.sortedWith(ComparatorFactory())
    }
}
