package app.renrerio.ui

/** Regula przypisana do pakietu [pkg], przechowujaca regule [rule]. */
class PackageRule(
    val pkg: String,
    val rule: Rule?,
) : Rule()
