/*
 * Hosts the sign-in flow by swapping fragments in a single container as the LoginViewModel's
 * integer screen state changes. onCreate sets orientation, night mode and background, posts a
 * starting state chosen from the launch extras, then subscribes to the view model, and
 * showFragmentForState maps each state to one fragment. Result intents from the view model become
 * the activity result and are rebroadcast locally. A local receiver, registered between onStart
 * and onStop, closes the activity when a finish broadcast arrives on certain states. onBackPressed
 * moves between states using the fragment in the container and the latest message code, not the
 * fragment back stack.
 */
package com.dratetia.auth

import app.zalnenix.AddMobileNumberFragment
import app.zalnenix.ChooseAccountTypeFragment
import app.zalnenix.CreateAccountFragment
import app.zalnenix.CreateAccountPearsonPlusFragment
import app.zalnenix.CreateZalneNixFragment
import app.zalnenix.CreateChildAccountFragment
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.auth2.PhoneVerificationFragment
import app.auth2.ResetAccountFragment
import app.auth2.ResetPasswordFragment
import app.auth.binding.ActivityAuthenticationBinding
import com.dratetia.auth.signinhelp.view.SignInHelpFragment
import com.dratetia.etext.R
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import auth.login.EulaFragment
import login.LoginFragment as GenericLoginFragment
import auth.login.LoginFragment
import auth.login.LoginFragment4 as MojoLoginFragment
import auth.login.PlusLoginFragment as PearsonPlusLoginFragment
import auth.login.LoginFragment2 as PepaLoginFragment
import auth.login.LoginFragment3 as RevelLoginFragment
import auth.login.LoginFragment5 as ViewersLoginFragment
import logout.BaseActivity
import app.auth.util.hideKeyboard
import app.auth.util.isTablet
import app.auth.util.logDebug
import app.auth.viewmodel.LoginViewModel

class AuthenticationActivity : BaseActivity() {

    /**
     * Assigned in onCreate before applyBackgroundColor reads it, so that call must stay after the
     * inflate.
     */
    lateinit var binding: ActivityAuthenticationBinding
    /**
     * Holds the login fragment last built by createModeFragment, with a GenericLoginFragment
     * placeholder until then. onBackPressed compares the fragment in the container with this
     * reference to tell whether the root login screen is showing.
     */
    private lateinit var currentfragment: Fragment
    /**
     * Overwritten from AuthenticationHelper.getLoginUIType() by both createModeFragment and
     * applyBackgroundColor. handleResultIntent reads it to keep a PEPA flow open after success.
     */
    private var authType: AuthMode = AuthMode.Generic

    /**
     * Created on first use and scoped to this activity, so the same instance survives
     * configuration changes.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }
    private val statusReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Matches the action ignoring case. Any other action leaves this false, and the when
            // below then yields false.
            val isFinishAuthentication = "com.dratetia.auth.finish_authentication_status".equals(
                intent.action,
                true
            )
            // The screen state is read only for a finish broadcast, so for other actions the value
            // is null.
            val screenState = if (isFinishAuthentication) {
                viewModel.screenStateLiveData.value
            } else {
                null
            }
            // Screen states on which a finish broadcast closes the activity
            val shouldFinish = when {
                isFinishAuthentication && screenState!! == 1 -> true
                // For example, a finish broadcast while on state 12 (EulaFragment) closes the
                // activity. States 14 and 15 close only while adding a mobile number is disabled,
                // so with that feature on, the flow stays open.
                isFinishAuthentication && screenState in arrayOf(12, 11, 4) -> true
                isFinishAuthentication && screenState in arrayOf(14, 15) &&
                        !AuthenticationHelper.isAddMobileNumberEnabled() -> true
                isFinishAuthentication && screenState!! == 21 -> true
                isFinishAuthentication && screenState!! == 19 -> true
                isFinishAuthentication && screenState!! == 18 -> true
                else -> false
            }
            if (shouldFinish) {
                // Message code 133 is posted before finish() so view model observers see it.
                viewModel.postMessageCode(133)
                logDebug("AuthenticationActivity", "Login Finish from the broadcast receiver")
                finish()
            }
        }
    }

    /**
     * Runs after initOrientation in onCreate; only the tablet landscape case replaces the value set there.
     */
    private fun applyScreenOrientation() {
        requestedOrientation =
            if (AuthenticationHelper.isPendingLoginFlag() && isTablet(this)) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                // Assigning the current value back leaves the orientation chosen by
                // initOrientation in place.
                requestedOrientation
            }
    }

    /**
     * Each state replaces the whole content of view_container without adding to the back stack, so
     * back navigation depends entirely on onBackPressed. A state with no branch leaves the
     * container unchanged.
     */
    private fun showFragmentForState(state: Int) {
        when (state) {
            1 -> {
                // For other sessions the fragment comes from createModeFragment, which also
                // records it in currentfragment. The AuthMode.PearsonPlus branch does not update
                // currentfragment.
                if (viewModel.session != AuthMode.PearsonPlus) {
                    supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                        .replace(R.id.view_container, createModeFragment())
                        .commit()
                } else {
                    // A transition of 0 means no transition animation. The launching intent's
                    // extras are handed to the fragment.
                    supportFragmentManager.beginTransaction()
                        .setTransition(0)
                        .replace(R.id.view_container, PearsonPlusLoginFragment.newInstance(intent.extras))
                        .commit()
                }
            }

            5 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, ResetPasswordFragment()).commit()
            }

            10 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, ResetAccountFragment()).commit()
            }

            2 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, CreateAccountFragment()).commit()
            }

            14 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, CreateZalneNixFragment()).commit()
            }

            15 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, CreateChildAccountFragment()).commit()
            }

            4 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, PhoneVerificationFragment()).commit()
            }

            11 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, AddMobileNumberFragment()).commit()
            }

            12 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, EulaFragment()).commit()
            }

            // States 3 and 20 both show SignInHelpFragment.
            3, 20 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, SignInHelpFragment()).commit()
            }

            13 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, ChooseAccountTypeFragment()).commit()
            }
            /** Pearson Plus Authentication **/
            18, 19 -> {
                supportFragmentManager.beginTransaction()
                    .setTransition(0)
                    .replace(R.id.view_container, CreateAccountPearsonPlusFragment.newInstance(intent.extras))
                    .commit()
            }
            21 -> {
                supportFragmentManager.beginTransaction()
                    .setTransition(0)
                    .replace(R.id.view_container, PearsonPlusLoginFragment.newInstance(intent.extras))
                    .commit()
            }
        }
    }

    private fun observeViewModel() {
        // These observers are tied to the activity lifecycle. The state posted earlier in onCreate
        // still reaches them, because LiveData delivers the latest value to a newly added observer
        // once the activity starts.
        viewModel.screenStateLiveData.observe(this) { state ->
            handleStateChange(state)
        }

        viewModel.loginIntentLiveData.observe(this) { intent ->
            handleResultIntent(intent)
        }

        viewModel.callbackIntentLiveData.observe(this) { intent ->
            forwardBroadcastIntent(intent)
        }
    }

    private fun handleStateChange(state: Int?) {
        showFragmentForState(state!!)
    }

    private fun handleResultIntent(intent: Intent?) {
        // Null intents are ignored.
        intent?.let {
            handleAuthResult(it.extras)
            // The intent is set as the RESULT_OK result before any finish(), so the caller
            // receives it.
            setResult(Activity.RESULT_OK, it)
            // A missing status extra matches neither success value, so the activity stays open.
            val errorType = it.extras?.getString("auth_account_status_type") ?: ""
            val shouldFinishActivity = errorType == "LOGIN_SUCCESS" ||
                    errorType == "POLICY_ACCEPTED"
            if (shouldFinishActivity) {
                // In PEPA mode the activity stays open even after success.
                if (authType != AuthMode.PEPA) finish()
            }
            // The same intent is rebroadcast locally whether or not the activity finishes, because
            // finish() only schedules the close and this call still runs.
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)
        }
    }

    private fun forwardBroadcastIntent(intent: Intent?) {
        intent?.let {
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)
        }
    }

    private fun createModeFragment(): Fragment {
        // Re-reads the login UI type each time state 1 is shown, so authType follows
        // AuthenticationHelper.
        authType = AuthenticationHelper.getLoginUIType()
        val fragment = when (authType) {
            AuthMode.Revel -> RevelLoginFragment()
            AuthMode.Mojo -> MojoLoginFragment()
            AuthMode.PEPA -> PepaLoginFragment()
            AuthMode.eTextGlobal -> LoginFragment()
            AuthMode.Viewers -> ViewersLoginFragment()
            else -> GenericLoginFragment()
        }
        // Each call builds a new instance, so onBackPressed's comparison only recognizes the
        // newest login fragment.
        currentfragment = fragment
        return fragment
    }

    private fun applyDayNightMode() {
        // AuthMode.PearsonPlus sessions leave night mode untouched. Otherwise night mode is forced
        // on only for a Revel session with the auth error flag set, and off in every other case.
        // setDefaultNightMode applies process-wide.
        if (viewModel.session != AuthMode.PearsonPlus) {
            if (AuthenticationHelper.isAuthErrorFlagSet() && viewModel.session == AuthMode.Revel)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    private fun applyBackgroundColor() {
        // Only Revel, and only with the error flag and a Revel session, colors contentLayout.
        // PearsonPlus colors viewContainer, and other modes keep the layout's own backgrounds.
        authType = AuthenticationHelper.getLoginUIType()
        when (authType) {
            AuthMode.Revel -> {
                if (AuthenticationHelper.isAuthErrorFlagSet() && viewModel.session == AuthMode.Revel) {
                    binding.contentLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.mainbackground
                        )
                    )
                }
            }

            AuthMode.PearsonPlus -> {
                binding.viewContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.pearson_plus_indigo
                    )
                )
            }
            else -> (Unit)
        }
    }

    private fun initOrientation() {
        // A portrait lock wins; otherwise orientation follows the user's setting, and
        // applyScreenOrientation may then override it.
        requestedOrientation = if (AuthenticationHelper.isPortraitLocked()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_USER
    }

    private fun registerStatusReceiver() {
        // Registered through LocalBroadcastManager, so the receiver only gets intents sent locally
        // in this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, IntentFilter().apply {
            addAction("com.dratetia.auth.finish_authentication_status")
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only on touch-down: if a focused EditText is touched outside its visible bounds, focus
        // is cleared and the keyboard is hidden. The event is still dispatched normally, so the
        // tapped view receives it too.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                // Raw coordinates are screen-relative, which matches the global visible rect.
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    hideKeyboard(this@AuthenticationActivity)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.view_container)
        // On the root login fragment, unless message code 116 is set, back broadcasts
        // AUTH_ACTIVITY_CLOSED and closes the activity.
        if (currentFragment == this.currentfragment && viewModel.messageCodeLiveData.value != 116) {
            AuthenticationHelper.postStatusBroadcast("AUTH_ACTIVITY_CLOSED", null)
            super.onBackPressed()
            return
        }
        // When the activity was launched straight into account creation, back always closes it.
        if (intent.getBooleanExtra("launch_create_account", false)) {
            AuthenticationHelper.postStatusBroadcast("AUTH_ACTIVITY_CLOSED", null)
            super.onBackPressed()
            return
        }

        // On PearsonPlusLoginFragment without code 116, back posts 143 and closes the activity,
        // except when the screen state is 21, where it returns to state 19 instead.
        val isClosed = currentFragment is PearsonPlusLoginFragment
                && viewModel.messageCodeLiveData.value != 116
        if (isClosed) {
            viewModel.postMessageCode(143)
            if (viewModel.screenStateLiveData.value != 21) {
                AuthenticationHelper.postStatusBroadcast("AUTH_ACTIVITY_CLOSED", null)
                super.onBackPressed()
                return
            }
            viewModel.postScreenState(19)
            return
        } else {
            // With code 116, back from either login fragment returns to state 1 rather than
            // closing.
            if (currentFragment == this.currentfragment && viewModel.messageCodeLiveData.value == 116) {
                viewModel.postScreenState(1)
                return
            }

            if (currentFragment is PearsonPlusLoginFragment && viewModel.messageCodeLiveData.value == 116) {
                viewModel.postScreenState(1)
                return
            }
        }
        // Code 110 is replaced by 125, and the back press is consumed.
        if (viewModel.messageCodeLiveData.value == 110) {
            viewModel.postMessageCode(125)
            return
        }

        if (currentFragment is EulaFragment) {
            // EulaFragment handles back itself first; 126 is posted only when it cannot go back.
            if (!currentFragment.goBackIfPossible()) {
                viewModel.postMessageCode(126)
            }
        } else if (currentFragment is CreateAccountFragment
            || currentFragment is CreateZalneNixFragment
            || currentFragment is CreateChildAccountFragment
            || currentFragment is CreateAccountPearsonPlusFragment) {

            if (viewModel.messageCodeLiveData.value != 116) {
                // Back from account creation works as follows. A ZalneNix or child account goes to
                // state 13 (ChooseAccountTypeFragment). State 19 posts 144 and closes, state 18
                // posts 144 and returns to state 1, and any other state returns to state 1.
                if (viewModel.isZalneNix || viewModel.isChildAccount) {
                    viewModel.postScreenState(13)
                } else if (viewModel.screenStateLiveData.value == 19) {
                    viewModel.postMessageCode(144)
                    AuthenticationHelper.postStatusBroadcast("AUTH_ACTIVITY_CLOSED", null)
                    super.onBackPressed()
                } else if (viewModel.screenStateLiveData.value == 18) {
                    viewModel.postMessageCode(144)
                    viewModel.postScreenState(1)
                } else {
                    viewModel.postScreenState(1)
                }

            } else {
                // With code 116, routing is handed to routeByScreenState with true.
                viewModel.routeByScreenState(true)
            }
        } else if (currentFragment is SignInHelpFragment) {
            viewModel.postScreenState(1)
        } else if (currentFragment is PhoneVerificationFragment) {
            // Goes to state 11 (AddMobileNumberFragment) when an account exists, otherwise to
            // state 3 (SignInHelpFragment).
            if (AuthenticationHelper.hasAccount()) {
                viewModel.postScreenState(11)
            } else {
                viewModel.postScreenState(3)
            }
        } else if (currentFragment is AddMobileNumberFragment && AuthenticationHelper.hasAccount()) {
            // Finishes without broadcasting AUTH_ACTIVITY_CLOSED, unlike the other closing paths.
            finish()
        } else {
            // Any other fragment returns to state 1.
            viewModel.postScreenState(1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Placeholder so onBackPressed can read the lateinit field before createModeFragment has
        // run; the placeholder is never shown and never equals the container's fragment.
        currentfragment = GenericLoginFragment()

        initOrientation()
        applyDayNightMode()
        applyBackgroundColor()
        applyScreenOrientation()

        // The first true extra wins. For example, with both policy_available and
        // launch_create_account set, the start state is 12.
        when {
            intent.getBooleanExtra("policy_available", false)  -> {
                viewModel.postScreenState(12)
            }
            intent.getBooleanExtra("launch_create_account", false) -> {
                viewModel.postScreenState(2)
            }
            intent.getBooleanExtra("launch_create_pearson_plus_account", false) -> {
                viewModel.postScreenState(19)
            }
            else -> {
                viewModel.postScreenState(1)
            }
        }

        binding.toolbar.backButton.setOnClickListener {
            // The toolbar back button asks the view model to route first. When the activity was
            // launched for account creation, it also runs onBackPressed, which closes the
            // activity.
            viewModel.routeByScreenState(intent.getBooleanExtra("launch_create_account", false))
            if (intent.getBooleanExtra("launch_create_account", false))
                onBackPressed()
        }

        // Observers are attached last, after the start state is posted.
        observeViewModel()
    }

    /**
     * The receiver is active from start until stop, so finish broadcasts are still handled while
     * the activity is paused.
     */
    override fun onStart() {
        super.onStart()
        registerStatusReceiver()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart, so no broadcast is received while stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
    }

    override fun setTheme(resid: Int) {
        super.setTheme(resid)
        // Applies the theme to both the activity and its AppCompat delegate.
        delegate.setTheme(resid)
    }
}
