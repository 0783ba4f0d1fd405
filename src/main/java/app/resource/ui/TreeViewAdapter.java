/*
 * Shows a tree of TreeNode objects as a flat RecyclerView list whose group rows expand and
 * collapse in place. setItems wraps each root in a level-0 FlatNode in visibleNodes. A row click,
 * or a click on a group's indicator arrow, calls expandNode, which inserts the node's children
 * right after it, or collapseNode, which removes them after first collapsing any expanded
 * descendants. visibleNodes is the shared state: an adapter position is an index into it, and
 * binding, view typing and clicks all read it. Subclasses supply the row holders and binding, and
 * setShowIndicator must be called before holders are created because the holder constructor reads
 * it.
 */
package app.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.launcher.ReaderTheme;

import com.dratetia.resource.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class TreeViewAdapter extends RecyclerView.Adapter<TreeViewAdapter.IndicatorViewHolder> implements View.OnClickListener
{
    private ItemClickListener listener;
    /**
     * View types: -1 is the header row, 0 a row whose node had children when the row was made, 1
     * any other row.
     */
    private static int TYPE_HEADER = -1;
    private static int TYPE_GROUP = 0;
    private static int TYPE_CHILD = 1;
    private RecyclerView recyclerView;
    private View headerView;
    private Context context;
    private boolean showIndicator;
    private boolean disableExpand;

    /**
     * Holds the current roots; setItems copies the given list into it.
     */
    private List<TreeNode> roots = new LinkedList<>();

    /**
     * Rows in display order, so adapter position i is index i; when a header is present it sits at
     * index 0.
     */
    protected List<FlatNode> visibleNodes = new ArrayList<>();

    public TreeViewAdapter(Context context, RecyclerView recyclerView)
    {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Requires index 0 to hold the header row whenever headerView is set.
     */
    private void clearNodesKeepHeader()
    {
        if (headerView != null)
        {
            FlatNode headerNode = visibleNodes.get(0);
            visibleNodes.clear();
            visibleNodes.add(headerNode);
        } else
            visibleNodes.clear();
    }

    /**
     * A null list leaves the rows untouched; otherwise every non-header row is replaced by one
     * collapsed row per item at the given level, so any earlier expansion is dropped.
     */
    private void buildVisibleNodes(List<? extends TreeNode> newItems, int level)
    {
        if (newItems == null)
            return;

        clearNodesKeepHeader();

        for (TreeNode treeNode : newItems)
        {
            treeNode.setLevel(level);
            visibleNodes.add(new FlatNode(treeNode, treeNode.hasChildren(), treeNode.getLevel()));
        }
    }

    /**
     * The header row is left as supplied, and positions past the end are skipped.
     */
    @Override
    public void onBindViewHolder(@NonNull IndicatorViewHolder holder, int position)
    {
        int adapterPosition = position;

        if (adapterPosition >= visibleNodes.size())
            return;

        if (adapterPosition == 0 && headerView != null)
            return;

        FlatNode node = visibleNodes.get(adapterPosition);
        bindNode(holder, node.getNode());
        // Only group rows get an arrow, pointing up when expanded and down when collapsed, with
        // the dark drawables when the theme mode is 3.
        if (showIndicator && node.isIndicator())
        {
            if (node.isExpanded())
            {
                if (ReaderTheme.styler.getThemeMode() == 3)
                    holder.indicatorView.setImageResource(R.drawable.ic_res_up_arrow_dark);
                else
                    holder.indicatorView.setImageResource(R.drawable.ic_res_up_arrow_default);
            } else
            {
                if (ReaderTheme.styler.getThemeMode() == 3)
                    holder.indicatorView.setImageResource(R.drawable.ic_res_down_arrow_dark);
                else
                    holder.indicatorView.setImageResource(R.drawable.ic_res_down_arrow_default);
            }
        }
    }

    /**
     * Every holder gets the adapter itself as click listener, so onClick receives the row's root
     * view.
     */
    @NonNull
    @Override
    public IndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        IndicatorViewHolder holder;
        if (viewType == TYPE_HEADER)
        {
            holder = new IndicatorViewHolder(headerView, viewType);
        } else if (viewType == TYPE_GROUP)
            holder = createGroupViewHolder(parent, viewType);
        else
            holder = createNodeViewHolder(parent, viewType);
        if (holder != null)
            holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * Fills a row from its node; called for every non-header row.
     */
    @NonNull
    public abstract void bindNode(IndicatorViewHolder holder, TreeNode treeNode);

    /**
     * Builds holders for rows whose node had no children; it should pass viewType through the
     * IndicatorViewHolder constructor.
     */
    @NonNull
    public abstract IndicatorViewHolder createNodeViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Builds holders for rows whose node had children; passing viewType through is what attaches
     * the indicator arrow.
     */
    @NonNull
    public abstract IndicatorViewHolder createGroupViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Inner class so it can read showIndicator and visibleNodes of its adapter.
     */
    public class IndicatorViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView indicatorView;

        public IndicatorViewHolder(View itemView, int viewType)
        {
            super(itemView);
            // Only group rows built while showIndicator is on get an arrow; indicatorView stays
            // null otherwise.
            if (showIndicator && viewType == TYPE_GROUP)
            {
                indicatorView =
                        (ImageView) LayoutInflater.from(itemView.getContext()).inflate(
                                R.layout.treeview_group_indicator, null);
                // Toggles the row directly, without calling the item listener and without checking
                // disableExpand; the arrow set here is replaced by the themed one when the
                // toggle's notifyDataSetChanged rebinds the row.
                indicatorView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A holder being removed has no position, and reading visibleNodes at -1
                        // would throw.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;

                        if (visibleNodes.get(getAdapterPosition()).isExpanded())
                        {
                            indicatorView.setImageResource(R.drawable.ic_res_down_arrow_default);
                            collapseNode(getAdapterPosition());
                        } else
                        {
                            indicatorView.setImageResource(R.drawable.ic_res_up_arrow_default);
                            expandNode(getAdapterPosition());
                        }
                    }
                });

                // The arrow is appended after the row's own children in a LinearLayout, or pinned
                // right and centred vertically in a RelativeLayout; any other row root is
                // rejected.
                if (itemView instanceof LinearLayout)
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    indicatorView.setLayoutParams(layoutParams);
                    ((LinearLayout) itemView).addView(indicatorView);
                } else if (itemView instanceof RelativeLayout)
                {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    indicatorView.setLayoutParams(layoutParams);
                    ((RelativeLayout) itemView).addView(indicatorView);
                } else
                {
                    throw new IllegalArgumentException(
                            "RecyclerTreeView supports only LinearLayout and RelativeLayout as a Viewholder");
                }
            }
        }
    }

    public void setDisableExpand(boolean disableExpand) { this.disableExpand = disableExpand; }

    public void setItemClickListener(ItemClickListener listener)
    {
        this.listener = listener;
    }

    public void setShowIndicator(boolean showIndicator) { this.showIndicator = showIndicator; }

    /**
     * Rebuilds rows from the given list at level 0 and refreshes the whole list.
     */
    public void setItems(List<TreeNode> roots)
    {
        if (this.roots == null)
        {
            this.roots = roots;
        } else
        {
            this.roots.clear();
            this.roots.addAll(roots);
        }
        buildVisibleNodes(roots, 0);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // Includes the header row when there is one.
        return visibleNodes.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        int adapterPosition = position;
        if (hasHeader() && adapterPosition == 0)
        {
            return TYPE_HEADER;
        }
        // Uses the flag recorded when the row was made, not the node's current children.
        return visibleNodes.get(adapterPosition).isIndicator() ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public void onClick(View v)
    {
        // The row view is the one the click listener was set on in onCreateViewHolder.
        int p = recyclerView.getChildAdapterPosition(v);

        // Unbound rows and positions past the last row are ignored.
        if (p == RecyclerView.NO_POSITION || p >= visibleNodes.size())
            return;

        FlatNode node = visibleNodes.get(p);
        if (node == null || node.getNode() == null)
            return;

        // The listener is told first, even when expanding is disabled.
        if (listener != null)
            listener.onItemClick(node.getNode());

        if (disableExpand)
            return;

        if (node.isExpanded())
        {
            // Row layouts may carry their own arrow with this id; it is optional.
            ImageView imageView = ((ImageView) v.findViewById(R.id.iv_expand_collapse));
            if (imageView != null)
                imageView.setImageResource(R.drawable.ic_res_down_arrow_default);
            collapseNode(p);
        } else
        {
            ImageView imageView = ((ImageView) v.findViewById(R.id.iv_expand_collapse));
            if (imageView != null)
                imageView.setImageResource(R.drawable.ic_res_up_arrow_default);
            expandNode(p);
        }
    }

    /**
     * Children sit directly below their parent, so each step forward reaches the next direct child
     * once that child's own expanded rows are gone. Example: rows 2 P, 3 A (expanded, rows 4 and
     * 5), 6 B; collapsing A leaves 3 A, 4 B, positions 3 and 4 are recorded and then removed,
     * leaving P at 2.
     */
    protected void collapseNode(int position)
    {
        int adapterPosition = position;

        if (adapterPosition >= getItemCount())
            return;
        FlatNode node = visibleNodes.get(adapterPosition);
        // Collapsed nodes and nodes without children are left unchanged and trigger no refresh.
        if (node.isExpanded() && node.getNode() != null && node.getNode().getChildren() != null && node.getNode().getChildren().size() > 0)
        {
            // collapse expanded children first so their own rows are gone before removal
            ArrayList removedChildren = new ArrayList();
            for (int i = 0; i < node.getNode().getChildren().size(); i++)
            {
                adapterPosition++;
                if (visibleNodes.get(adapterPosition).isExpanded())
                    collapseNode(adapterPosition);
                removedChildren.add(adapterPosition);
            }
            // Removing from the highest index down keeps the lower recorded indices valid.
            for (int i = removedChildren.size() - 1; i >= 0; i--)
            {
                // Casting to int selects remove by index rather than remove by object.
                visibleNodes.remove((int) (removedChildren.get(i)));
            }
            node.setExpanded(false);
            // A full refresh rebinds every row, which also redraws the arrows.
            notifyDataSetChanged();
        }
    }

    /**
     * Children are inserted one after another right after the parent, in list order, one level
     * deeper. Example: a level-0 parent at row 2 with three children puts them at rows 3, 4 and 5
     * with level 1, all collapsed.
     */
    protected void expandNode(int position)
    {
        int adapterPosition = position;

        if (adapterPosition >= getItemCount())
            return;
        FlatNode node = visibleNodes.get(adapterPosition);
        if (!node.isExpanded() && node.getNode() != null && node.getNode().getChildren() != null && node.getNode().getChildren().size() > 0)
        {
            int level = node.getLevel();
            for (Object childNode : node.getNode().getChildren())
            {
                TreeNode child = ((TreeNode) childNode);
                child.setLevel(level + 1);
                visibleNodes.add(++adapterPosition, new FlatNode(child, child.hasChildren(), child.getLevel()));
            }
            node.setExpanded(true);
            notifyDataSetChanged();
        }
    }

    public boolean hasHeader()
    {
        return headerView != null;
    }

    /**
     * Receives the clicked row's TreeNode.
     */
    public interface ItemClickListener
    {
        void onItemClick(Object rootUtilType);
    }

    /**
     * Base type for tree items; the adapter overwrites level each time it makes a row for the
     * node.
     */
    public static class TreeNode<TVD extends TreeNode>
    {
        private int level;
        public List<TVD> children;

        public List<TVD> getChildren() { return children; }
        public int getLevel() { return level; }
        /**
         * Null or empty children make the node a plain row with no arrow.
         */
        public boolean hasChildren()
        {
            return children != null && children.size() > 0;
        }
        public void setLevel(int level) { this.level = level; }
    }

    /**
     * One visible row: its node, whether it had children when created, its level, and its expanded
     * state, which starts false.
     */
    protected final class FlatNode
    {
        private TreeNode node;
        private boolean indicator;
        private boolean expanded;
        private int level;

        public FlatNode(TreeNode node, boolean indicator, int level)
        {
            this.node = node;
            this.indicator = indicator;
            this.level = level;
        }

        public TreeNode getNode()
        {
            return node;
        }

        public int getLevel()
        {
            return level;
        }

        public boolean isExpanded()
        {
            return expanded;
        }

        public boolean isIndicator()
        {
            return indicator;
        }

        public void setExpanded(boolean expanded)
        {
            this.expanded = expanded;
        }
    }
}
