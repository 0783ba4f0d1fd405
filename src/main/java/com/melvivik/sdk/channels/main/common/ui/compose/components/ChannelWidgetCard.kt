/*
 * Draws a clickable course card: a rounded image box with overlays on top of it, followed by the
 * course title, tutor name and a video and question count line. The layout splits on isTablet. On
 * phones the tutor avatar sits on the image's bottom-start corner and the texts stack below. On
 * tablets the avatar moves into a row under the image, next to a column of larger texts. The image
 * box's measured width is kept in the headerTextHeight state and passed to the text composables as
 * their maximum width. HeaderText separately measures the title's full height to choose maxLines
 * when useMaxLines is set, and the preview functions at the end render the add-button states.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy.CourseButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy.CourseButtonState
import com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy.SourceLabel
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.dpToSp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.helpers.CdnTokenProvider
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen
import kotlin.math.floor

/**
 * Card showing a course with its image, tutor and metadata.
 */
@Composable
fun ChannelWidgetCard(
    course: CoursePojo,
    isAllowedCourseCreation: Boolean,
    isAdded: Boolean,
    isPending: Boolean,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier
        .height(96.dp)
        .width(128.dp),
    useMaxLines: Boolean = false,
    onClick: (CoursePojo) -> Unit = {},
    onAddClick: (String) -> Unit = {},
) {
    // density converts the image box's measured pixel width to Dp inside onSizeChanged.
    val density = LocalDensity.current
    val context = LocalContext.current
    // Tablets get Padding.dp8 around the content and Radius.medium image corners, and phones get
    // Padding.dp4 and Radius.large. The card itself always uses Radius.large.
    val padding = if (isTablet) Padding.dp8 else Padding.dp4
    val roundedCornerShape = if (isTablet) Radius.medium else Radius.large
    Card(
        modifier = modifier.wrapContentWidth(),
        shape = RoundedCornerShape(Radius.large),
        backgroundColor = pearsonChannelsColors.courseTitleBackground,
    ) {
        // Explore courses never show the add button; see the condition before CourseButton.
        val isExploreCourse = course.type == ChannelType.EXPLORE
        // Despite its name, this holds the measured width of the image box. It starts at 0.dp, so
        // on the first frame the text widths and the tablet Row are capped at 0.dp until
        // onSizeChanged stores the real width and triggers a recomposition.
        var headerTextHeight: Dp by remember { mutableStateOf(0.dp) }
        // AI-generated courses get a vertical gradient painted behind the image, running from
        // black at the top to a light colour at the bottom. It shows wherever the faded or
        // letterboxed image leaves the box uncovered.
        val gradientBackground = if (course.isAiGen) {
            Modifier.background(
                Brush.verticalGradient(
                    0.0f to Color.Black,
                    0.25f to Color(0xFF0C172D),
                    1f to Color(0xFFC3C7CD)
                )
            )
        } else Modifier
        // FillHeight keeps the AI image's full height and may leave side gaps that show the
        // gradient, while Crop fills the box and trims whatever overflows.
        val contentScale = if (course.isAiGen) {
            ContentScale.FillHeight
        } else {
            ContentScale.Crop
        }
        // The whole column is clickable, so a tap on the image or on any text reports
        // onClick(course).
        Column(
            Modifier
                .clickable { onClick(course) }
                .padding(padding)
        ) {
            // Children of this Box draw in order, so the tutor avatar, add button and source label
            // are drawn on top of the image.
            Box(Modifier) {
                Box(
                    imageModifier
                        .align(Alignment.Center)
                        .onSizeChanged {
                            // The width, not the height, is recorded, converted from pixels. For
                            // example, 256 px at density 2.0 gives 128.dp, which matches the
                            // default imageModifier width.
                            with(density) { headerTextHeight = it.width.toDp() }
                        }
                        .clip(RoundedCornerShape(roundedCornerShape))
                        .then(gradientBackground)
                ) {
                    // Each load of the course image sends CdnTokenProvider.cdnToken in an
                    // "etext-cdn-token" header, while TutorImage loads its URL without that
                    // header.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(course.imageUrl)
                            .addHeader("etext-cdn-token", CdnTokenProvider.cdnToken)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .matchParentSize()
                            .then(
                                if (course.isAiGen) {
                                    // Offscreen compositing makes the DstIn rectangle act only on
                                    // this image's layer. The gradient goes from opaque at the top
                                    // to transparent at the bottom, so the image keeps its top and
                                    // fades out downward, revealing the gradient background behind
                                    // it.
                                    Modifier
                                        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                                        .drawWithContent {
                                            drawContent()
                                            drawRect(
                                                brush = Brush.verticalGradient(
                                                    listOf(Color.Black, Color.Transparent)
                                                ),
                                                blendMode = BlendMode.DstIn
                                            )
                                        }
                                } else {
                                    Modifier
                                }
                            ),
                        contentScale = contentScale
                    )
                }
                // On phones the avatar overlays the image's bottom-start corner, and on tablets it
                // is drawn in the row below the image instead.
                if (!isTablet)
                    TutorImage(
                        course = course, modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(Padding.dp4)
                            .size(IconSize.menu)
                    )
                // The add button appears only when course creation is allowed and the course is
                // neither an explore course nor AI-generated.
                if (
                    isAllowedCourseCreation &&
                    !isExploreCourse &&
                    !course.isAiGen
                ) CourseButton(
                    {
                        // The add callback receives the course title, not the whole course.
                        onAddClick(course.title)
                    },
                    when {
                        // Pending wins over added: with isPending and isAdded both true the state
                        // is PENDING, and with neither it is PLUS.
                        isPending -> CourseButtonState.PENDING
                        isAdded -> CourseButtonState.ADDED
                        else -> CourseButtonState.PLUS
                    },
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(if (isTablet) 8.dp else 4.dp),
                    {
                        // The last lambda opens the course, the same as a tap on the card.
                        onClick(course)
                    },
                )

                // The source label is shown only on tablets with a non-empty source. Its click
                // lambda does nothing, and the localized string is passed as its third argument.
                if (isTablet && course.source.isNotEmpty()) {
                    val contentDescription =
                        context.getString(R.string.channel_card_source_field)
                    SourceLabel(
                        { },
                        Modifier
                            .align(Alignment.TopStart)
                            .padding(8.dp),
                        contentDescription,
                    )
                }
            }
            if (isTablet) {
                // Binding the Row to the measured image width keeps the avatar and text column
                // from growing wider than the image.
                Row(modifier = Modifier.width(headerTextHeight)) {
                    // The negative y offset lifts the avatar 11dp so that it overlaps the image's
                    // bottom edge.
                    TutorImage(
                        course = course,
                        modifier = Modifier
                            .offset(y = (-11).dp)
                            .padding(horizontal = 15.dp)
                            .size(IconSize.tutor)
                    )
                    Column(
                        verticalArrangement = Arrangement.SpaceAround,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The same value goes into the style and into lineHeightSp, so
                        // HeaderText's line-count arithmetic matches the line height the text is
                        // actually drawn with.
                        val lineHeight = dpToSp(24.dp)
                        HeaderText(
                            course = course,
                            lineHeightSp = lineHeight,
                            style = MaterialTheme.typography.overline.copy(
                                fontSize = dpToSp(20.dp),
                                letterSpacing = 0.025.em,
                                lineHeight = lineHeight,
                            ),
                            useMaxLines = useMaxLines
                        )
                        TutorText(
                            course = course,
                            imageSizeWidth = headerTextHeight,
                            style = pearsonchannelsTypography.caption.copy(
                                lineHeight = dpToSp(20.dp),
                                fontSize = dpToSp(16.dp),
                                letterSpacing = 0.015.em,
                            ),
                        )
                        CourseMetaData(
                            course = course,
                            imageSizeWidth = headerTextHeight,
                            style = pearsonchannelsTypography.caption.copy(
                                lineHeight = dpToSp(16.dp),
                                fontSize = dpToSp(14.dp),
                                letterSpacing = 0.015.em,
                            ),
                        )
                    }
                }
            } else {
                // The phone title gets imageSizeWidth as its width cap, while the tablet title is
                // bounded by the Row width instead.
                val lineHeight = dpToSp(20.dp)
                HeaderText(
                    course = course,
                    imageSizeWidth = headerTextHeight,
                    lineHeightSp = lineHeight,
                    style = MaterialTheme.typography.overline.copy(
                        fontSize = dpToSp(16.dp),
                        lineHeight = lineHeight,
                    ),
                    useMaxLines = useMaxLines
                )
                TutorText(
                    course = course,
                    imageSizeWidth = headerTextHeight,
                    style = MaterialTheme.typography.subtitle1.copy(
                        fontSize = dpToSp(14.dp),
                    ),
                )
                CourseMetaData(
                    course = course,
                    imageSizeWidth = headerTextHeight,
                    style = pearsonchannelsTypography.overline.copy(
                        fontSize = dpToSp(10.dp),
                    ),
                )
            }
            // Leaves a small gap below the last text line, inside the clickable area.
            Spacer(Modifier.size(Padding.dp4))
        }
    }
}

@Composable
private fun HeaderText(
    course: CoursePojo,
    imageSizeWidth: Dp? = null,
    lineHeightSp: TextUnit,
    style: TextStyle,
    useMaxLines: Boolean
) {
    // Non-compact screens give the title Padding.dp8 top padding instead of Padding.dp4.
    val isExpandedScreen = !LocalContext.current.isCompactScreen()
    val density = LocalDensity.current
    // Stored in sp so it can be divided directly by lineHeightSp. Being remembered state, an
    // update recomposes the title with a new maxLines.
    var courseTitleFullContentHeightSp by remember { mutableStateOf(0.sp) }
    // Number of lines the title takes at full height; 2 when not measurable yet
    val maxLinesCount = if (courseTitleFullContentHeightSp.value > lineHeightSp.value) {
        // Example: a full height of 60sp with a 20sp line height gives floor(3.0) = 3. A height at
        // or below one line height, including the initial 0.sp, gives Int.MAX_VALUE, so the first
        // layout is effectively unlimited and the full height can be measured.
        floor(courseTitleFullContentHeightSp.value / lineHeightSp.value).toInt()
            .takeIf { it > 0 } ?: 2
    } else {
        Int.MAX_VALUE
    }
    Text(
        text = course.title,
        modifier = Modifier
            .padding(
                start = Padding.dp4,
                top = if (isExpandedScreen) Padding.dp8 else Padding.dp4,
                end = Padding.dp4
            )
            .then(
                if (imageSizeWidth != null) {
                    Modifier.widthIn(max = imageSizeWidth)
                } else Modifier
            )
            .onSizeChanged { size ->
                // Keeps the first non-zero measured height of the full title, taken once the title
                // has been laid out at a non-zero width
                if (size.width > 0) courseTitleFullContentHeightSp =
                    courseTitleFullContentHeightSp.takeIf { it.value > 0f }
                        ?: with(density) { size.height.toSp() }
            },
        color = pearsonChannelsColors.courseTitleOnBackgroundPrimary,
        fontWeight = FontWeight.SemiBold,
        style = style,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (useMaxLines) (maxLinesCount - 1).takeIf { it > 0 }
            ?: 1 else 3,
    )
}

@Composable
private fun TutorText(course: CoursePojo, imageSizeWidth: Dp, style: TextStyle) {
    // A blank tutor name renders nothing, so it takes no vertical space.
    if (course.tutorName.isNotBlank()) {
        Text(
            text = course.tutorName,
            modifier = Modifier
                .padding(horizontal = Padding.dp4)
                .widthIn(max = imageSizeWidth),
            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
            style = style,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
private fun CourseMetaData(course: CoursePojo, imageSizeWidth: Dp, style: TextStyle) {
    val context = LocalContext.current
    // Either count may be null, and a missing count is left out of the line rather than shown as
    // zero.
    val questions = course.stats.questions
    val videos = course.stats.videos
    val videoSuffix = context.getString(R.string.channel_card_meta_data_videos)
    val questionSuffix = context.getString(R.string.channel_card_meta_data_questions)
    // Example: videos = 5 and questions = null give "5 " plus the videos suffix, and both present
    // are joined with a spaced bullet. When both are null the string is empty and no Text is
    // emitted.
    val metaData = listOfNotNull(
        videos?.let { "$it $videoSuffix" },
        questions?.let { "$it $questionSuffix" },
    ).joinToString(separator = " \u2022 ")
    if (metaData.isNotEmpty()) {
        Text(
            text = metaData,
            modifier = Modifier
                .padding(horizontal = Padding.dp4)
                .widthIn(max = imageSizeWidth),
            color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
            fontWeight = FontWeight.Medium,
            style = style,
            overflow = TextOverflow.Visible,
            maxLines = 2,
        )
    }
}

@Composable
private fun TutorImage(course: CoursePojo, modifier: Modifier) {
    // A blank tutorImage URL draws nothing, including the border. Otherwise the image is forced
    // square, bordered and clipped to a circle.
    if (course.tutorImage.isNotBlank()) AsyncImage(
        model = course.tutorImage,
        contentDescription = null,
        modifier = modifier
            .aspectRatio(1f)
            .border(2.dp, pearsonChannelsColors.courseTutorAvatarBorder, CircleShape)
            .clip(CircleShape),
    )
}

//---------------------------------------------------------------------------
// PREVIEW

@EdPreviewAllDevices(
    printedAs = "Course Card",
)
@Composable
private fun ChannelCardPreview() = PearsonChannelsTheme {
    // Each preview runs inside chEspFacc's scope to obtain channel1, a phone layout with isTablet
    // false.
    with(chEspFacc) {
        ChannelWidgetCard(
            isAllowedCourseCreation = false,
            isPending = false,
            isAdded = false,
            course = channel1,
            isTablet = false,
        )
    }
}

@EdPreviewAllDevices(
    printedAs = "Course Card",
)
@Composable
private fun ChannelCardAddingInProgressPreview() = PearsonChannelsTheme {
    // Shows the add button in its pending state.
    with(chEspFacc) {
        ChannelWidgetCard(
            isAllowedCourseCreation = true,
            onAddClick = { },
            isPending = true,
            isAdded = false,
            course = channel1,
            isTablet = false,
        )
    }
}

@EdPreviewAllDevices(
    printedAs = "Course Card",
)
@Composable
private fun ChannelCardAddedPreview() = PearsonChannelsTheme {
    // Shows the add button in its added state.
    with(chEspFacc) {
        ChannelWidgetCard(
            isAllowedCourseCreation = true,
            onAddClick = { },
            isPending = false,
            isAdded = true,
            course = channel1,
            isTablet = false,
        )
    }
}

@EdPreviewAllDevices(
    printedAs = "Course Card",
)
@Composable
private fun ChannelCardAddDisablePreview() = PearsonChannelsTheme {
    // With course creation disallowed the add button is hidden, even though onAddClick is
    // supplied.
    with(chEspFacc) {
        ChannelWidgetCard(
            isAllowedCourseCreation = false,
            onAddClick = { },
            isPending = false,
            isAdded = false,
            course = channel1,
            isTablet = false,
        )
    }
}
