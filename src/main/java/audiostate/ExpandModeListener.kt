/*
 * Callback contract to set and read a study expand mode, where reading may return null.
 */
package audiostate

import com.dratetia.study.model.enums.StudyExpandMode

interface ExpandModeListener : BaseListener {
    fun setExpandMode(mode: StudyExpandMode)
    fun getExpandMode(): StudyExpandMode?
}
