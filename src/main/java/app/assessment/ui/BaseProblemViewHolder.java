/*
 * Base for the RecyclerView holders that render assessment problem items; each subclass supplies
 * bindItem, which receives the display item and its assessment data. The holder keeps the row
 * position, delivery mode and event listener set by the caller. Its image and media setters have
 * empty bodies, so they do nothing unless a subclass overrides them.
 */
package app.assessment.ui;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;

import app.equation.EquationSpanData;

import assessment.model.Side;

public abstract class BaseProblemViewHolder extends RecyclerView.ViewHolder {
  /**
   * Stays -1 until setPosition is called.
   */
  protected int position = -1;
  protected int viewType = -1;
  protected String deliveryMode;

  protected AssessmentEventListener renderer;

  public BaseProblemViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bindItem(final SingleDisplayItem problemItem, final AssessmentData data);

  public AssessmentEventListener getRenderer() {
    return renderer;
  }

  public void setRenderer(AssessmentEventListener renderer) {
    this.renderer = renderer;
  }

  public void setImage(Bitmap bitmap, String id, String alt, EquationSpanData eq) {

  }

  public void setMediaSource(
      String uri,
      String type,
      EquationSpanData eq,
      Side side) {

  }

  public void setPosition(int pos) {
    this.position = pos;
  }

  public void setDeliveryMode(String mode) {
    this.deliveryMode = mode;
  }

}
