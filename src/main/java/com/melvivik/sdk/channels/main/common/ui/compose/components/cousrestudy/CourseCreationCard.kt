/*
 * Renders a selectable course card in Compose: a header with the course image, a checkbox and an
 * optional tutor avatar, then a text block with the title, the tutor name and the video and
 * question counts. CourseCreationCard wraps both in a Material Card that passes the course name to
 * onClick and gets a gradient border when checked. Title reports signed height changes for its
 * title and meta texts through a callback, and the card sums them into a remembered Dp that sizes
 * a trailing Spacer. Each report is the difference from the last height that text sent, so the sum
 * tracks the current one-line heights of both texts.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelStat
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import imageloader.AsyncImage as b

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CourseCreationCard(
    checked: Boolean,
    course: CoursePojo,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Accumulates the heights reported by the text layouts of Title
    val paddingState = remember {
        // Starts at 0dp so the first reports add onto nothing; remember keeps the running sum
        // across recompositions, and writing to it recomposes the Spacer.
        mutableStateOf(0.dp)
    }

    // The click hands back courseName, not title, so callers identify the course by its name.
    Card(
        onClick = { onClick(course.courseName) },
        modifier = if (checked) {
            // The border reuses the card's 16dp corner shape so the gradient follows the rounded
            // edge; an unchecked card passes the caller's modifier through unchanged.
            modifier.border(
                width = 2.dp,
                brush = Brush.horizontalGradient(
                    listOf(
                        colorResource(R.color.btnStartColor),
                        colorResource(R.color.btnMiddleColor),
                        colorResource(R.color.btnEndColor)
                    )
                ),
                shape = RoundedCornerShape(16.dp)
            )
        } else modifier,
        shape = RoundedCornerShape(16.dp),
        backgroundColor = pearsonChannelsColors.courseTitleBackground
    ) {
        // The 4dp inner padding applies to the header and the text block alike.
        Column(modifier = Modifier.padding(4.dp)) {
            Header(
                checked,
                course,
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )

            // Each text layout in Title reports the change in its height, and it is added here. A
            // two-line text counts as 0, and a one-line text counts as its own height, so the Spacer
            // below makes up the missing line.
            Title(course) {
                // Deltas can be negative, for example when a title reflows from one line to two,
                // so the sum can shrink as well as grow.
                paddingState.value += it
            }

            // Sized last from the accumulated value, so it reflects layouts reported in earlier
            // passes.
            Spacer(Modifier.height(paddingState.value))
        }
    }
}

/**
 * Checked and unchecked previews share the same course data, so only the border differs between
 * them.
 */
@Preview(name = "Checked / With tutor", showBackground = true)
@Composable
private fun CourseCreationCardCheckedPreview() {
    PearsonChannelsTheme {
        CourseCreationCard(
            checked = true,
            course = CoursePojo(
                courseName = "",
                imageUrl = "https://www.images.com/1",
                tutorImage = "https://www.images.com/2",
                title = "My Favorite Course _ Remember to stay hungry, stay a great host",
                tutorName = "Jordan",
                stats = ChannelStat(
                    questions = "12",
                    videos = "13",
                ),
                subtitle = "",
                source = "",
                type = ChannelType.HYBRID,
                comingSoon = false,
                channelCategory = null
            ),
            onClick = {},
            modifier = Modifier
        )
    }
}

/**
 * Same course data as the checked preview, shown without the gradient border.
 */
@Preview(name = "Unchecked / With tutor", showBackground = true)
@Composable
private fun CourseCreationCardUncheckedPreview() {
    PearsonChannelsTheme {
        CourseCreationCard(
            checked = false,
            course = CoursePojo(
                courseName = "",
                imageUrl = "https://www.images.com/1",
                tutorImage = "https://www.images.com/2",
                title = "My Favorite Course _ Remember to stay hungry, stay a great host",
                tutorName = "Jordan",
                stats = ChannelStat(
                    questions = "12",
                    videos = "13",
                ),
                subtitle = "",
                source = "",
                type = ChannelType.HYBRID,
                comingSoon = false,
                channelCategory = null
            ),
            onClick = {},
            modifier = Modifier
        )
    }
}

/**
 * Stacks three layers in a Box: the image fills the width, the checkbox sits at the top end, and
 * the avatar sits at the bottom start.
 */
@Composable
private fun Header(checked: Boolean, course: CoursePojo, modifier: Modifier) {
    Box(modifier = modifier) {
        val imageUrl = course.imageUrl

        // b is given the course image URL with a full-width, 96dp-high box clipped to 12dp
        // corners, and FillBounds stretches the content to that box regardless of its own aspect
        // ratio.
        b(
            imageUrl,
            Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(96.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.FillBounds
        )

        // The 4dp padding sits inside the 32dp size, which leaves 24dp for the checkbox content.
        CourseCheckbox(
            checked,
            Modifier
                .align(Alignment.TopEnd)
                .size(32.dp)
                .padding(4.dp)
        )

        // A blank tutorImage skips the avatar entirely instead of drawing an empty circle.
        if (course.tutorImage.isNotBlank()) {
            b(
                course.tutorImage,
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(4.dp)
                    .size(32.dp)
                    .aspectRatio(1f)
                    .border(
                        2.dp,
                        pearsonChannelsColors.courseTutorAvatarBorder,
                        CircleShape
                    )
                    .clip(CircleShape)
            )
        }
    }
}

/**
 * Holds the last height reported by each text so that every callback can send only the change
 * since the previous report.
 */
@Composable
private fun Title(course: CoursePojo, onTextLayout: (Dp) -> Unit) {
    val density = LocalDensity.current
    // These two values persist across recompositions; without them each layout would resend its
    // full height and the card's sum would keep growing.
    val titleHeight = remember { mutableStateOf(0.dp) }
    val metaHeight = remember { mutableStateOf(0.dp) }

    Text(
        text = course.title,
        modifier = Modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp),
        color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        onTextLayout = { textLayoutResult ->
            val height = textLayoutResult.run {
                // Say a one-line title lays out at 24dp: the first report is 24 - 0 = 24 and
                // titleHeight becomes 24dp. If it later wraps to two lines, the report is 0 - 24 =
                // -24 and the card's sum drops back by that amount.
                if (lineCount == 2) {
                    0.dp
                } else {
                    with(density) { size.height.toDp() }
                }
            }
            onTextLayout(height - titleHeight.value)
            titleHeight.value = height
        }
    )

    // The tutor line sends no height report, because it is limited to one line and either it or
    // the invisible placeholder below is always laid out.
    if (course.tutorName.isNotBlank()) {
        Text(
            text = course.tutorName,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }

    val context = LocalContext.current

    // Either count may be null, and a null count is left out of the meta line instead of being
    // shown as text.
    val questions: String? = course.stats.questions
    val videos: String? = course.stats.videos
    val videosLabel = context.getString(R.string.channel_card_meta_data_videos)
    val questionsLabel = context.getString(R.string.channel_card_meta_data_questions)

    // Videos come first: with videos "13" and questions "12" the line reads "13 <videos label> •
    // 12 <questions label>", and with only one count there is no separator.
    listOfNotNull(
        videos?.let { "$it $videosLabel" },
        questions?.let { "$it $questionsLabel" }
    )
        .joinToString(separator = " \u2022 ").apply {
            // An empty string means both counts were null, so nothing is laid out and any height
            // the meta text reported earlier is taken back.
            if (isNotEmpty()) {
                // The meta text is the only one that uses the shared Padding values instead of
                // literal dp values.
                val padding = Padding
                Text(
                    text = this,
                    modifier = Modifier
                        .padding(horizontal = padding.dp4)
                        .padding(top = padding.dp4)
                        .fillMaxWidth(),
                    color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                    overflow = TextOverflow.Visible,
                    maxLines = 2,
                    onTextLayout = { textLayoutResult ->
                        val height = textLayoutResult.run {
                            // This follows the same rule as the title: two lines report 0, and any
                            // other line count reports its measured height converted with the
                            // current density.
                            if (lineCount == 2) {
                                0.dp
                            } else {
                                with(density) { size.height.toDp() }
                            }
                        }
                        onTextLayout(height - metaHeight.value)
                        metaHeight.value = height
                    },
                    style = MaterialTheme.typography.body1.copy(fontSize = 12.sp),
                )
            } else {
                // SideEffect runs after the composition is applied, so the callback and the state
                // write stay out of the composition itself. The nonzero check sends the negative
                // only once, not on every recomposition.
                SideEffect {
                    if (metaHeight.value != 0.dp) {
                        onTextLayout(-metaHeight.value)
                        metaHeight.value = 0.dp
                    }
                }
            }
        }

    // Uses the same font size, weight and line height as the tutor line, so the card keeps the
    // same height with or without a tutor name.
    if (course.tutorName.isBlank()) {
        // Invisible placeholder that takes the place of the tutor line
        Text(
            text = "Tutor",
            modifier = Modifier.alpha(0f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    // Adds fixed 4dp space below the text block, separate from the card's variable Spacer.
    Spacer(modifier = Modifier.size(4.dp))
}
