/*
 * Draws the comment composer row: a round badge, a rounded text field and a send icon. It holds no
 * state of its own. The text and the send button's enabled flag come from InputFieldState, and
 * every edit or send is reported through onAction as a CommentsAction for the caller to apply.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.features.comments.state.CommentsAction
import com.melvivik.sdk.channels.main.features.comments.state.InputFieldState

@Composable
internal fun CommentsInputField(onAction: (CommentsAction) -> Unit, inputFieldState: InputFieldState) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 40dp circular badge with a caption-size label sits at the left of the row.
        Box(
            Modifier
                .size(40.dp)
                .background(Color(0xFF007BFF), shape = CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text("RW", color = Color.White, style = MaterialTheme.typography.caption)
        }
        Spacer(modifier = Modifier.width(8.dp))
        Row(
            Modifier
                .background(Color(0xFFEAF0FA), shape = RoundedCornerShape(32.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The field is controlled: it shows only inputFieldState.value, so typed text appears
            // only after the caller handles OnInputValueChange and passes in a new state.
            TextField(
                value = inputFieldState.value,
                onValueChange = { onAction.invoke(CommentsAction.OnInputValueChange(it)) },
                modifier = Modifier.weight(1f),
                placeholder = {
                    Text(text = "Enter Input")
                },
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
            // The icon stays clickable when disabled. The same isButtonEnabled flag decides at
            // click time whether CreateComment is sent and greys the tint to LightGray.
            Icon(
                Icons.Default.Send,
                contentDescription = "Send",
                modifier = Modifier
                    .clickable { if (inputFieldState.isButtonEnabled) onAction.invoke(CommentsAction.CreateComment) },
                tint = if (inputFieldState.isButtonEnabled) Color(0xFF007BFF) else Color.LightGray
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
    }
}

// Placeholder text of the comment input field
internal val commentsInputFieldPlaceholder: @Composable () -> Unit = {
    Text(
        text = "Ask a question or comment...",
        color = Color.LightGray
    )
}
