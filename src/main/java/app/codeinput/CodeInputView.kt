/*
 * Shows a code-entry question with an editor, Reset, Show Answer and a Compile/Run button, and
 * sends the user's actions to a presenter. The presenter reports back through the View2 callbacks:
 * results, answers, errors and loading state. One CodeInputEditorViewData object is shared with
 * the editor layout and holds the mutable state: the compile-success flag, the answer code, the
 * user input and the Show Answer flag. setData must run before any click or editor callback,
 * because that object is lateinit. Submission outcomes go to the outer ResponseListener, which
 * gets the button label so it can tell a compile result from a run result.
 */
package app.codeinput

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.gson.JsonElement
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem
import com.dratetia.assessment.models.AnswerData
import app.assessment.display.QuestionContentHelper
import app.codeinput2.CodeInputContract
import app.codeinput2.CodeInputPresenter
import app.resource.callbacks.EditorListener
import app.resource.callbacks.EditorSubmitListener
import app.resource.callbacks.ResponseListener
import assessment.ui2.AddLogger
import assessment.ui2.DialogManager
import assessment.ui2.ThemeState
import assessment.ui2.ViewUtils2
import ui.binding.CodeCompileViewBinding

/**
 * Implements OnClickListener for its own buttons, EditorListener for editor events (onInput,
 * onClose, onCancel) and View2 so the presenter can drive the UI.
 */
class CodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener, EditorListener,
    CodeInputContract.View2 {
    /**
     * Assigned once in init; the layout is inflated with attachToRoot true, so the inflated views
     * become children of this RelativeLayout.
     */
    private val binding: CodeCompileViewBinding
    private val logTag = QuestionContentHelper::class.java.simpleName

    /**
     * Reading this before setData throws UninitializedPropertyAccessException, so onClick,
     * onInput, onCancel and showAnswer all depend on setData having run first.
     */
    private lateinit var codeInputEditorData: CodeInputEditorViewData
    /**
     * Nullable so initSubmitter can create the presenter lazily; every call goes through ?. and
     * does nothing while it is null.
     */
    private var submitter: CodeInputContract? = null

    private var editorCallBack: app.resource.callbacks.EditorSubmitListener? = null
    /**
     * Receives onStart, onFinish and onResponse; each call is skipped if no listener has been set.
     */
    private var codeCompileSubmissionListener: app.resource.callbacks.ResponseListener? = null

    init {
        // Themed context is created but not used for inflation
        ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        // Inflation runs before setupListeners and initSubmitter because both read views from
        // binding.
        binding = CodeCompileViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        setupListeners()
        initSubmitter()
    }

    /**
     * The null check means the presenter is created only once, even if this is called again; it
     * receives this view as its View2.
     */
    private fun initSubmitter() {
        if (submitter == null) {
            submitter = CodeInputPresenter(this)
        }
    }

    /**
     * The Reset, Show Answer and Compile/Run buttons all route to the single onClick below, which
     * dispatches on view id.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.resetButton.setOnClickListener(this)
        binding.showAnswerButton.setOnClickListener(this)
        binding.codeCompileRunButton.setOnClickListener(this)
        setupAccessibility()
    }

    /**
     * Reset and Show Answer are styled through the TextView helpers, so each gets a role
     * description from the R.string.text_button string for screen readers.
     */
    private fun setupAccessibility() {
        ViewCompat.setAccessibilityDelegate(binding.resetButton, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat,
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription = resources.getString(R.string.text_button)
            }
        })
        ViewCompat.setAccessibilityDelegate(binding.showAnswerButton, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat,
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription = resources.getString(R.string.text_button)
            }
        })
    }

    /**
     * Every branch but Reset needs both attemptId and itemAttemptId to be non-null; if either is
     * missing, the click silently sends nothing.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                // Clears any shown answer and restores the starting code, reloads the editor,
                // refreshes the buttons, then tells the listener the action has finished.
                R.id.resetButton -> {
                    codeInputEditorData.answerCode = null
                    codeInputEditorData.userInput = codeInputEditorData.initialCode
                    binding.codeCompileEditorLayout.loadUserInput()
                    updateButtonStates()
                    codeCompileSubmissionListener?.onFinish()
                }
                R.id.showAnswerButton -> {
                    codeInputEditorData.attemptId?.let { attemptId ->
                        codeInputEditorData.itemAttemptId?.let { itemAttemptId ->
                            submitter?.fetchAnswer(
                                attemptId,
                                itemAttemptId,
                                codeInputEditorData.editorId,
                                codeInputEditorData.platformType
                            )
                        }
                    }
                }
                // One button serves two steps. Before a successful compile it sends the editor
                // code; after one, it sends a run request.
                R.id.code_compile_run_button -> {
                    val codeInput = binding.codeCompileEditorLayout.text
                    val answerData = AnswerData()

                    // A run request carries only the editor id and type, since the code was
                    // already sent in the compile step.
                    if (codeInputEditorData.isCodeCompiledSuccess) {
                        val codeRunRequestItem = CodeRunRequestItem()
                        codeRunRequestItem.id = codeInputEditorData.editorId
                        codeRunRequestItem.type = "codeCompile"
                        answerData.codeRunRequestItem = codeRunRequestItem
                    } else {
                        val codeCompileRequestItem = CodeCompileRequestItem()
                        codeCompileRequestItem.id = codeInputEditorData.editorId
                        codeCompileRequestItem.type = "codeCompile"
                        // The code goes as one list entry per line, so "int a;\nint b;" becomes
                        // ["int a;", "int b;"].
                        codeCompileRequestItem.code = codeInput.split("\n")
                        answerData.codeCompileRequestItem = codeCompileRequestItem
                    }

                    codeInputEditorData.attemptId?.let { attemptId ->
                        codeInputEditorData.itemAttemptId?.let { itemAttemptId ->
                            submitter?.submitAnswer(
                                attemptId,
                                itemAttemptId,
                                codeInputEditorData.editorId,
                                codeInputEditorData.platformType,
                                answerData
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The editor layout gets the same data object, so later changes here, such as answerCode, are
     * what loadUserInput and loadAnswer read.
     */
    fun setData(codeInputEditorData: CodeInputEditorViewData) {
        this.codeInputEditorData = codeInputEditorData
        binding.codeCompileEditorLayout.setData(codeInputEditorData)
        binding.codeCompileEditorLayout.loadUserInput()
        if ("codeCompile".equals(codeInputEditorData.inputType, ignoreCase = true)) {
            binding.codeCompileEditorLayout.setCodeCompileEditorListener(this)
            updateButtonStates()
            updateCompileRunButton()
        }
    }

    /**
     * Both buttons are made visible first; their enabled styling changes only when the question is
     * editable, and otherwise keeps whatever styling they already had.
     */
    private fun updateButtonStates() {
        val buttons = arrayOf<View>(binding.resetButton, binding.showAnswerButton)
        ViewUtils2.showAll(*buttons)
        var showReset = false
        if (codeInputEditorData.isEditable) {
            val initialCode = codeInputEditorData.initialCode.toString()
            var inputUserCode = binding.codeCompileEditorLayout.text
            if (inputUserCode.contains("\n")) {
                inputUserCode = inputUserCode.split("\n").toString()
            }
            // When the editor text matches the initial code (ignoring case), there is nothing to
            // reset, so Reset is disabled; any difference enables it.
            showReset = initialCode.equals(inputUserCode, ignoreCase = true)
            if (showReset) {
                styleTextViewDisabled(binding.resetButton)
            } else {
                styleTextViewEnabled(binding.resetButton)
            }
            // Show Answer follows the stored flag, which showAnswer clears and onCancel sets
            // again, so the state survives a refresh from Reset.
            if (codeInputEditorData.showAnswerButtonEnabled) {
                styleTextViewEnabled(binding.showAnswerButton)
            } else {
                styleTextViewDisabled(binding.showAnswerButton)
            }
        }
    }

    /**
     * Update state of compile run button based on
     * text entered in editor
     */
    private fun updateCompileRunButton() {
        // The button is hidden while the editor is empty, so nothing can be compiled or run with
        // no code.
        val textLen = binding.codeCompileEditorLayout.text.length
        if (textLen > 0) {
            ViewUtils2.show(binding.codeCompileRunButton)
        } else {
            ViewUtils2.hide(binding.codeCompileRunButton)
        }
        // After a successful compile the button reads Run with the default background; otherwise
        // it reads Compile with the compile background.
        if (codeInputEditorData.isCodeCompiledSuccess) {
            binding.codeCompileRunButton.setText(resources.getText(R.string.run))
            binding.codeCompileRunButton
                .setTextColor(
                    QuestionContentHelper.getThemeColor(
                        context,
                        R.attr.assessmentSecondaryButtonEnabledTextColor
                    )
                )
            binding.codeCompileRunButton
                .setBackground(ContextCompat.getDrawable(context, R.drawable.button_default_selector))
            // The exact, case-sensitive status "blocked" disables Run and shows the input panel,
            // where the program's input is typed and sent from the keyboard action.
            if (codeInputEditorData.codeCompileRunStatus.equals("blocked")) {
                styleButtonDisabled(binding.codeCompileRunButton)

                // Populate User Input Msg
                codeInputEditorData.codeCompileRunUserInputMsg?.let { userInputMsgList ->
                    // For appending str1 +"/n"+str2
                    val userInputBuilder = SpannableStringBuilder()

                    // Earlier messages are added first, one non-empty line per row, each ending in
                    // a newline; blank lines are dropped. With history "a\n\nb" the builder holds
                    // "a\nb\n".
                    codeInputEditorData.codeCompileRunPrevInputMsg?.let { userInputHistoryMsg ->
                        if (userInputHistoryMsg.contains("\n")) {
                            for (str in userInputHistoryMsg.split("\n")) {
                                if (str.isNotEmpty()) {
                                    userInputBuilder.append(str)
                                    userInputBuilder.append("\n")
                                }
                            }
                        } else {
                            if (userInputHistoryMsg.isNotEmpty()) {
                                userInputBuilder.append(userInputHistoryMsg)
                                userInputBuilder.append("\n")
                            }
                        }
                    }

                    // New messages are joined with newlines and no trailing newline, so ["x","y"]
                    // appended to the history above gives "a\nb\nx\ny".
                    for ((listIndex, str) in userInputMsgList.withIndex()) {
                        userInputBuilder.append(str)
                        if (listIndex < userInputMsgList.size - 1) {
                            userInputBuilder.append("\n")
                        }
                    }

                    binding.compileRunUserInputMsg.text = userInputBuilder
                }

                // This listener is set again each time the blocked state is shown, replacing the
                // one before; only the IME Done action is handled.
                binding.compileRunUserInput.setOnEditorActionListener { compileRunUserInput, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // A failure to hide the keyboard, for example if no activity can be
                        // unwrapped from the context, is logged and does not stop the submission.
                        try {
                            ViewUtils2.hideKeyboard(QuestionContentHelper.unwrapActivity(context))
                        } catch (e: Exception) {
                            AddLogger.logError(logTag, e.toString())
                        }
                        val codeInput = compileRunUserInput.text
                        val answerData = AnswerData()
                        val codeRunRequestItem = CodeRunRequestItem()
                        codeRunRequestItem.id = codeInputEditorData.editorId
                        codeRunRequestItem.type = "codeCompile"
                        // The typed text is sent as the program's input, one list entry per line,
                        // in a run request that carries no code.
                        codeRunRequestItem.input = codeInput.split("\n")
                        answerData.codeRunRequestItem = codeRunRequestItem

                        codeInputEditorData.attemptId?.let { attemptId ->
                            codeInputEditorData.itemAttemptId?.let { itemAttemptId ->
                                submitter?.submitAnswer(
                                    attemptId,
                                    itemAttemptId,
                                    codeInputEditorData.editorId,
                                    codeInputEditorData.platformType,
                                    answerData
                                )
                            }
                        }
                        // Returning true consumes Done so the default IME handling does not also
                        // run; other actions return false and fall through.
                        return@setOnEditorActionListener true
                    }
                    false
                }
                ViewUtils2.show(binding.compileRunOutputLayout)
            } else {
                // Run is enabled in any other status, and the input panel is hidden.
                styleButtonEnabled(binding.codeCompileRunButton)
                ViewUtils2.hide(binding.compileRunOutputLayout)
            }
        } else {
            binding.codeCompileRunButton.setText(resources.getText(R.string.compile))
            binding.codeCompileRunButton
                .setTextColor(
                    QuestionContentHelper.getThemeColor(
                        context,
                        R.attr.assessmentSecondaryButtonEnabledTextColor
                    )
                )
            binding.codeCompileRunButton
                .setBackground(ContextCompat.getDrawable(context, R.drawable.code_compile_button_bg))
        }
    }

    /**
     * Clearing isEnabled and isClickable stops taps from reaching onClick, not just the disabled
     * look.
     */
    private fun styleButtonDisabled(button: Button) {
        button.background = ContextCompat.getDrawable(button.context, R.drawable.button_show_answer_disabled)
        button.setTextColor(QuestionContentHelper.getThemeColor(button.context, R.attr.assessmentSecondaryButtonDisabledTextColor))
        button.isEnabled = false
        button.isClickable = false
    }

    private fun styleButtonEnabled(button: Button) {
        button.background = ContextCompat.getDrawable(button.context, R.drawable.button_show_answer_normal)
        button.setTextColor(QuestionContentHelper.getThemeColor(button.context, R.attr.assessmentSecondaryButtonEnabledTextColor))
        button.isEnabled = true
        button.isClickable = true
    }

    /**
     * Same as styleButtonDisabled but for TextView-based controls such as Reset and Show Answer.
     */
    private fun styleTextViewDisabled(tv: TextView) {
        tv.background = ContextCompat.getDrawable(tv.context, R.drawable.button_show_answer_disabled)
        tv.setTextColor(QuestionContentHelper.getThemeColor(tv.context, R.attr.assessmentSecondaryButtonDisabledTextColor))
        tv.isEnabled = false
        tv.isClickable = false
    }

    private fun styleTextViewEnabled(tv: TextView) {
        tv.background = ContextCompat.getDrawable(tv.context, R.drawable.button_show_answer_normal)
        tv.setTextColor(QuestionContentHelper.getThemeColor(tv.context, R.attr.assessmentSecondaryButtonEnabledTextColor))
        tv.isEnabled = true
        tv.isClickable = true
    }

    /**
     * Shows a generic server-error dialog; the presenter decides when a submit has failed.
     */
    override fun showSubmitError() {
        DialogManager.getInstance().showMessageDialog(
            context,
            resources.getString(R.string.message_server_error),
            DialogManager.DialogType.OTHERS,
            true
        )
    }

    /**
     * The button label ("Compile" or "Run", read at the time of the response) and the trimmed
     * input-message text let the listener tell which step finished and what input was used.
     */
    override fun showSubmitResult(submitResponse: JsonElement?) {
        val userInput: String = binding.compileRunUserInputMsg.text.toString().trim()
        codeCompileSubmissionListener?.onResponse(
            binding.codeCompileRunButton.text.toString(),
            submitResponse, userInput
        )
    }

    /**
     * The error response is not read; a fixed message about fetching the answer is shown.
     */
    override fun showServerError(errorResponse: ServerErrorResponse) {
        DialogManager.getInstance().showMessageDialog(
            context,
            getResources().getString(R.string.error_fetch_answer),
            DialogManager.DialogType.OTHERS,
            true
        )
    }

    /**
     * Toggles only this view's progress bar; the flag name comes from the contract.
     */
    override fun setLoading(globalLoaderDisplayed: Boolean) {
        if (globalLoaderDisplayed) {
            ViewUtils2.show(binding.codeEditorProgressBar)
        } else {
            ViewUtils2.hide(binding.codeEditorProgressBar)
        }
    }

    /**
     * A null response is ignored. Otherwise the answer is stored in the shared data, loaded into
     * the editor, Reset is enabled, and Show Answer is disabled and recorded as disabled.
     */
    override fun showAnswer(answerResponse: ShowAnswer?) {
        answerResponse?.let {
            codeInputEditorData.answerCode = it.code
            binding.codeCompileEditorLayout.loadAnswer()
            styleTextViewEnabled(binding.resetButton)
            styleTextViewDisabled(binding.showAnswerButton)
            codeInputEditorData.showAnswerButtonEnabled = false
            codeCompileSubmissionListener?.onFinish()
        }
    }

    /**
     * Called by the editor; re-enables Reset without checking whether the text differs from the
     * initial code.
     */
    override fun onClose() {
        styleTextViewEnabled(binding.resetButton)
    }

    /**
     * Any edit makes the earlier compile out of date. onStart fires only on the change from
     * compiled to not compiled, so repeated keystrokes do not signal it again.
     */
    override fun onInput(code: String?) {
        if ("codeCompile".equals(codeInputEditorData.inputType, ignoreCase = true)) {
            if (codeInputEditorData.isCodeCompiledSuccess) {
                codeCompileSubmissionListener?.onStart()
                codeInputEditorData.isCodeCompiledSuccess = false
            }
            // The button goes back to Compile styling whether or not it was already there, so a
            // Run label never stays after an edit.
            binding.codeCompileRunButton.setText(resources.getText(R.string.compile))
            binding.codeCompileRunButton
                .setTextColor(
                    QuestionContentHelper.getThemeColor(
                        context,
                        R.attr.assessmentSecondaryButtonEnabledTextColor
                    )
                )
            binding.codeCompileRunButton
                .setBackground(ContextCompat.getDrawable(context, R.drawable.code_compile_button_bg))
            // Empty or null code hides the button; non-empty code shows it and re-enables it,
            // undoing any disabled styling from a blocked run.
            if (code != null && code.isNotEmpty()) {
                ViewUtils2.show(binding.codeCompileRunButton)
                styleButtonEnabled(binding.codeCompileRunButton)
            } else {
                ViewUtils2.hide(binding.codeCompileRunButton)
            }
        }
    }

    /**
     * Restores Show Answer and stores the flag so a later updateButtonStates keeps it enabled.
     */
    override fun onCancel() {
        styleTextViewEnabled(binding.showAnswerButton)
        codeInputEditorData.showAnswerButtonEnabled = true
    }

    /**
     * The callback is stored here and also passed to the editor layout, which needs it for its own
     * events.
     */
    fun setEditorCallBack(codeInputEditorCallback: EditorSubmitListener) {
        this.editorCallBack = codeInputEditorCallback
        binding.codeCompileEditorLayout.setEditorCallBack(codeInputEditorCallback)
    }

    /**
     * Must be set before a submission if the caller wants onStart, onFinish and onResponse;
     * without it those events are dropped.
     */
    fun setCodeCompileSubmissionListener(codeCompileSubmissionListener: ResponseListener) {
        this.codeCompileSubmissionListener = codeCompileSubmissionListener
    }
}
