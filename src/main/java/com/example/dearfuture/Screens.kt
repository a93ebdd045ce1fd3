package com.example.dearfuture

/**
 * The app's navigation routes. A "{...}" token in a route is filled with an id by plain text
 * replacement. The add forms open empty under their plain route, and in edit mode with
 * "?letterId=" or "?capsuleId=" appended.
 */
sealed class Screens(val route: String) {
    object Home : Screens("home")
    object Letters : Screens("letters")
    object Capsules : Screens("capsules")
    object LetterAdd : Screens("letter_add")
    /**
     * The "{letterId}" token must match the navArgument name in DearFutureApp and the replace() in
     * openLetterAction.
     */
    object LetterDetail : Screens("letter_detail/{letterId}")
    object CapsuleAdd : Screens("capsule_add")
    object CapsuleDetail : Screens("capsule_detail/{capsuleId}")
}
