/*
 * The eight modes the notebook screen can be launched in.
 */
package com.dratetia.ada.notebook.model

enum class NotebookLaunchMode {
    CREATE, EDIT, CREATE_FROM_POPUP, EDIT_FROM_POPUP, VIEW_FROM_POPUP,
    MODE_VIEW_NOTE, INSTRUCTOR_SHARED_NOTE, STUDENT_SHARED_NOTE
}
