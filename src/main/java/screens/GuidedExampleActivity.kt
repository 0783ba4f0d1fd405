/*
 * Extends the base guided-example screen without adding behaviour. onCreate only delegates, and
 * getGuidedExample supplies null.
 */
package screens

import android.os.Bundle
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample
import guidedexample.BaseGuidedExampleActivity

open class GuidedExampleActivity : BaseGuidedExampleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getGuidedExample(): GuidedExample? {
        return null
    }
}
