/*
 * Names five view kinds: part, chapter, module, slate and submodule.
 */
package com.dratetia.aqua.toc.model

enum class ViewType {
    PART, CHAPTER, MODULE, SLATE, SUBMODULE
}
