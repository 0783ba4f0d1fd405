package app.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the interactive screens' headless data fragments (retained across configuration changes,
 * added by tag); like BaseActivity it declares nothing beyond what it inherits.
 */
public abstract class BaseFragment extends Fragment {

}
