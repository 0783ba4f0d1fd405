/*
 * Hosts a WebView that loads a start URL supplied by a subclass, optionally after setting one
 * cookie, under a toolbar styled from a UserPreferenceTheme. onCreate only inflates the layout;
 * onPostCreate then resolves the theme, looks up the views, styles the toolbar, configures the
 * WebView, sets the cookie and loads the normalized URL, in that order, because each step reads
 * fields assigned by the one before. WebView callbacks drive the progress bar and forward to
 * overridable hooks, and download requests go to an optional DownloadListener. Back presses walk
 * the web history before leaving the activity.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.R;
import com.dratetia.aquila.common.UserPreferenceTheme;
import com.dratetia.aquila.common.util.ParseUtil;

import app.base.BaseActivity;
import app.log.CookieHelper;
import app.log.FontFamilyResolver;
import app.log.UrlNormalizer;

import app.ui2.ViewExtensionsKt;

public abstract class BrowserActivity2 extends BaseActivity {
	/**
	 * All view fields and theme are assigned in onPostCreate from the layout inflated in onCreate,
	 * so they are null before then.
	 */
	protected WebView webView;
	protected Toolbar toolbar;
	protected TextView titleView;
	protected TextView statusView;
	protected ProgressBar progressBar;
	protected UserPreferenceTheme theme;
	/**
	 * Optional; while null, download requests from the WebView are dropped.
	 */
	protected DownloadListener downloadListener;

	public interface DownloadListener {
		/**
		 * Callback to be invoked when a download was requested.
		 */
		void onDownload(String url, String userAgent, String contentDisposition, String mimeType,
						long contentLength);
	}

	/**
	 * Bound to the WebView in setupWebView; the field is read on each call, so a listener set
	 * later still receives later downloads.
	 */
	private void dispatchDownload(String url, String userAgent, String contentDisposition,
								  String mimeType, long contentLength) {
		if (downloadListener != null) {
			downloadListener.onDownload(url, userAgent, contentDisposition, mimeType, contentLength);
		}
	}

	public void setDownloadListener(final DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * Passed through UrlNormalizer before loading.
	 */
	public abstract String getStartUrl();

	/**
	 * The cookie is set only when both this name and getCookieValue are non-null.
	 */
	public abstract String getCookieName();

	public abstract String getCookieValue();

	/**
	 * Needs toolbar, titleView and theme to be assigned already. If no action bar is returned, the
	 * title keeps its layout styling as well.
	 */
	protected void setupToolbar() {
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			// WHITE picks the white close icon, BLACK the black one, and any other icon color
			// falls back to brown.
			actionBar.setHomeAsUpIndicator(theme.getIconColor() == UserPreferenceTheme.IconColor.WHITE ?
					R.drawable.ic_close_white_24dp :
					theme.getIconColor() == UserPreferenceTheme.IconColor.BLACK ?
							R.drawable.ic_close_black_24dp :
							R.drawable.ic_close_brown_24dp);
			actionBar.setHomeActionContentDescription(R.string.a11y_close);
			// The theme's background color value is used as a drawable resource id here.
			actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, theme.getBackgroundColor()));

			final View toolbarShadow = findViewById(R.id.toolbar_shadow);
			if (toolbarShadow != null) {
				toolbarShadow.setVisibility(View.VISIBLE);
			}

			titleView.setTextColor(ContextCompat.getColor(this, theme.getTextColor()));
			titleView.setAllCaps(theme.isAllCaps());
			titleView.setTypeface(FontFamilyResolver.Companion.resolve(this,
					theme.getFontFamily(), Typeface.SANS_SERIF), Typeface.NORMAL);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.toFontSizeSp(theme.getFontSize()));
			// Selecting the title is what lets a TextView marquee scroll, if the layout enables
			// one.
			titleView.setSelected(true);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void setupWebView() {
		// Without a web_view in the layout, nothing is configured and no callbacks are installed.
		if (this.webView != null) {
			final WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setDisplayZoomControls(false);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			settings.setDomStorageEnabled(true);
			webView.setWebChromeClient(new android.webkit.WebChromeClient() {
				// Reports load progress from 0 to 100 into the bar.
				@Override public void onProgressChanged(final WebView v, final int percent) {
					if (progressBar != null) {
						progressBar.setProgress(percent);
					}
				}
			});
			webView.setWebViewClient(new android.webkit.WebViewClient() {
				@Override public void onPageFinished(final WebView v, final String url) {
					progressBar.setVisibility(View.GONE);
					onPageLoaded(v, url);
				}

				@Override public void onPageStarted(final WebView v, final String url, final Bitmap f) {
					// The bar is reset to 0 on every page start, so a redirect or new navigation
					// restarts it before the subclass hook runs.
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);
					onPageLoadStarted(v, url, f);
				}

				@Override public void onReceivedError(final WebView v, final int error, final String desc, final String url) {
					onLoadError(v, error, desc, url);
				}

				@Override public boolean shouldOverrideUrlLoading(final WebView v, final String url) {
					return handleUrlOverride(v, url);
				}

				// Unpacks the newer error callback into the legacy onReceivedError above, so both
				// paths end in onLoadError. A missing error gives code 0 and an empty description;
				// a missing request gives a null URL.
				@TargetApi(Build.VERSION_CODES.M) @Override public void onReceivedError(final WebView v, final WebResourceRequest request, final WebResourceError error) {
					final int code = error != null ? error.getErrorCode() : 0;
					final CharSequence desc = error != null ? error.getDescription() : "";
					final Uri uri = request != null ? request.getUrl() : null;
					onReceivedError(v, code, desc.toString(), uri != null ? uri.toString() : null);
				}

				// Routes to the legacy overload, so handleUrlOverride decides for both callback
				// forms; a missing request passes a null URL.
				@TargetApi(Build.VERSION_CODES.N) @Override public boolean shouldOverrideUrlLoading(final WebView v, final WebResourceRequest request) {
					final Uri uri = request != null ? request.getUrl() : null;
					return shouldOverrideUrlLoading(v, uri != null ? uri.toString() : null);
				}
			});
			webView.setDownloadListener(BrowserActivity2.this::dispatchDownload);
		}
	}

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
	}

	/**
	 * Final so subclasses cannot reorder the setup; they customize through the abstract getters
	 * and hooks instead.
	 */
	@Override public final void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		String url = UrlNormalizer.Companion.normalize(getStartUrl());
		String name = getCookieName();
		String cookie = getCookieValue();
		// getThemeSettings is called twice; a null result falls back to a default
		// UserPreferenceTheme.
		theme = getThemeSettings() == null ? new UserPreferenceTheme() : getThemeSettings();
		webView = (WebView) findViewById(R.id.web_view);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		statusView = (TextView) findViewById(R.id.status);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		setupToolbar();
		setupWebView();
		// The cookie is set before loadUrl so that the first request can already carry it.
		if (name != null && cookie != null) {
			CookieHelper.Companion.setCookie(webView, cookie, name, this);
		}
		webView.loadUrl(url);
	}

	public abstract UserPreferenceTheme getThemeSettings();

	/**
	 * A null title is ignored. Otherwise the text is parsed as HTML into a spannable and the view
	 * is marked as an accessibility heading.
	 */
	@Override public void setTitle(final CharSequence title) {
		if (title != null) {
			ViewExtensionsKt.setAccessibilityHeading(titleView, true);
			titleView.setText(ParseUtil.Companion.htmlToSpannable(title.toString()));
		}
	}

	/**
	 * Event triggered potentially before page loaded
	 * @param view the WebView
	 * @param url the url begin loaded
	 * @param favicon the icon if any
	 */
	protected void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
	}

	/**
	 * Event triggered once page was completely loaded
	 * @param view the WebView
	 * @param url the url loaded
	 */
	protected void onPageLoaded(WebView view, String url) {
	}

	/**
	 * Event triggered when an error occurs loading page
	 * @param view webview instance
	 * @param error error code
	 * @param desc description of the error
	 * @param url failing url
	 */
	protected void onLoadError(final WebView view, int error, String desc, String url) {
	}

	/**
	 * Allow implementing classes to handle URL override
	 * @param view the WebView
	 * @param url the URL requested
	 * @return true indicates activity/consumer has handled override
	 */
	protected boolean handleUrlOverride(WebView view, String url) {
		// Returning false leaves the WebView to load the URL itself.
		return false;
	}

	/**
	 * Allow backing up through web history
	 */
	@Override public void onBackPressed() {
		// Goes back one history entry while one exists; only with no history left does the
		// activity handle back.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (this.webView != null) {
			// Releases the WebView's resources once the activity is torn down.
			webView.destroy();
		}
	}
}
