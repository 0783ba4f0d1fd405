package com.melvivik.sdk.channels.main.features.channel.examprep.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography

/**
 * Shows an optional problem count, then the second count with ic_radion_incorrect, an optional
 * bar, then the first count with ic_radio_correct.
 */
@Composable
internal fun ExamPrepTopicProgressIndicator(
  modifier: Modifier = Modifier,
  topicFeedProgress: Pair<Int, Int>,
  problemAssetsAmount: Int? = null,
  progressBar: (@Composable (Modifier) -> Unit)? = null,
) {
  BoxWithConstraints {
    val width = maxWidth
    // on wide layouts the progress bar takes 60% of the available width
    val progressBarWrapperModifier =
      if (width > 400.dp) {
        // For example, a 500.dp max width gives a 300.dp wrapper. At exactly 400.dp or less the
        // wrapper stays unsized.
        val progressBarWrapperWidth = width * 60 / 100
        Modifier.width(progressBarWrapperWidth)
      } else {
        Modifier
      }

    Row(
      modifier = modifier,
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
    ) {

      // The count and its 16.dp spacer are left out together when no amount is passed.
      if (problemAssetsAmount != null) {
        Text(
          text = stringResource(R.string.exam_prep_problems, problemAssetsAmount),
          color = getPearsonChannelsColors().onBackground,
          style = pearsonchannelsTypography.k(),
        )

        Spacer(modifier = Modifier.width(16.dp))
      }

      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = topicFeedProgress.second.toString(),
          color = getPearsonChannelsColors().onBackground,
          style = pearsonchannelsTypography.k(),
        )

        Image(
          painter = painterResource(R.drawable.ic_radion_incorrect),
          contentDescription = null,
          modifier = Modifier.size(18.dp).padding(start = Padding.dp4),
        )
      }

      // When the bar is null, the elvis branch adds an 8.dp spacer in place of the wrapper's
      // leading spacer, keeping a 16.dp gap either way.
      progressBar?.let {
        val progressBarWrapperModifierWeight =
          if (width > 400.dp) {
            Modifier
          } else {
            Modifier.weight(1f)
          }
        Row(
          modifier = progressBarWrapperModifierWeight,
        ) {
          Spacer(modifier = Modifier.width(8.dp))
          // The bar draws with the 60% width only if it applies the modifier it is given.
          progressBar(progressBarWrapperModifier)
        }
      }
        ?: Spacer(modifier = Modifier.width(8.dp))

      // small spacer
      Spacer(modifier = Modifier.width(8.dp))

      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = topicFeedProgress.first.toString(),
          color = getPearsonChannelsColors().onBackground,
          style = pearsonchannelsTypography.k(),
        )

        Image(
          painter = painterResource(R.drawable.ic_radio_correct),
          contentDescription = null,
          modifier = Modifier.size(18.dp).padding(start = Padding.dp4),
        )
      }
    }
  }
}

@Composable
@Preview
private fun ExamPrepFeedProgress_Preview() {
  ExamPrepTopicProgressIndicator(
    modifier = Modifier,
    topicFeedProgress = Pair(100, 0),
    problemAssetsAmount = 100,
    progressBar = {
      LinearProgressIndicator(progress = 0.4f, modifier = Modifier.fillMaxWidth())
    },
  )
}
