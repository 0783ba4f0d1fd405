/*
 * Declares the binding for a math keypad layout: twenty key views (fifteen TextViews and five
 * ImageViews), the two LinearLayouts around them, and the listener that key presses go to. A
 * subclass locates every view, passes them through the protected constructor and implements
 * setListener to install the listener. All view fields are final, so the set of views is fixed
 * once the binding is built.
 */
package app.ui.keypad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import callbacks.ViewReadyListener;

public abstract class KeypadBinding extends ViewDataBinding {

    /**
     * Every argument is positional, so the order must match the subclass call exactly. The mapping
     * as written is: math_keys_root fills root, math_keys fills mathKeysRoot, and key_angle fills
     * keyDelta.
     */
    protected KeypadBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout math_keys_root, TextView key_a, TextView key_x, TextView key_nabla, TextView key_angle, TextView key_partial, TextView key_element, TextView key_empty_set, TextView key_script_e, TextView key_i, TextView key_negate, TextView key_intersection, ImageView key_clear, ImageView key_delete, ImageView key_left_paren, TextView key_right_paren, ImageView key_power, TextView key_multiply, TextView key_union, ImageView key_negative, TextView key_vert_bar, LinearLayout math_keys) {
        super(bindingComponent, root, localFieldCount);
        this.root = math_keys_root;
        this.keyA = key_a;
        this.keyX = key_x;
        this.keyNabla = key_nabla;
        this.keyDelta = key_angle;
        this.keyPartial = key_partial;
        this.keyElement = key_element;
        this.keyEmptySet = key_empty_set;
        this.keyScriptE = key_script_e;
        this.keyI = key_i;
        this.keyNegate = key_negate;
        this.keyIntersection = key_intersection;
        this.keyClear = key_clear;
        this.keyDelete = key_delete;
        this.keyLeftParen = key_left_paren;
        this.keyRightParen = key_right_paren;
        this.keyPower = key_power;
        this.keyMultiply = key_multiply;
        this.keyUnion = key_union;
        this.keyNegative = key_negative;
        this.keyVerticalBar = key_vert_bar;
        this.mathKeysRoot = math_keys;
    }

    @NonNull
    public final TextView keyA;
    @NonNull
    public final ImageView keyClear;
    @NonNull
    public final ImageView keyDelete;
    @NonNull
    public final TextView keyDelta;
    @NonNull
    public final TextView keyElement;
    @NonNull
    public final TextView keyEmptySet;
    @NonNull
    public final TextView keyI;
    @NonNull
    public final TextView keyIntersection;
    @NonNull
    public final ImageView keyLeftParen;
    @NonNull
    public final TextView keyMultiply;
    @NonNull
    public final TextView keyNabla;
    @NonNull
    public final ImageView keyNegative;
    @NonNull
    public final TextView keyNegate;
    @NonNull
    public final TextView keyPartial;
    @NonNull
    public final ImageView keyPower;
    @NonNull
    public final TextView keyRightParen;
    @NonNull
    public final TextView keyScriptE;
    @NonNull
    public final TextView keyUnion;
    @NonNull
    public final TextView keyVerticalBar;
    @NonNull
    public final TextView keyX;
    @NonNull
    public final LinearLayout mathKeysRoot;
    @NonNull
    public final LinearLayout root;
    /**
     * Stays null until setListener runs. The subclass drops any key press that arrives while it is
     * null.
     */
    protected ViewReadyListener listener;

    /**
     * The implementation stores the listener here and schedules a rebind, so the included numeric
     * keys also receive it.
     */
    public abstract void setListener(ViewReadyListener aListener);
}
