package guidedexample

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample
import com.dratetia.aquila.basics.guidedexample.widget.GuidedExampleView

/**
 * The guided example screen (written: screens.GuidedExampleActivity extends it): a full-screen
 * GuidedExampleView showing the example that the subclass supplies. The example is read once the
 * subclass's onCreate has run, so an example taken from the intent there is shown.
 */
abstract class BaseGuidedExampleActivity : AppCompatActivity() {

    private lateinit var guidedExampleView: GuidedExampleView

    protected abstract fun getGuidedExample(): GuidedExample?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        guidedExampleView = GuidedExampleView(this)
        setContentView(guidedExampleView)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        getGuidedExample()?.let { guidedExampleView.setValues(it) }
    }
}
