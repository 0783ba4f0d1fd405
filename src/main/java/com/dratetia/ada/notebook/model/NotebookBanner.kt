package com.dratetia.ada.notebook.model

/**
 * The notebook's banners; each one's ordinal keys its messages in MojoNotebookView.bannerMessages.
 */
enum class NotebookBanner {
    CREATE, EDIT, DELETE
}
