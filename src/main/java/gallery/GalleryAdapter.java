/*
 * Feeds a RecyclerView with square gallery cards, one per GalleryItem, and passes taps back to a
 * GalleryItemListener. setItems supplies the list, replaces the old one and refreshes every row.
 * appendItems adds to that same list and announces only the new range, so setItems must come
 * first. Video-record, YouTube and camera items show fixed icons. Any other item has its thumbnail
 * loaded by Picasso from cache only. Each card's size comes from the smallest screen width when
 * its view holder is created.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryItemListener;

import assessment.ui2.DisplayUtils;

import com.dratetia.assessment.R;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Adapter for RecyclerView containing gallery item thumbnails
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final    GalleryItemListener listener;
  private final    Context             context;
  /**
   * Null until setItems is first called; until then getItemCount reports zero rows.
   */
  private @Nullable List< GalleryItem > items;

  private static class GalleryViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    TextView  duration;
    
    private GalleryViewHolder( View view ) {
      super( view );
      thumbnail = view.findViewById( R.id.gallery_thumbnail );
      duration = view.findViewById( R.id.duration );
    }
  }
  
  public GalleryAdapter( Context context,
                         GalleryItemListener listener ) {
    this.context = context;
    this.listener = listener;
  }
  
  private void onItemClick( @NonNull GalleryItem item,
                            View view ) {
    // String.valueOf turns a null path into the text "null" instead of passing null to the
    // listener.
    listener.onItemAction( item.type, String.valueOf(item.thumbnailPath), String.valueOf(item.filePath) );
  }
  
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent,
                                                     int viewType ) {
    View itemView = LayoutInflater.from( parent.getContext() )
                                  .inflate( R.layout.view_gallery_item, parent, false );
  
    // The int cast truncates one ninth of the width before doubling, so a width of 1000 gives 111
    // and then 222.
    int cardSize = ( int ) ( DisplayUtils.getSmallestScreenWidth(context) / 9f) * 2;
  
    // Setting both dimensions on the inflated layout params to the same value makes every card
    // square, whatever size the layout file gives it.
    itemView.getLayoutParams().height = cardSize;
    itemView.getLayoutParams().width = cardSize;
    
    return new GalleryViewHolder( itemView );
  }
  
  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }
  
  @Override
  public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder,
                                int position ) {
    GalleryViewHolder viewHolder = ( GalleryViewHolder ) holder;
    Picasso picasso = Picasso.get();
    final GalleryItem item = items.get( position );
  
    if ( GalleryItem.MediaType.RECORD_VIDEO == item.type ) {
      viewHolder.thumbnail.setImageResource( R.drawable.ic_videorecord_icon );
    }else if( GalleryItem.MediaType.YOU_TUBE == item.type) {
      viewHolder.thumbnail.setImageResource( R.drawable.ic_youtube_icon );
    }else if( GalleryItem.MediaType.CAMERA == item.type) {
      viewHolder.thumbnail.setImageResource( R.drawable.ic_camera_icon );
    } else {
      // NetworkPolicy.OFFLINE stops Picasso from fetching over the network, so a thumbnail that is
      // not cached ends on the error drawable, which here is the same as the placeholder.
      RequestCreator creator = picasso.load( item.thumbnailPath )
                                      .fit()
                                      .centerCrop()
                                      .networkPolicy( NetworkPolicy.OFFLINE );
      creator.placeholder( R.drawable.media_background_placeholder )
             .error( R.drawable.media_background_placeholder )
             .into( viewHolder.thumbnail );
    }
  
    // The duration text is set for every media type, including the icon-only ones.
    viewHolder.duration.setText( item.duration );
  
    // The lambda captures the item bound at this position, and rebinding a recycled holder
    // replaces the listener, so a tap reports the item currently shown.
    viewHolder.thumbnail.setOnClickListener( view -> onItemClick(item, view));
  }
  
  /**
   * Method to arrange items to show
   * @param items - the list of items to show
   */
  public void setItems( @NonNull List< GalleryItem > items) {
    this.items = items;
    notifyDataSetChanged();
  }
  
  /**
   * Method to append items to the RecyclerView
   * @param items - the list of items to show
   */
  public void appendItems( @NonNull List< GalleryItem > items, int position ) {
    // The caller passes the index where the new items start, normally the list size before
    // appending, since the notification covers position through position plus the count.
    this.items.addAll( items );
    notifyItemRangeInserted( position, items.size() );
  }
}
