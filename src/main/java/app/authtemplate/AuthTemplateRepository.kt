/*
 * Returns the stored auth template's home items sorted by displayOrder, keeping only enabled ones.
 */
package app.authtemplate

import android.content.Context
import auth.home.AuthHome
import com.dratetia.aqua.utils.SharedPreferenceUtility

object AuthTemplateRepository {
    fun loadEnabledItems(context: Context): List<AuthHome>? {
        // The result is null when no template is stored or it has no item list, and empty when no
        // item is enabled.
        return SharedPreferenceUtility.getAuthTemplate(context)?.let { template ->
            template.authHome?.sortedWith(TemplateOrderComparator())?.filter { it.isEnabled }
        }
    }

    private class TemplateOrderComparator : Comparator<AuthHome> {
        override fun compare(o1: AuthHome, o2: AuthHome): Int {
            return compareValues(o1.displayOrder, o2.displayOrder)
        }

    }
}
