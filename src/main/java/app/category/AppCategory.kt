package app.category

/**
 * What a block covers, with the three steps its how-it-works demo shows. The order matters:
 * ordinals 0-5 are feeds (drawn by drawFeedDemo), 6 and up are tools (drawToolDemo).
 */
enum class AppCategory(val steps: List<String>) {
    TIKTOK(listOf("Otwierasz TikToka i zaczynasz przewijać", "RenreRio zasłania feed", "Wiadomości i profil działają dalej")),
    INSTAGRAM(listOf("Przewijasz Instagrama", "RenreRio zasłania posty i rolki", "Relacje i wiadomości działają dalej")),
    YT_SHORTS(listOf("Wchodzisz w Shorts", "RenreRio zasłania Shorts", "Zwykłe filmy działają dalej")),
    YT_HOME(listOf("Otwierasz YouTube", "RenreRio zasłania polecane", "Wyszukiwarka i subskrypcje działają dalej")),
    TWITTER(listOf("Przewijasz X", "RenreRio zasłania oś czasu", "Wiadomości działają dalej")),
    REDDIT(listOf("Przewijasz Reddita", "RenreRio zasłania feed", "Wyszukiwarka działa dalej")),
    WEBSITES(listOf("Wpisujesz adres strony", "RenreRio zasłania stronę z listy", "Inne strony działają dalej")),
    APPS(listOf("Otwierasz aplikację z listy", "RenreRio ją zasłania", "Partner może dać Ci czas")),
    FOCUS(listOf("Włączasz skupienie na wybrany czas", "Rozpraszacze są zablokowane", "Po czasie wszystko wraca")),
    DETOX(listOf("Wybierasz aplikacje na detoks", "Przez dzień są zablokowane", "Każdy dzień buduje passę")),
}
