/*
 * Declares an abstract RecyclerView holder that wraps the given container view.
 */
package app.assessment.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class FibFrViewHolder(
    containerView: View
) : RecyclerView.ViewHolder(containerView)
