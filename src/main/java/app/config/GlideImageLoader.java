/*
 * Loads an image URL into an ImageView through Glide, capping the decoded size to a square bound
 * that is derived once from the screen and then cached in a static field. Disk caching keeps both
 * the fetched source and the transformed result.
 */
package app.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader {
	/**
	 * Computed lazily on the first call, where -1 means not yet computed. If reading the display
	 * metrics throws, it stays unset and the next call tries again.
	 */
	private static int maxSize = -1;

	public static void loadImage(String url, @NonNull ImageView target, boolean animate, boolean centerCrop) {
		Context context = target.getContext();
		if (maxSize <= 0) {
			try {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				int smallestDim = Math.min(dm.widthPixels, dm.heightPixels);
				// Example: a 1080x1920 screen gives a smallest side of 1080, times 0.8 is 864,
				// which is below the 1500 cap, so images decode at most 864 by 864.
				maxSize = Math.min(1500, (int) (smallestDim * 0.8f));
			} catch (Exception f) {
			}
		}
		// The 480 fallback applies only while maxSize is still unset or zero.
		int dim = maxSize > 0 ? maxSize : 480;

		RequestOptions options = new RequestOptions()
				.override(dim, dim);

		RequestBuilder<Drawable> requestBuilder = Glide
				.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.apply(options);

		if (!animate)
			requestBuilder.dontAnimate();
		if (centerCrop)
			requestBuilder.fitCenter();

		requestBuilder.into(target);
	}
}
