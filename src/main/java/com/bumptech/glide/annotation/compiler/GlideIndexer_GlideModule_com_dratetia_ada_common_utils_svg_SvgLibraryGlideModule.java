/*
 * Names one Glide module class, by full name, in its Index annotation.
 */
package com.bumptech.glide.annotation.compiler;

@Index(
        modules = "com.dratetia.ada.common.utils.svg.SvgLibraryGlideModule"
)
public class GlideIndexer_GlideModule_com_dratetia_ada_common_utils_svg_SvgLibraryGlideModule {
}
