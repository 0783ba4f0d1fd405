package com.dratetia.ada.notebook.model

/** What the notebook just did, carried by [NotebookViewEffect] to the view. */
enum class Action {
    Add, Edit, Delete, InterimDelete, Tag, Filter, Export, ExpandHeader, CollapseHeader, ExpandRootHeader, CollapseRootHeader
}
