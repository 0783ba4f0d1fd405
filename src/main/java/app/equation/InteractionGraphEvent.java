package app.equation;

import com.dratetia.assessment.models.SingleDisplayItem;

/**
 * Hands the selected graph card and the first card of the assessment to the graph screen, posted as
 * a sticky event on the event bus (GraphInteractionActivity reads it there).
 */
public class InteractionGraphEvent {
    private SingleDisplayItem displayItem;
    private SingleDisplayItem cardItem;
    private int cardPosition;
    private int viewPosition;

    public SingleDisplayItem getDisplayItem() {
        return displayItem;
    }

    public void setDisplayItem(SingleDisplayItem displayItem) {
        this.displayItem = displayItem;
    }

    public SingleDisplayItem getCardItem() {
        return cardItem;
    }

    public void setCardItem(SingleDisplayItem cardItem) {
        this.cardItem = cardItem;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }
}
