package com.dratetia.ada.notebook.model

/**
 * Which of the notebook toolbar's filters was last opened: none yet, the chapter filter or the
 * colour filter (the notebook view saves it with its state by name).
 */
enum class MojoFilterClickActionMode {
    DEFAULT,
    CHAPTER,
    COLOR,
}
