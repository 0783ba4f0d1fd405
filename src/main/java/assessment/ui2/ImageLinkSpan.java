package assessment.ui2;

import android.content.Context;
import android.view.View;
import android.text.style.ClickableSpan;

import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.Collections;

/**
 * The magnifier link on an image in question text (written: QuestionTextRenderer's image-link
 * styles create it): a tap opens the image full screen in the lightbox, with the alt text as its
 * description.
 */
public class ImageLinkSpan extends ClickableSpan {
    private final String imageUrl;
    private final String type;
    private final String altText;
    private final Context context;

    public ImageLinkSpan(String imageUrl, String type, String altText, Context context) {
        this.imageUrl = imageUrl;
        this.type = type;
        this.altText = altText;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        ImageItem imageItem = new ImageItem();
        imageItem.type = type;
        imageItem.src = imageUrl;
        imageItem.url = imageUrl;
        imageItem.alt = altText;
        context.startActivity(ImageLightboxActivity.createIntent(context, Collections.singletonList(imageItem),
                0, ImageLightboxActivity.class, null, null, null, false));
    }
}
