/*
 * Callback that receives an editor's id together with its code input and user input.
 */
package app.resource.callbacks

interface EditorSubmitListener {
    fun onEditorSubmit(editorId: String, codeInput: String?, userInput: String?)
}
