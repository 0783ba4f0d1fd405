/*
 * Pairs each study tool with a drawable icon and a string label resource, so a screen can draw an
 * entry from the enum value alone.
 */
package app.library.card

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dratetia.libraryview.R

enum class StudyTool(
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int
) {
    STUDY(R.drawable.ic_info_studyhelp, R.string.study_prep),
    AI_STUDY(R.drawable.ic_info_ai_study, R.string.pearson_plus_ai_study),
    FLASH_CARD(R.drawable.ic_info_flashcard, R.string.flashcard),
    AUDIO(R.drawable.ic_info_audiobook, R.string.audiobook),
}
