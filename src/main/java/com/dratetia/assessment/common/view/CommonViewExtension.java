/*
 * Subclass of CommonViewBase that adds no members of its own.
 */
package com.dratetia.assessment.common.view;

public class CommonViewExtension extends CommonViewBase {

}
