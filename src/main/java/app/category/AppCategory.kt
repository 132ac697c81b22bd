package app.category

/**
 * What a block covers, with its name and the three steps its how-it-works demo shows. The order matters:
 * ordinals 0-5 are feeds (drawn by drawFeedDemo), 6 and up are tools (drawToolDemo).
 */
enum class AppCategory(val label: String, val steps: List<String>) {
    TIKTOK("TikTok", listOf("Otwierasz TikToka i zaczynasz przewijać", "RenreRio zasłania feed", "Wiadomości i profil działają dalej")),
    INSTAGRAM("Instagram", listOf("Przewijasz Instagrama", "RenreRio zasłania posty i rolki", "Relacje i wiadomości działają dalej")),
    YT_SHORTS("YouTube Shorts", listOf("Wchodzisz w Shorts", "RenreRio zasłania Shorts", "Zwykłe filmy działają dalej")),
    YT_HOME("YouTube", listOf("Otwierasz YouTube", "RenreRio zasłania polecane", "Wyszukiwarka i subskrypcje działają dalej")),
    TWITTER("X", listOf("Przewijasz X", "RenreRio zasłania oś czasu", "Wiadomości działają dalej")),
    REDDIT("Reddit", listOf("Przewijasz Reddita", "RenreRio zasłania feed", "Wyszukiwarka działa dalej")),
    WEBSITES("Strony", listOf("Wpisujesz adres strony", "RenreRio zasłania stronę z listy", "Inne strony działają dalej")),
    APPS("Aplikacje", listOf("Otwierasz aplikację z listy", "RenreRio ją zasłania", "Partner może dać Ci czas")),
    FOCUS("Skupienie", listOf("Włączasz skupienie na wybrany czas", "Rozpraszacze są zablokowane", "Po czasie wszystko wraca")),
    DETOX("Detoks", listOf("Wybierasz aplikacje na detoks", "Przez dzień są zablokowane", "Każdy dzień buduje passę")),
}
