package app.builder

import app.bbox.BBoxTaskItem
import app.task.ContentBBoxTask
import app.task.TaskOptions

/**
 * With null options the task is returned unchanged, so callers can always chain the result.
 */
fun <T> ContentBBoxTask<T>.applyOptions(options: ((TaskOptions<T>) -> Unit)?): ContentBBoxTask<T> {
    options?.let {
        val taskOptions = item().options()
        // Captured before the callback runs, because the callback mutates these same options and a
        // later read could not detect a change.
        val oldTaskType = taskOptions.taskType()
        it(taskOptions)
        // Reapply the task type when the options changed it
        if (taskOptions.taskType() != oldTaskType)
            controller().applyTaskType(item())
        // Apply pending updates when there are any
        if (taskOptions.updates().isNotEmpty())
            controller().applyUpdates(item())
        // Reapply the bounding box when it changed
        if (taskOptions.boundsChanged() && item() is BBoxTaskItem) {
            controller().applyBounds(item() as BBoxTaskItem)
        }
    }
    return this
}
