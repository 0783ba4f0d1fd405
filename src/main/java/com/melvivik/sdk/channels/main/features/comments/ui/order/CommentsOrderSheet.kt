/*
 * Shows a modal bottom sheet from which the user picks one comment ordering or filtering option.
 * The caller controls visibility through the nullable type: a non-null value shows the sheet with
 * that type's options, and null hides it. Every outcome goes back through onAction. A tapped
 * option sends its PostOrder. The close button or any move into the Hidden state sends null.
 * Because the sheet never hides itself after a choice, it stays open until the caller changes type
 * to null.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOrder
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOrderType
import com.melvivik.sdk.channels.main.R
import kotlinx.coroutines.launch

/**
 * sheetState has a default and comes first, so callers pass type and onAction by name, as the
 * preview does. The default state starts Expanded, so the sheet opens on first composition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CommentsOrderSheet(
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Expanded),
    type: PostOrderType?,
    onAction: (PostOrder?) -> Unit
) {

    val scope = rememberCoroutineScope()
    // This effect runs again whenever type changes. show and hide are suspending animations
    // launched in the remembered scope rather than the effect's own coroutine, so a running
    // animation is not cancelled when type changes again. It stops only when this composable
    // leaves composition.
    LaunchedEffect(key1 = type) {
        scope.launch {
            if (type != null) {
                sheetState.show()
            } else {
                sheetState.hide()
            }
        }
    }
    // This effect runs again on each settled state change. Hidden is reached by a swipe down, a
    // scrim tap or the hide call above, so the caller hears null for any dismissal. That includes
    // a hide it caused itself by clearing type.
    LaunchedEffect(key1 = sheetState.currentValue) {
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            onAction(null)
        }
    }

    val shape = RoundedCornerShape(
        topStart = 10.dp,
        topEnd = 10.dp
    )
    // The scrim is black at 40% opacity and dims the screen behind the sheet.
    val scrimColor = Color.Black.copy(alpha = 0.4f)

    ModalBottomSheetLayout(
        sheetContent = {
            if (type != null) {
                // Nothing is drawn while type is null, so the sheet animates out with empty
                // content.
                Column(
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This is the drag handle, a 36 by 5 dp bar. Its 2.5 dp corner radius is half
                    // the height, which gives fully rounded ends.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .width(36.dp)
                            .height(5.dp)
                            .background(
                                color = Color.Gray,
                                shape = RoundedCornerShape(2.5.dp)
                            )
                    )


                    Spacer(modifier = Modifier.height(8.dp))

                    Row(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the title all leftover width, which pins the close
                        // button to the end of the row.
                        Text(
                            text = getTitle(type),
                            modifier = Modifier.weight(1f),
                            color = Color.Black,
                            fontSize = 20.sp,
                            fontWeight = FontWeight(590)
                        )
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .background(Color.Gray, CircleShape)
                                .clickable {
                                    // Closing only reports null. The sheet hides once the caller
                                    // clears type and the effect above runs.
                                    onAction(null)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = stringResource(id = R.string.close),
                                modifier = Modifier.size(20.dp),
                                tint = Color.DarkGray
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // Choosing an option calls onAction with that PostOrder and leaves the sheet
                    // open.
                    OptionsList(type = type, onAction = onAction)
                }
            }
        },
        content = {

        },
        sheetState = sheetState,
        sheetShape = shape,
        scrimColor = scrimColor
    )

}

/**
 * The preview uses the default Expanded state, so it shows the open SORT sheet.
 */
@Preview(name = "phone", showSystemUi = true, showBackground = true, device = "spec:parent=pixel_5")
@Composable
private fun CommentsOrderSheetPreview() {
    CommentsOrderSheet(
        type = PostOrderType.SORT,
        onAction = {}
    )
}

@Composable
private fun OptionsList(
    type: PostOrderType?,
    onAction: (PostOrder?) -> Unit
) {
    // This guard returns early and draws nothing for a null type.
    if (type == null) return

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // There is one row per entry of allValues, in that order. clickable comes after padding,
        // so only the text area, not the 16 dp vertical padding, responds to taps.
        type.allValues.forEach { item ->
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp)
                    .clickable { onAction(item) },
                text = item.getFullTitle(),
                color = Color.Black,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal
            )
        }

    }
}

@Composable
private fun getTitle(type: PostOrderType): String = when (type) {
    PostOrderType.FILTER -> stringResource(id = R.string.filter)
    PostOrderType.SORT -> stringResource(id = R.string.sort)
}
