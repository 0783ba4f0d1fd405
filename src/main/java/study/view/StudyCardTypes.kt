/*
 * Groups the string resource IDs that label each kind of study card in a companion object, so
 * callers read them without an instance; @StringRes lets lint check that they are used as string
 * IDs.
 */
package study.view

import androidx.annotation.StringRes
import com.dratetia.study.R

class StudyCardTypes {
    companion object {
        @StringRes
        val aiStudyToolCardsType = R.string.study_card_type_ai_study_tool_cards
        @StringRes
        val myCardsType = R.string.study_card_type_my_cards
        @StringRes
        val keyTermCardsType = R.string.study_card_type_key_term_cards
        @StringRes
        val expertCardsType = R.string.study_card_type_expert_cards
        @StringRes
        val plusCardsType = R.string.study_card_type_pearson_plus_cards
    }
}
