/*
 * Builds the advanced keypad page from the advanced_keyboard_view layout and gives each of its
 * sixteen expandable keys a set of alternative choices on long press. onCreateView inflates
 * through data binding and registers the fragment as the binding's listener. onViewCreated then
 * calls bindViews, which looks up the keys, hands them to the base class helpers and keeps
 * references for later use. onLongClick compares the pressed view against those references and
 * passes the matching key's resource ids, key codes, behaviour flags, gravity and a boolean to
 * configureKey.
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

import app.ui.keypad.KeypadBinding;

import com.dratetia.aries.R;

/**
 * This class draws the custom keys to clients.
 */
public class AdvancedKeyboardFragment extends BaseKeyboardFragment {



  /**
   * Kept as fields because onLongClick identifies the pressed key by comparing view references;
   * the plus, minus and parentheses keys are only needed inside bindViews, so they stay local.
   */
  private ImageView primeKey;
  private ImageView matrixKey;
  private ImageView unitVectorKey;
  private ImageView superSubScriptKey;

  private TextView elementKey;
  private TextView integralKey;
  private TextView sigmaKey;
  private TextView tildeKey;
  private TextView dotKey;

  private TextView equalKey;
  private TextView cartesianKey;
  private TextView alphaKey;
  private TextView divisionKey;
  private TextView multiplyKey;
  private TextView eulerKey;
  private TextView imaginaryKey;

  private void bindViews(View root) {
    primeKey = (ImageView)root.findViewById(R.id.keyPrime);
    matrixKey = (ImageView)root.findViewById(R.id.keyMatrix);
    unitVectorKey = (ImageView)root.findViewById(R.id.keyUnitVector);
    superSubScriptKey = (ImageView)root.findViewById(R.id.keySuperSubScript);

    elementKey = (TextView)root.findViewById(R.id.keyElement);
    integralKey = (TextView)root.findViewById(R.id.keyIntegral);
    sigmaKey = (TextView)root.findViewById(R.id.keySigma);
    tildeKey = (TextView)root.findViewById(R.id.keyTilde);
    dotKey = (TextView)root.findViewById(R.id.keyDot);

    equalKey = (TextView)root.findViewById(R.id.keyEqual);
    cartesianKey = (TextView)root.findViewById(R.id.keyCartesian);
    alphaKey = (TextView)root.findViewById(R.id.keyAlpha);
    divisionKey = (TextView)root.findViewById(R.id.keyDivision);
    multiplyKey = (TextView)root.findViewById(R.id.keyMultiply);

    TextView plusKey = (TextView)root.findViewById(R.id.keyPlus);
    TextView minusKey = (TextView)root.findViewById(R.id.keyMinus);
    eulerKey = (TextView)root.findViewById(R.id.keyEulerNumber);
    imaginaryKey = (TextView)root.findViewById(R.id.keyImaginary);
    ImageView parenthesesKey = (ImageView)root.findViewById(R.id.keyParentheses);

    // Division and multiply go to configureOperatorKeys together with plus and minus, and they
    // also get long-press choices below; plus and minus get none.
    configureOperatorKeys(divisionKey, multiplyKey, plusKey, minusKey);

    // The sixteen views listed here are exactly the ones onLongClick tests, so a key added to one
    // list needs a matching branch in the other.
    setLongClickListeners(primeKey, matrixKey, unitVectorKey, superSubScriptKey,
      elementKey, integralKey, sigmaKey, tildeKey, dotKey,
      equalKey, cartesianKey, alphaKey, divisionKey, multiplyKey, eulerKey, imaginaryKey);

    // Every ImageView key is passed here, including the parentheses key.
    setIconKeys(matrixKey, unitVectorKey, primeKey, superSubScriptKey, parenthesesKey);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating through DataBindingUtil gives a KeypadBinding for this layout; setListener(this)
    // attaches the fragment to it before the root view is returned.
    KeypadBinding binding = DataBindingUtil.inflate(inflater, R.layout.advanced_keyboard_view, container, false);
    binding.setListener(this);
    return binding.getRoot();
  }

  @Override
  public boolean onLongClick(View v) {
    // The choice tables are rebuilt on each long press. For every key, its resource id array, code
    // array and flag array have equal lengths, so entry i of each describes the same choice. For
    // example, the prime key has three drawables, codes -6, -7 and -8, and three flags. Adding a
    // choice means extending all three arrays.
    int [] primeKeyDrawableIds = {R.drawable.prime, R.drawable.double_prime, R.drawable.ic_triple_prime};
    int [] matrixKeyDrawableIds = {R.drawable.ic_matrix,R.drawable.ic_determinant};
    int [] unitvectorKeyDrawableIds = {R.drawable.ic_unit_vector, R.drawable.ic_vector_overbar,R.drawable.ic_double_vector_overbar };
    int [] superSubKeyDrawableIds = {R.drawable.ic_superscript_subscript, R.drawable.ic_double_subscript};
    int [] elementKeyStringIds = {R.string.key_element,R.string.key_not_an_element,R.string.key_subset_equal, R.string.key_subset_not_equal,R.string.key_subset,R.string.key_not_subset};
    // This array mixes a string id and a drawable id, as sigmaKeyIds below does.
    int [] integralKeyIds = {R.string.key_integral,R.drawable.ic_intergral_with_limits};
    int [] sigmaKeyIds = {R.string.key_sigma,R.drawable.ic_summation_with_limits};
    int [] tildeKeyIds = {R.string.key_tilde, R.string.key_and,R.string.key_or, R.string.key_not, R.string.key_right_arrow, R.string.key_left_arrow,R.string.key_biconditional};
    int [] dotKeyIds ={R.string.key_dot, R.string.key_midline_ellipse, R.string.key_comma};
    int [] equalKeyIds ={R.string.key_equal,R.string.key_not_equal};
    int [] cartesianKeyIds ={R.string.key_cartesian,R.string.key_y, R.string.key_z, R.string.key_n,R.string.key_t};
    int [] alphaKeyIds ={R.string.key_a,R.string.key_b,R.string.key_c,R.string.key_d,R.string.key_g};
    int [] devisionKeyIds ={R.string.key_division,R.string.key_slash};
    int [] multiplyKeyIds ={R.string.key_multiply,R.string.key_bullet};
    int [] eulerKeyIds ={R.string.key_euler_number,R.string.key_square_ln};
    int [] imaginaryKeyStringIds = {R.string.key_i, R.string.key_l};

    //Key codes sent for each choice: negative codes for special keys, else the character
    int [] primeOutputCodes = {-6, -7, -8};
    int [] matrixOutputCode = {-9, -5};
    int [] unitVectorCodes = {-12, -10, -11};
    int [] superScriptSubScriptCodes = {-20, -19};
    int [] elementCodes = {8712, 8713, 8838, 8840, 8834, 8836};
    int [] integrationCodes = {-13, -14};
    int [] sumCodes = {-15, -16};
    int [] tildeCodes = {126, 8743, 8744, 172, 8594, 8592, 8596};
    int [] dotCodes = {46, 8230, 44};
    int [] equalCodes = {61, 8800};
    int [] cartesianCodes = {120, 121, 122, 110, 116};
    int [] alphaCodes = {97, 98, 99, 100, 103};
    int [] devisionCodes = {247, 47};
    int [] multiplyCodes = {215, 8226};
    int [] eulerCodes = {8495, 13265};
    int[] ImaginaryOutputCodes = {105, 108};

    //Expander behavior flags for various keys
    int [] primeBehavioralFlags = {0, 0, 0};
    // For every key here, a flag of 1 sits beside a string id and a flag of 0 beside a drawable
    // id, as the integral key's {1, 0} beside its string and drawable shows.
    int [] matrixBehavioralFlags = {0, 0};
    int [] unitvectorBehavioralFlags = {0, 0, 0};
    int [] superScriptSubScriptBehavioralFlags = {0, 0};
    int [] elementSymbolBehavioralFlags = {1, 1, 1, 1, 1, 1};
    int [] integralKeyBehavioralFlags = {1, 0};
    int [] sigamaKeyBehavioralFlags = {1, 0};
    int [] tildeKeyBehavioralFlags = {1, 1, 1, 1, 1, 1, 1};
    int [] dotKeyBehavioralFlags = {1, 1, 1};
    int [] equalKeyBehavioralFlags = {1, 1};
    int [] cartesianBehavioralFlag = {1, 1, 1, 1, 1};
    int [] alphaBehavioralFlag = {1, 1, 1, 1, 1};
    int [] divisionKeyBehavioralFlag = {1, 1};
    int [] multiplyKeyBehavioralFlag = {1, 1};
    int [] eulerKeyBehavioralFlag = {1, 1};
    int [] imaginaryKeyBehavioralFlags = {1, 1};

    // START is the default gravity; the element, tilde, cartesian and alpha keys use CENTER, and
    // the dot key uses END.
    int gravity = Gravity.START;

    // Branches test view identity in order. The first eight keys pass false as the last
    // configureKey argument, and the keys from dot onward pass true.
    if (v == primeKey) {
      configureKey(v, primeKeyDrawableIds, primeOutputCodes, primeBehavioralFlags, gravity, false);
    }
    else if (v == matrixKey) {
      configureKey(v, matrixKeyDrawableIds, matrixOutputCode, matrixBehavioralFlags, gravity, false);
    }
    else if (v == unitVectorKey) {
      configureKey(v, unitvectorKeyDrawableIds, unitVectorCodes, unitvectorBehavioralFlags, gravity, false);
    }
    else if (v == superSubScriptKey) {
      configureKey(v, superSubKeyDrawableIds, superScriptSubScriptCodes, superScriptSubScriptBehavioralFlags, gravity, false);
    }
    else if(v == elementKey){
      configureKey(v, elementKeyStringIds, elementCodes, elementSymbolBehavioralFlags, Gravity.CENTER, false);
    }
    else if (v == integralKey) {
      configureKey(v, integralKeyIds, integrationCodes, integralKeyBehavioralFlags, gravity, false);
    }
    else if(v == sigmaKey){
      configureKey(v,sigmaKeyIds,sumCodes,sigamaKeyBehavioralFlags, gravity, false);
    }
    else if (v == tildeKey) {
      configureKey(v, tildeKeyIds, tildeCodes, tildeKeyBehavioralFlags, Gravity.CENTER, false);
    }
    else if (v == dotKey) {
      configureKey(v, dotKeyIds, dotCodes, dotKeyBehavioralFlags, Gravity.END, true);
    }

    else if (v == equalKey) {
      configureKey(v, equalKeyIds, equalCodes, equalKeyBehavioralFlags, gravity, true);
    }
    else if (v == cartesianKey) {
      configureKey(v, cartesianKeyIds, cartesianCodes, cartesianBehavioralFlag, Gravity.CENTER, true);
    }
    else if (v == alphaKey) {
      configureKey(v, alphaKeyIds, alphaCodes, alphaBehavioralFlag, Gravity.CENTER, true);
    }
    else if (v == divisionKey) {
      configureKey(v, devisionKeyIds, devisionCodes, divisionKeyBehavioralFlag, gravity, true);
    }
    else if (v == multiplyKey) {
      configureKey(v, multiplyKeyIds, multiplyCodes, multiplyKeyBehavioralFlag, gravity, true);
    }
    else if (v == eulerKey) {
      configureKey(v, eulerKeyIds, eulerCodes, eulerKeyBehavioralFlag, gravity, true);
    }
    else if (v == imaginaryKey) {
      configureKey(v, imaginaryKeyStringIds, ImaginaryOutputCodes, imaginaryKeyBehavioralFlags, gravity, true);
    }
    else { //Not anything we are dealing with
      // Returning false leaves the long click unconsumed for any view that is not one of the
      // sixteen keys.
      return false;
    }


    // True tells Android the long click was handled.
    return true;
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindViews runs after super.onViewCreated on the view returned by onCreateView, so its
    // lookups search the inflated binding root.
    bindViews(view);


  }
}
