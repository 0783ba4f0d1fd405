package app.choice2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the last visible position comes within visibleThreshold of the item count.
 * It then waits for the count to grow before it can trigger again.
 */
public abstract class EndlessGridScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 0;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    /**
     * Page restored when the list shrinks. It is only ever 0 in this class.
     */
    private int lastPage = 0;

    boolean firstScrollPending = true;

    public EndlessGridScrollListener(GridLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    RecyclerView.LayoutManager layoutManager;


    /**
     * Staggered grids give one last position per span, and the furthest one counts. An empty array
     * gives 0.
     */
    public int findMaxValue(int[] array2d_First_Row) {
        int max = 0;
        for(int i =0; i< array2d_First_Row.length; i++ ){
            if(i==0){
                max = array2d_First_Row[i];
            }else {
                if(array2d_First_Row[i] > max){
                    max = array2d_First_Row[i];
                }
            }
        }
        return max;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {

        // Marks that the first scroll has happened
        if (firstScrollPending) {
            firstScrollPending = false;
        }

        int lastVisibleItem = 0, totalItemCount;
        totalItemCount = layoutManager.getItemCount();

        // Any other manager type leaves lastVisibleItem at 0.
        if(layoutManager instanceof StaggeredGridLayoutManager){
            int[] array2d_First_Row = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItem = findMaxValue(array2d_First_Row);
        } else if(layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }else if(layoutManager instanceof LinearLayoutManager){
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // If the total item count is less than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            this.currentPage = this.lastPage;
            this.previousTotal = totalItemCount;
            // An empty list keeps loading true, so the next non-zero count clears it.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastVisibleItem + visibleThreshold) > totalItemCount) {
            // Example: threshold 5, total 20, last visible 16 gives 21 > 20, so the next page is
            // requested once.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
