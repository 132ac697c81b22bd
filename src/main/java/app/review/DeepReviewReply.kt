package app.review

// Wynik wywołania /review.
data class DeepReviewReply(
    val verdict: String,
    val confidence: Float,
    val message: String,
    val description: String,
    val userClaim: String
) {
    // Odpowiedź błędu z samym komunikatem.
    constructor(message: String) : this("error", 0f, message, "", "none")
}
