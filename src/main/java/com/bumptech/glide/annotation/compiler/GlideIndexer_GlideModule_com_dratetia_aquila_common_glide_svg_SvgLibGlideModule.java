/*
 * Names a second Glide module class through its Index annotation.
 */
package com.bumptech.glide.annotation.compiler;

@Index(
        modules = "com.dratetia.aquila.common.glide.svg.SvgLibGlideModule"
)
public class GlideIndexer_GlideModule_com_dratetia_aquila_common_glide_svg_SvgLibGlideModule {
}
