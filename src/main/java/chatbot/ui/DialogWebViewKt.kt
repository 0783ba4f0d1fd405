/*
 * Shows a web page inside a dialog. DialogWebView puts WebViewPage in a full-size rounded surface
 * and overlays a circular close button. The dialog's own dismiss and the button both call
 * onDismissRequest. WebViewPage creates a platform WebView, attaches the given client and loads
 * the url.
 */
package chatbot.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import com.dratetia.brisabex.R
import com.dratetia.brisabex.core.LocalAppTheme

@Composable
fun DialogWebView(
	url: String,
	onDismissRequest: () -> Unit,
	modifier: Modifier = Modifier,
	client: WebViewClient = WebViewClient(),
) {
	// Theme colours may be null. In that case the button background and the icon tint fall back to
	// the light colour resources.
	val theme = LocalAppTheme.current
	Dialog(onDismissRequest = { onDismissRequest() }) {
		Surface(
			modifier = modifier
				.fillMaxSize()
				.padding(1.dp),
			shape = RoundedCornerShape(16.dp)
		) {
			Box(modifier = modifier.fillMaxSize()) {
				// The page is declared first in the Box, so the close button declared after it is
				// drawn on top of it.
				WebViewPage(url = url, client = client)
				// Close button in the top-end corner, over the page
				IconButton(
					onClick = { onDismissRequest() },
					modifier = Modifier
						.size(44.dp)
						.align(Alignment.TopEnd)
						.background(
							color = colorResource(id = theme.backGroundColor ?: R.color.brisaBexBackgroundColorLight),
							shape = CircleShape
						)
						.clickable { onDismissRequest() }
						.padding(4.dp)
				) {
					Icon(
						imageVector = Icons.Filled.Close,
						contentDescription = stringResource(id = R.string.ai_tutor_a11y_close),
						tint = colorResource(id = theme.iconTintColor ?: R.color.brisaBexIconTintColorLight),
					)
				}
			}
		}
	}
}

@Composable
fun WebViewPage(
	url: String,
	modifier: Modifier = Modifier,
	client: WebViewClient = WebViewClient(),
) {
	// The factory builds the WebView once. Update runs again on recomposition, so a new url is
	// loaded into the same WebView instead of creating a new view.
	AndroidView(
		factory = { context ->
			WebView(context).apply {
				// The client is set before loadUrl so that its callbacks also cover the first page
				// load.
				webViewClient = client
				loadUrl(url)
			}
		},
		modifier = modifier,
		update = { webView: WebView -> webView.loadUrl(url) }
	)
}
