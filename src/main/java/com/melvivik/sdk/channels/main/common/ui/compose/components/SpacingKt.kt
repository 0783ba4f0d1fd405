/*
 * Makes spacers sized only by padding. HorizontalSpacer uses end padding and VerticalSpacer uses
 * top padding, so each takes up value in one direction and zero in the other.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun HorizontalSpacer(value: Dp) =
    Spacer(modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = value, bottom = 0.dp))

@Composable
fun VerticalSpacer(value: Dp) =
    Spacer(modifier = Modifier.padding(start = 0.dp, top = value, end = 0.dp, bottom = 0.dp))
