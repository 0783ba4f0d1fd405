/*
 * Class with no members; CommonViewExtension in this package extends it.
 */
package com.dratetia.assessment.common.view;

public class CommonViewBase {
}
