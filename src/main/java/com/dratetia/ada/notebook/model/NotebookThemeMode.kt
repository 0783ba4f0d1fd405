package com.dratetia.ada.notebook.model

/**
 * The reader theme the notebook screens are shown in; its name is handed to them as the theme
 * extra (reader theme 1 light, 2 sepia, 3 dark).
 */
enum class NotebookThemeMode {
    LIGHT,
    SEPIA,
    DARK
}
