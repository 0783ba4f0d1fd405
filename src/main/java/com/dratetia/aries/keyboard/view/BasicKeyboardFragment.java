/*
 * Inflates the basic math keypad through data binding with this fragment as the binding handler,
 * then, once the view exists, looks up its keys and registers them with helpers from the base
 * class. A long press on a registered key is matched by reference against the stored fields, and
 * that key's parallel arrays of labels, codes and display types, plus a gravity and a
 * horizontal-centering flag, are passed to configureKey. Plus and minus are looked up only as
 * locals for configureOperatorKeys, so they get no long-press alternatives. A view that matches no
 * field is reported as not handled.
 */
package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.ui.keypad.BasicKeyboardViewBinding;

import com.dratetia.aries.R;

public class BasicKeyboardFragment extends BaseKeyboardFragment {

    /**
     * Set only in bindKeys and compared by reference in onLongClick, so they stay null until
     * onViewCreated has run.
     */
    private TextView openBracketKey, closeBracketKey, lesserKey, greaterKey, divisionKey, multiplyKey, dotKey, equalKey, cartesianKey, alphaKey;
    private ImageView fractionIcon, exponentIcon, squareRootIcon;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root and the framework attaches
        // it to container.
        BasicKeyboardViewBinding basicKeyboardViewBinding = DataBindingUtil.inflate(inflater, R.layout.basic_keyboard_view, container, false);
        // Registering this fragment as the handler lets the layout's binding expressions call into
        // it.
        basicKeyboardViewBinding.setHandler(this);
        return basicKeyboardViewBinding.getRoot();
    }

    /**
     * Needs the inflated view, so it runs from onViewCreated and not from onCreateView.
     */
    private void bindKeys(@NonNull View view) {
        openBracketKey = view.findViewById(R.id.keyOpenBracket);
        closeBracketKey = view.findViewById(R.id.keyCloseBracket);
        fractionIcon = view.findViewById(R.id.keyFraction);
        lesserKey = view.findViewById(R.id.keyLesser);
        greaterKey = view.findViewById(R.id.keyGreater);
        divisionKey = view.findViewById(R.id.keyDivision);
        exponentIcon = view.findViewById(R.id.keyExponent);
        multiplyKey = view.findViewById(R.id.keyMultiply);
        squareRootIcon = view.findViewById(R.id.keySquareRoot);
        TextView plusKey = view.findViewById(R.id.keyPlus);
        TextView minusKey = view.findViewById(R.id.keyMinus);
        dotKey = view.findViewById(R.id.keyDot);
        equalKey = view.findViewById(R.id.keyEqual);
        cartesianKey = view.findViewById(R.id.keyCartesian);
        alphaKey = view.findViewById(R.id.keyAlpha);

        // Four operator keys go to configureOperatorKeys; thirteen keys get long-click listeners,
        // each with its own branch in onLongClick, and the three ImageView keys go to setIconKeys.
        configureOperatorKeys(divisionKey, multiplyKey, plusKey, minusKey);
        setLongClickListeners(openBracketKey, closeBracketKey, fractionIcon, lesserKey, greaterKey, divisionKey, exponentIcon, multiplyKey, squareRootIcon, dotKey, equalKey, cartesianKey, alphaKey);
        setIconKeys(fractionIcon, exponentIcon, squareRootIcon);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The superclass runs first so any setup it does is in place before the keys are bound.
        super.onViewCreated(view, savedInstanceState);
        bindKeys(view);
    }

    /**
     * Called when a long-clicked view should show additional alternatives.
     *
     * @param longClickedView the long-clicked view
     * @return true if click event is handled, false otherwise
     */
    @Override
    public boolean onLongClick(View longClickedView) {
        /* Open brackets */
        final int[] openBracketKeyTexts = {R.string.key_open_bracket, R.string.key_open_square_bracket, R.string.key_open_curly_bracket};

        /* Close brackets */
        final int[] closeBracketKeyTexts = {R.string.key_close_bracket, R.string.key_close_square_bracket, R.string.key_close_curly_bracket};

        /* Fraction and mixed-number fraction icons */
        final int[] fractionIcons = {R.drawable.ic_fraction, R.drawable.ic_mixed_number_fraction};

        /* Lesser and lesser-or-equal keys */
        final int[] lesserAndEqualKeyTexts = {R.string.key_lesser, R.string.key_lesser_equal};

        /* Greater and greater-or-equal keys */
        final int[] greaterAndEqualKeyTexts = {R.string.key_greater, R.string.key_greater_equal};

        /* Division and slash keys */
        final int[] divisionKeyTexts = {R.string.key_division, R.string.key_slash};

        /* Superscript and subscript icons */
        final int[] exponentIcons = {R.drawable.ic_superscript, R.drawable.ic_subscript};

        /* Multiply and bullet keys */
        final int[] multiplyAndBulletKeyTexts = {R.string.key_multiply, R.string.key_bullet};

        /* Square root and nth root keys */
        final int[] squareRootAndNthRootIcons = {R.drawable.ic_square_root, R.drawable.ic_nth_root};

        /* Dot, midline ellipsis, and comma keys */
        final int[] generalDotKeyTexts = {R.string.key_dot, R.string.key_midline_ellipse, R.string.key_comma};

        /* Equal keys */
        final int[] equalAndNotEqualKeyTexts = {R.string.key_equal, R.string.key_not_equal};

        /* Cartesian keys */
        final int[] cartesianKeyTexts = {R.string.key_cartesian, R.string.key_y, R.string.key_z, R.string.key_n, R.string.key_t};

        /* Alpha keys */
        final int[] alphaKeyTexts = {R.string.key_a, R.string.key_b, R.string.key_c, R.string.key_d, R.string.key_g};

        // Each codes array lines up index for index with its labels and types arrays, so entry i
        // of all three describes one alternative; the three arrays for a key must be the same
        // length.
        final int[] openBracketKeyCodes = {-40, -91, -123};

        final int[] closeBracketKeyCodes = {-41, -93, -125};

        final int[] fractionKeyCodes = {-1, -2};

        final int[] lesserAndNotEqualKeyCodes = {60, 8804};

        final int[] greaterAndNotEqualKeyCodes = {62, 8805};

        final int[] divisionKeyCodes = {247, 47};

        final int[] exponentCodes = {-17, -18};

        final int[] multiplyKeyCodes = {215, 8226};

        final int[] squareRootAndNthRootKeyCodes = {-3, -4};

        final int[] generalDotKeyCodes = {46, 8230, 44};

        final int[] equalAndNonEqualKeyCodes = {61, 8800};

        final int[] cartesianKeyCodes = {120, 121, 122, 110, 116};

        final int[] alphaKeyCodes = {97, 98, 99, 100, 103};

        /* Key types: 0 shows an icon, 1 shows text */
        final int[] openBracketTypes = {1, 1, 1};

        // Types hold one value per alternative; every key here uses a single type for all of its
        // entries.
        final int[] closeBracketTypes = {1, 1, 1};

        // The fraction, exponent and square-root entries are 0 because their labels are drawable
        // ids; marked 1, a drawable id would be handed to code that expects a string resource.
        final int[] fractionTypes = {0, 0};

        final int[] lesserAndEqualTypes = {1, 1};

        final int[] greaterAndEqualTypes = {1, 1};

        final int[] divisionTypes = {1, 1};

        final int[] exponentTypes = {0, 0};

        final int[] multiplyTypes = {1, 1};

        final int[] squareRootAndNthRootTypes = {0, 0};

        final int[] generalDotTypes = {1, 1, 1};

        final int[] equalAndNonEqualTypes = {1, 1};

        final int[] cartesianTypes = {1, 1, 1, 1, 1};

        final int[] alphaTypes = {1, 1, 1, 1, 1};

        // horizontalCenter starts false, so the bracket, fraction, lesser, greater, exponent and
        // square-root branches pass false; result stays true for every matched key.
        int flags;
        boolean horizontalCenter = false;
        boolean result = true;
        // Identity comparison works because the listeners were attached to these exact view
        // instances in bindKeys.
        if (longClickedView == openBracketKey) {
            flags = Gravity.START;
            configureKey(longClickedView, openBracketKeyTexts, openBracketKeyCodes, openBracketTypes, flags, horizontalCenter);
        } else if (longClickedView == closeBracketKey) {
            // Close bracket uses CENTER while open bracket uses START, so their alternatives are
            // placed differently relative to the key.
            flags = Gravity.CENTER;
            configureKey(longClickedView, closeBracketKeyTexts, closeBracketKeyCodes, closeBracketTypes, flags, horizontalCenter);
        } else if (longClickedView == fractionIcon) {
            flags = Gravity.START;
            configureKey(longClickedView, fractionIcons, fractionKeyCodes, fractionTypes, flags, horizontalCenter);
        } else if (longClickedView == lesserKey) {
            flags = Gravity.START;
            configureKey(longClickedView, lesserAndEqualKeyTexts, lesserAndNotEqualKeyCodes, lesserAndEqualTypes, flags, horizontalCenter);
        } else if (longClickedView == greaterKey) {
            flags = Gravity.START;
            configureKey(longClickedView, greaterAndEqualKeyTexts, greaterAndNotEqualKeyCodes, greaterAndEqualTypes, flags, horizontalCenter);
        } else if (longClickedView == divisionKey) {
            // Division, multiply, dot, equal, cartesian and alpha all set horizontalCenter to true
            // before calling configureKey.
            horizontalCenter = true;
            flags = Gravity.START;
            configureKey(longClickedView, divisionKeyTexts, divisionKeyCodes, divisionTypes, flags, horizontalCenter);
        } else if (longClickedView == exponentIcon) {
            flags = Gravity.START;
            configureKey(longClickedView, exponentIcons, exponentCodes, exponentTypes, flags, horizontalCenter);
        } else if (longClickedView == multiplyKey) {
            horizontalCenter = true;
            flags = Gravity.START;
            configureKey(longClickedView, multiplyAndBulletKeyTexts, multiplyKeyCodes, multiplyTypes, flags, horizontalCenter);
        } else if (longClickedView == squareRootIcon) {
            flags = Gravity.START;
            configureKey(longClickedView, squareRootAndNthRootIcons, squareRootAndNthRootKeyCodes, squareRootAndNthRootTypes, flags, horizontalCenter);
        } else if (longClickedView == dotKey) {
            horizontalCenter = true;
            // The dot key is the only one here given END gravity.
            flags = Gravity.END;
            configureKey(longClickedView, generalDotKeyTexts, generalDotKeyCodes, generalDotTypes, flags, horizontalCenter);
        } else if (longClickedView == equalKey) {
            horizontalCenter = true;
            flags = Gravity.START;
            configureKey(longClickedView, equalAndNotEqualKeyTexts, equalAndNonEqualKeyCodes, equalAndNonEqualTypes, flags, horizontalCenter);
        } else if (longClickedView == cartesianKey) {
            horizontalCenter = true;
            // Cartesian and alpha both use CENTER and each offer five alternatives.
            flags = Gravity.CENTER;
            configureKey(longClickedView, cartesianKeyTexts, cartesianKeyCodes, cartesianTypes, flags, horizontalCenter);
        } else if (longClickedView == alphaKey) {
            horizontalCenter = true;
            flags = Gravity.CENTER;
            configureKey(longClickedView, alphaKeyTexts, alphaKeyCodes, alphaTypes, flags, horizontalCenter);
        } else {
            // Returning false from a long-click listener leaves the event unconsumed, so the
            // view's default long-press handling can run.
            result = false;
        }
        return result;
    }

}
