/*
 * Shows a tutor's photo, name, position and bio in a modal bottom sheet. TutorDetailsBottomSheet
 * owns the sheet state: the sheet starts hidden, a launched effect shows it once, and
 * TutorDetailsView is wrapped in PearsonModalBottomSheet along with the caller's onClose.
 * TutorDetailsView holds no state of its own, and its close button calls back up so the wrapper
 * can notify the caller and hide the sheet in a coroutine. Previews render the view alone with
 * sample tutor data inside the theme.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelTutor
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.PearsonModalBottomSheet
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import imageloading.NetworkImage
import kotlinx.coroutines.launch

/**
 * The Material modal bottom sheet state API is experimental, so the opt-in is needed for
 * rememberModalBottomSheetState and ModalBottomSheetValue.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TutorDetailsBottomSheet(
    tutor: ChannelTutor,
    onClose: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Starting Hidden lets the sheet animate in rather than appear already open, and
    // skipHalfExpanded makes show() go straight to fully expanded with no half-open stop.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )

    // The key is the remembered sheet state, which stays the same across recompositions, so show()
    // runs once each time this composable enters composition and not on every recomposition.
    LaunchedEffect(sheetState) {
        scope.launch { sheetState.show() }
    }

    // The caller's onClose goes to the wrapper as its first argument as well as being called from
    // the close button below.
    PearsonModalBottomSheet(
        onClose,
        sheetState = sheetState,
        content = {
            TutorDetailsView(
                tutor = tutor,
                onDismissClicked = {
                    scope.launch {
                        // The caller is notified before the hide animation starts. hide() suspends
                        // until the animation ends, but the scope from rememberCoroutineScope is
                        // cancelled if this composable leaves composition, so the animation may be
                        // cut short.
                        onClose()
                        sheetState.hide()
                    }
                }
            )
        },
    )
}

/**
 * Draws the sheet content from the tutor fields, with no sheet state of its own. The only way to
 * dismiss from here is through onDismissClicked.
 */
@Composable
fun TutorDetailsView(
    tutor: ChannelTutor,
    onDismissClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF071128), RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Box stacks the header row and the drag handle in the same space. The gradient fades
        // from 5% white at the top to transparent at the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.White.copy(alpha = 0.05f),
                            Color.Transparent
                        )
                    )
                )
        ) {
            // SpaceBetween puts the title at the left edge and the close button at the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // A weight of 590 falls between medium (500) and semibold (600), so the closest
                // available font face is used.
                Text(
                    modifier = Modifier
                        .padding(top = 11.dp),
                    text = stringResource(R.string.hero_about),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight(590),
                        lineHeight = 25.sp
                    )
                )

                // An Unspecified tint draws the close drawable in its own colours instead of
                // tinting it.
                IconButton(
                    onClick = { onDismissClicked() },
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .size(30.dp),
                    content = {
                        Icon(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = stringResource(R.string.close),
                            tint = Color.Unspecified
                        )
                    }
                )
            }

            // Drag handle at the top of the sheet
            Divider(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(36.dp)
                    .height(5.dp)
                    .clip(RoundedCornerShape(2.5.dp)),
                color = Color(0xFF3C3C43)
            )
        }

        VerticalSpacer(18.dp)

        // Only this body column scrolls, so the header above stays fixed. Because padding comes
        // after verticalScroll, the 24dp side inset is inside the scrolling area.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            VerticalSpacer(30.dp)

            // Modifier order matters here. The clip makes both the image and the dark background
            // circular, and the 8dp border is then drawn over the circle's edge. A null thumb is
            // passed through unchanged.
            NetworkImage(
                model = tutor.thumb,
                modifier = Modifier
                    .size(128.dp)
                    .clip(CircleShape)
                    .aspectRatio(1f)
                    .background(Color(0xFF1B1E25))
                    .border(8.dp, Color(0xFF01CBB7), CircleShape),
                placeholder = painterResource(R.drawable.ic_pearson_icon_24)
            )

            Spacer(
                modifier = Modifier
                    .height(24.dp)
            )

            // A null name, position or bio becomes an empty string, so the Text and the spacing
            // around it are still laid out.
            Text(
                text = tutor.name ?: "",
                style = TextStyle(
                    color = Color(0xFFFEFEFE),
                    fontSize = 40.sp,
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                    lineHeight = 48.sp
                )
            )

            Text(
                modifier = Modifier
                    .padding(top = 8.dp),
                text = tutor.position ?: "",
                style = TextStyle(
                    color = Color(0xFF989BA3),
                    fontSize = 15.sp,
                    fontWeight = FontWeight(400),
                    letterSpacing = 0.24.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
            )

            Spacer(
                modifier = Modifier
                    .height(24.dp)
            )

            // The column centres this Text as a whole, but TextAlign.Left makes a multi-line bio
            // start each line at the left.
            Text(
                text = tutor.bio ?: "",
                style = TextStyle(
                    color = Color(0xFFFEFEFE),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    letterSpacing = 0.4.sp,
                    textAlign = TextAlign.Left,
                    lineHeight = 24.sp
                )
            )
        }
    }
}

/**
 * The two previews show the view at the default size and on a Nexus 5 frame with system bars and a
 * background.
 */
@Preview(name = "Tutor Full")
@Preview(name = "Tutor Full", device = Devices.NEXUS_5, showSystemUi = true, showBackground = true)
@Composable
private fun HeroScreenPreview() {
    PearsonChannelsTheme {
        TutorDetailsView(
            tutor = ChannelTutor(
                id = "tutor-1",
                thumb = "https://images.example/sci-icon-bg-map.png",
                name = "Jordan Sample",
                type = null,
                position = "Educator",
                bio = "Jordan Sample is a high school science teacher with a background in physics, mathematics, and video communication. Jordan presents science topics in a clear, friendly and informative way.",
                seoUrl = null
            ),
            onDismissClicked = { },
        )
    }
}
