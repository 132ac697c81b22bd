/*
 * A phone contact offered for an invite (ContactsLoader reads them), and the order the invite list
 * shows them in: starred contacts first, then by name.
 */
package app.pairing

data class Contact(val name: String, val number: String, val starred: Boolean)

class ComparatorFactory : Comparator<Contact> {
    override fun compare(a: Contact, b: Contact): Int =
        compareBy<Contact>({ !it.starred }, { it.name.lowercase() }).compare(a, b)
}
