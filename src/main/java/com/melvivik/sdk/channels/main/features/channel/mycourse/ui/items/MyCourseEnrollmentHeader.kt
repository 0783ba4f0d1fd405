/*
 * Renders a tappable enrollment summary row: a textbook thumbnail or placeholder on the left, with
 * a title and a description stacked beside it. The nullable EnrollmentDataWithTextBook is passed
 * unchanged to EnrollmentImage, getTitle and getDescription. Each of these picks its image or text
 * from which of school, course, section and textbook are present. With a null enrollment, the row
 * shows the placeholder image and two prompt strings from resources, as the preview shows.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentDataWithTextBook
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind as hind

import imageloading.NetworkImage

@Composable
public fun MyCourseEnrollmentHeader(
    modifier: Modifier = Modifier,
    enrollmentData: EnrollmentDataWithTextBook?,
    onClick: () -> Unit,
) {
    // Modifiers apply in order: border and background span the full width, clickable covers the
    // whole row, and the 4dp padding is inset inside the tappable area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(Border.tiny, pearsonChannelsColors.lightBorderColor, RoundedCornerShape(8.dp))
            .background(pearsonChannelsColors.enrollmentBackgroundColor)
            .clickable(onClick = onClick)
            .padding(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The textbook is null both when enrollmentData is null and when it has no textbook;
        // either case shows the placeholder.
        EnrollmentImage(enrollmentData?.textBook)
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 6.dp)
        ) {
            Text(
                text = getTitle(enrollmentData),
                style = pearsonchannelsTypography.caption.copy(
                    fontSize = 14.sp,
                    fontFamily = hind,
                    lineHeight = 24.sp
                ),
                color = pearsonChannelsColors.contentTextColor
            )
            Text(
                text = getDescription(enrollmentData),
                style = pearsonchannelsTypography.caption.copy(
                    fontSize = 12.sp,
                    fontFamily = hind,
                    lineHeight = 20.sp
                ),
                color = pearsonChannelsColors.courseTitleOnBackgroundSecondary
            )
        }
    }
}

/**
 * Both branches use the same 36x52dp size, so the row keeps its height whether a thumbnail or the
 * placeholder shows. Only the network image is cropped to fill and clipped to rounded corners.
 */
@Composable
private fun EnrollmentImage(textBook: ChannelTextBook?) {
    if (textBook != null) {
        NetworkImage(
            textBook.thumb,
            Modifier
                .width(36.dp)
                .height(52.dp)
                .clip(RoundedCornerShape(4.dp)),
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = painterResource(R.drawable.ic_enrollment_questionmark),
            contentDescription = null,
            modifier = Modifier
                .width(36.dp)
                .height(52.dp)
        )
    }
}

/**
 * Branches are tested top to bottom, and the first match wins. For example, school set, course and
 * section null, textbook set skips to textBook.title. School and course set but section null, with
 * no textbook, falls to the prompt string.
 */
@Composable
private fun getTitle(enrollment: EnrollmentDataWithTextBook?): String {
    val data = enrollment?.data
    val textBook = enrollment?.textBook
    return when {
        data == null ->
            stringResource(id = R.string.personalize_your_experience)

        // Shown only when the school is the sole piece present; a null school name gives an empty
        // title.
        data.school != null && data.course == null && data.section == null && textBook == null ->
            data.school?.name ?: ""

        // Missing professor name, course name or code become empty strings, e.g. "<prof> <name> -
        // <course> -" with a trailing space when the code is null.
        data.school != null && data.course != null && data.section != null && textBook == null ->
            "${stringResource(id = R.string.prof)} ${data.section?.professor?.name ?: ""} - " +
                    "${data.course?.name ?: ""} - ${data.course?.code ?: ""}"

        // Gives the same text as the previous branch, so with school, course and section all set,
        // the textbook never changes the title.
        data.school != null && data.course != null && data.section != null && textBook != null ->
            "${stringResource(id = R.string.prof)} ${data.section?.professor?.name ?: ""} - " +
                    "${data.course?.name ?: ""} - ${data.course?.code ?: ""}"

        // Reached, for example, with no school but a textbook, or with a partial
        // school/course/section set plus a textbook.
        textBook != null -> textBook.title
        else -> stringResource(id = R.string.personalize_your_experience)
    }
}

/**
 * Depends only on the textbook, formatted as "<author>. <ordinalizedEdition>". A full course
 * selection without a textbook still shows the select-textbook prompt.
 */
@Composable
private fun getDescription(enrollment: EnrollmentDataWithTextBook?): String {
    val textBook = enrollment?.textBook
    return if (textBook != null) "${textBook.author}. ${textBook.ordinalizedEdition}"
    else stringResource(id = R.string.select_textbook_course)
}

@Preview
@Composable
private fun MyCourseEnrollmentHeaderPreview() {
    // A null enrollment exercises the fallback path: placeholder image, prompt title and prompt
    // description.
    MyCourseEnrollmentHeader(modifier = Modifier, enrollmentData = null, onClick = {})
}
