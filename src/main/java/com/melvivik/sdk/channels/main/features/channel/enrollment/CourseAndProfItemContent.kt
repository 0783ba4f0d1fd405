/*
 * Returns a lazy-list item renderer that, given an index, looks up one course with its sections
 * and draws them. The header row shows a tinted course icon beside the course name and code. Below
 * it, each section becomes its own tappable block listing the professor, meeting time and term
 * start date. Taps go through CourseAndProfSearchResultClick, which forwards the course and that
 * section to onAction. The lambda reads items[index] directly, so an index outside items throws.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind as hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.extensions.prettyDateFormat
import com.melvivik.sdk.channels.main.utils.nsp

// Content of one search result item: the course header followed by its clickable sections
internal fun CourseAndProfItemContent(
    items: List<Pair<EnrollmentCourse, List<EnrollmentSection>>>,
    onAction: (EnrollmentAction) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val (course, sections) = items[index]
    Column {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no content description, accessibility services treat the icon as decorative;
            // its tint comes from the same theme color as the header text.
            Icon(
                painter = painterResource(id = R.drawable.ic_publish_enrollment_course),
                contentDescription = null,
                modifier = Modifier
                    .width(24.dp)
                    .height(23.dp),
                tint = getPearsonChannelsColors().enrollmentSuggestionColor
            )
            // A null name or code becomes an empty string while the separator stays, so a course
            // named "Biology" with no code reads "Biology - ".
            Text(
                text = "${course.name ?: ""} - ${course.code ?: ""}",
                color = getPearsonChannelsColors().enrollmentSuggestionColor,
                style = pearsonchannelsTypography.h4.copy(
                    fontSize = 20.nsp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = hind,
                    lineHeight = 24.nsp
                ),
                modifier = Modifier.fillMaxSize()
            )
        }
        // Keeps a 12 dp gap between the course header and the first section block.
        VerticalSpacer(12.dp)
        // clickable comes before padding in the modifier chain, so the 32 dp inset on both sides
        // is still part of the tap area; each section builds its own click object that captures
        // that section.
        sections.forEach { section ->
            Column(
                Modifier
                        .clickable(

                            onClick = CourseAndProfSearchResultClick(
                                onAction,
                                course,
                                section
                            )

                        )
                        .padding(horizontal = 32.dp)) {
                // A missing professor or professor name leaves only the localized prof label and a
                // space, then " - " and the meeting time.
                Text(
                    text="${stringResource(id = R.string.prof)} " +
                            "${section.professor?.name ?: ""} - ${section.meetingTime}",
                    style = pearsonchannelsTypography.h4.copy(
                        color = getPearsonChannelsColors().enrollmentSuggestionColor,
                        fontSize = 17.nsp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = hind,
                        lineHeight = 24.nsp
                    ),
                    modifier = Modifier.fillMaxSize()
                )
                // termStartDate is formatted with prettyDateFormat only when present; otherwise
                // this muted line shows just the localized label and a trailing space.
                Text(
                    text = "${stringResource(id = R.string.will_start_on)} " +
                            "${section.termStartDate?.prettyDateFormat() ?: ""}",
                    style = pearsonchannelsTypography.h4.copy(
                        color = getPearsonChannelsColors().defaultButtonTextMuted,
                        fontSize = 17.nsp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = hind,
                        lineHeight = 24.nsp
                    ),
                    modifier = Modifier.fillMaxSize()
                )
                // The spacer sits inside the clickable column, so the 12 dp gap after each section
                // also responds to taps.
                VerticalSpacer(12.dp)

            }
        }
    }
}
