package brisabex.chat.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexDataManager

/**
 * What every tutor fragment holds: the launch data ([BrisaBexDataManager], handed over in the
 * arguments under "intent_data" by BrisaBexFragment.newInstance, or set by the host) and the times
 * the tutor was opened and last marked, from which the close event reports the time spent.
 */
abstract class BrisaBexBaseFragment : Fragment() {

    var dataManager: BrisaBexDataManager? = null

    var startTimeMillis: Long = 0L

    var markTimeMillis: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        // The arguments' data wins over none; a host that set dataManager itself keeps it.
        @Suppress("DEPRECATION")
        arguments?.getParcelable<BrisaBexDataManager>("intent_data")?.let { dataManager = it }
        startTimeMillis = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }
}
