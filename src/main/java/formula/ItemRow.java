/*
 * Horizontal row of math elements in an editable formula. The items list is a custom ArrayList:
 * adding attaches each node to this row and links it with its left and right neighbours, while
 * removing or replacing marks the layout dirty. layout places items left to right and makes a
 * placeholder when the row is empty. draw paints that placeholder, the row highlight, the selected
 * items and the caret, all from the cursor shared through speed. indexAtX maps a touch x to a
 * caret index, and toString joins the item text.
 */
package formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import assessment.model.Side;
import elements.PlaceholderElement;
import elements.SymbolElement;
import app.latex.LatexConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ItemRow extends MathElement {
    public final List<MathNode> items = new ItemList();
    /**
     * Placeholder created by layout for an empty row; draw shows it only while the row is empty
     * and has a parent.
     */
    private PlaceholderElement label;

    public ItemRow(PlaybackSpeed speed) {
        super(speed);
    }

    private boolean isSelected() {
        // The row counts as selected when the shared cursor points at this exact instance.
        return this.speed.cursor.current == this;
    }

    @Override
    protected void draw(Canvas canvas, float x, float y) {
        super.draw(canvas, x, y);
        if (this.hasNoItems() && this.parent != null) {
            MathElement label = this.label;
            if (label != null) {
                label.drawBounds(canvas, x, y, this.speed.paints.placeholderPaint());
            }
        }

        if (this.isSelected() && !this.isSelectionHidden()) {
            this.drawBounds(canvas, x, y, this.speed.paints.rowBackgroundPaint());
            this.drawBounds(canvas, x, y, this.speed.paints.rowBorderPaint());
        }

        int size = this.items.size();
        int xOffset = 0;

        // The loop runs size + 1 times so the caret can sit after the last item. For example, with
        // 3 items, caret index 3 is drawn at the sum of all three widths.
        for(int i = 0; i < size + 1; ++i) {
            int deltaX = 0;
            if (i < size) {
                MathElement item = this.items.get(i);
                deltaX = item.getBounds().width();
                if (this.isSelected() && this.speed.cursor.hasSelection()) {
                    DocumentLoader range = this.speed.cursor;
                    // Items in the half-open range [selectionStart, selectionEnd) get the
                    // selection paint.
                    if (i >= range.selectionStart && i < range.selectionEnd) {
                        Point position = this.positions.get(item);
                        // Items with no position from layout yet are skipped.
                        if (position != null) {
                            item.drawBounds(canvas, position.x + x, position.y + y, this.speed.paints.selectionPaint());
                        }
                    }
                }
            }

            // The caret is drawn only when nothing is selected, as a vertical line spanning the
            // row's bounds at the running offset.
            if (this.speed.cursor.caretVisible && this.isSelected() && !this.speed.cursor.hasSelection() && i == this.speed.cursor.caretIndex) {
                float lineX = x + xOffset;
                canvas.drawLine(lineX, y + this.getBounds().bottom, lineX, y + this.getBounds().top, this.speed.paints.caretPaint());
            }

            xOffset += deltaX;
        }

    }

    @Override
    protected void layout() {
        super.layout();

        Iterator<MathNode> iterator = this.items.iterator();
        int xOffset = 0;
        while (iterator.hasNext()) {
            MathElement content = iterator.next();
            // Each item's x is the sum of the widths before it. For example, widths 10 and 20 give
            // x positions 0 and 10, both with y = 0.
            this.positions.put(content, new Point(xOffset, 0));
            xOffset += content.getBounds().width();
        }

        if (this.hasNoItems()) {
            float transformScale = this.getScale();
            Paint.FontMetrics metrics = this.speed.fontMetrics;
            // Spans the font ascent to descent and is 1.5 times the text size wide, all scaled.
            // For example, text size 20 at scale 1 gives a width of 30.
            Rect cursorRect = new Rect(0, (int)(metrics.ascent * transformScale), (int)(this.speed.textSize * 1.5F * transformScale), (int)(metrics.descent * transformScale));
            this.label = new PlaceholderElement(this.speed, cursorRect);
            this.positions.put(this.label, new Point(0, 0));
        }

    }

    /**
     * Returns the first item whose midpoint lies right of x. With widths 10 and 20: x = 4 gives 0,
     * x = 12 gives 1 (12 < 20), and x = 25 gives 2, the end of the row.
     */
    public int indexAtX(float x) {
        float offset = 0.0F;

        for(int i = 0; i < this.items.size(); ++i) {
            float w = (float)this.items.get(i).getBounds().width();
            if (x < 0.5F * w + offset) {
                return i;
            }

            offset += w;
        }

        return this.items.size();
    }

    public boolean hasNoItems() {
        return this.items.isEmpty();
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder match = new StringBuilder();
        Iterator<MathNode> iterator = this.items.iterator();

        // Makes a single pass: empty texts are skipped and symbol elements are converted through
        // LatexConverter.
        while (true) {
            while (iterator.hasNext()) {
                MathElement element = iterator.next();
                String text = element.toString();
                if (!TextUtils.isEmpty(text)) {
                    if (element instanceof SymbolElement) {
                        text = LatexConverter.Companion.convert(element.toString());
                    }

                    match.append(text);
                }
            }

            return match.toString();
        }
    }

    /**
     * Inner class so it can reach ItemRow.this and markDirty.
     */
    private class ItemList extends ArrayList<MathNode> {

        @Override
        public MathNode remove(int index) {
            markDirty();
            return super.remove(index);
        }

        @Override
        public MathNode set(int index, MathNode value) {
            markDirty();
            return super.set(index, value);
        }

        @Override
        public boolean addAll(int index, Collection<? extends MathNode> c) {
            // Each incoming node is reparented to the index it will take, attached, and linked to
            // the node before it. The edge links are set before super.addAll, so get(index) is
            // still the old occupant. For example, addAll(1, [X, Y]) on [A, B] links A to X on the
            // right, X to Y on the right, and B to Y on the left.
            Iterator<? extends MathNode> iterator = c.iterator();

            MathNode firstItem = null;
            MathNode newItem = null;
            int i = index;
            while (iterator.hasNext()) {
                MathNode prevItem = newItem;
                newItem = iterator.next();
                if (newItem.parent != ItemRow.this) {
                    newItem.reparent(ItemRow.this, i);
                }

                newItem.parent = ItemRow.this;
                newItem.onAttached();
                if (firstItem == null) {
                    firstItem = newItem;
                } else {
                    prevItem.setNeighbor(newItem, Side.RIGHT);
                }

                i++;
            }

            if (firstItem != null && index > 0) {
                this.get(index - 1).setNeighbor(firstItem, Side.RIGHT);
            }

            if (newItem != null && index < this.size()) {
                this.get(index).setNeighbor(newItem, Side.LEFT);
            }

            return super.addAll(index, c);
        }

        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            markDirty();
            super.removeRange(fromIndex, toIndex);
        }

        @Override
        public void add(int index, MathNode value) {
            // Inserting first means index - 1 is the left neighbour.
            super.add(index, value);
            if (value.parent != ItemRow.this) {
                value.reparent(ItemRow.this, index);
            }

            value.parent = ItemRow.this;
            value.onAttached();
            if (index > 0) {
                this.get(index - 1).setNeighbor(value, Side.RIGHT);
            }

            // the item that followed the insertion point now sits one place further
            if (index + 1 < this.size()) {
                this.get(index + 1).setNeighbor(value, Side.LEFT);
            }

        }

        @Override
        public boolean add(MathNode e) {
            // Appending goes through the indexed add so the new item is attached and linked.
            this.add(this.size(), e);
            return true;
        }

        @Override
        public boolean remove(Object o) {
            markDirty();
            return super.remove(o);
        }

        @Override
        public boolean addAll(@NonNull Collection<? extends MathNode> c) {
            // Bulk append reuses the indexed addAll, so every node is linked the same way.
            return this.addAll(this.size(), c);
        }
    }
}
