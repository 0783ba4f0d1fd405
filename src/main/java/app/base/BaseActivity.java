package app.base;

import androidx.appcompat.app.d_2;

/**
 * Abstract, so it is never instantiated itself; it declares nothing beyond what it inherits.
 */
public abstract class BaseActivity extends d_2 {

}
