/*
 * Supplies keyboard pages to a view pager, building a fresh fragment for each position and handing
 * it the selection callback held at that moment. The page count is fixed at construction and is
 * not checked against the positions the switch knows.
 */
package keyboard.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dratetia.aries.keyboard.view.AdvancedKeyboardFragment;
import com.dratetia.aries.keyboard.view.BaseKeyboardFragment;
import com.dratetia.aries.keyboard.view.BasicKeyboardFragment;
import com.dratetia.aries.keyboard.view.ExtendedPage;
import com.dratetia.aries.keyboard.view.GeneralKeyboardFragment;
import com.dratetia.aries.keyboard.view.GreekKeyboardFragment;

import callbacks.SelectionCallback;

public class KeyboardPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Every page created after setListener gets this callback; pages already built keep the
     * callback they were given.
     */
    private SelectionCallback listener;
    private final int pageCount;

    public KeyboardPagerAdapter(final FragmentManager fm, final int pageCount) {
        super(fm, 1);
        this.pageCount = pageCount;
    }

    @Override
    @NonNull
    public Fragment getItem(final int position) {
        BaseKeyboardFragment fragmentToDisplay = null;
        // Positions 0 to 4 map to the general, basic, advanced, Greek and extended pages in that
        // order; any other position falls through with no fragment.
        switch(position){
            case 0:
                fragmentToDisplay = new GeneralKeyboardFragment();
                break;
            case 1:
                fragmentToDisplay = new BasicKeyboardFragment();
                break;
            case 2:
                fragmentToDisplay = new AdvancedKeyboardFragment();
                break;
            case 3:
                fragmentToDisplay = new GreekKeyboardFragment();
                break;
            case 4:
                fragmentToDisplay = new ExtendedPage();
                break;
            default:
                break;
        }
        if(fragmentToDisplay!=null){
            fragmentToDisplay.setSelectionCallback(listener);
        }

        return fragmentToDisplay;
    }

    public void setListener(SelectionCallback listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means this adapter saves no page state of its own.
        return null;
    }
}
