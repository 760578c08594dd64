/*
 * Builds a login screen by inflating a layout into this view, binding its child views and filling
 * their texts from string resources. Clicks on the five buttons are forwarded to an optional
 * LoginViewListener. All three constructors run init, so the lateinit views are bound before any
 * public method can touch them. Callers can then switch to an account-integration layout, hide the
 * FF member button, or enable and disable the login buttons from any thread.
 */
package com.elsadex.xapp.ui.login

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.common.setSafeClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ログイン画面のView
 */
class LoginView : CustomLinearLayout {
    /**
     * Nullable: while no listener is set, each forwarding method's safe call drops the click.
     */
    var listener: LoginViewListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }

    private fun init() {
        // Inflation must come before setupUI, because findViewById only searches children that are
        // already attached to this view.
        View.inflate(context, R.layout.login_view, this)
        setupUI()
    }

    private lateinit var loginDescription: TextView
    private lateinit var integrationDescription: TextView
    private lateinit var ffMemberBtn: Button
    private lateinit var appleBtn: Button
    private lateinit var googleBtn: Button
    private lateinit var facebookBtn: Button
    private lateinit var registrationClosureDescription: TextView
    private lateinit var guideBtn: Button

    private fun setupUI() {
        // getView
        loginDescription = findViewById(R.id.loginExplanationText)
        integrationDescription = findViewById(R.id.loginIntegrationText)
        ffMemberBtn = findViewById(R.id.loginButtonFFMember)
        appleBtn = findViewById(R.id.loginButtonApple)
        googleBtn = findViewById(R.id.loginButtonGoogle)
        facebookBtn = findViewById(R.id.loginButtonFacebook)
        registrationClosureDescription = findViewById(R.id.registrationClosureText)
        guideBtn = findViewById(R.id.guideButton)

        // Hidden by default; only setAccountIntegration fills this text and makes it visible.
        integrationDescription.visibility = View.GONE

        // setText
        loginDescription.text = Utils.formatCustom(context.getString(R.string._50_02A_002),
            context.getString(R.string._Glossary_009))

        ffMemberBtn.text = context.getString(R.string._50_02A_021)
        appleBtn.text = context.getString(R.string._50_02A_003)
        googleBtn.text = context.getString(R.string._50_02A_004)
        facebookBtn.text = context.getString(R.string._50_02A_005)
        registrationClosureDescription.text = context.getString(R.string._50_02A_012)
        // Disabling all-caps keeps the formatted guide text in the casing it was given.
        guideBtn.isAllCaps = false
        guideBtn.text = Utils.stringFormatCustom(context.getString(R.string._50_02A_007),
            context.getString(R.string._Glossary_009))

        // set listener
        ffMemberBtn.setSafeClickListener({ view: View -> onPushLoginWithFFMembers(view) })
        appleBtn.setSafeClickListener({ view: View -> onPushLoginWithApple(view) })
        googleBtn.setSafeClickListener({ view: View -> onPushLoginWithGoogle(view) })
        facebookBtn.setSafeClickListener({ view: View -> onPushLoginWithFacebook(view) })
        guideBtn.setSafeClickListener({ view: View -> onPushGuideButton(view) })
    }

    fun changeEnableAllButton(isEnabled: Boolean) {
        // When called off the main thread, the method relaunches itself on Dispatchers.Main and
        // returns. The relaunched call passes this check and applies the change there.
        if (!Utils.isMainThread(context)) {
            CoroutineScope(Dispatchers.Main).launch {
                changeEnableAllButton(isEnabled)
            }
            return
        }
        // Only the four login buttons are toggled; guideBtn keeps its enabled state.
        ffMemberBtn.isEnabled = isEnabled
        appleBtn.isEnabled = isEnabled
        googleBtn.isEnabled = isEnabled
        facebookBtn.isEnabled = isEnabled
        LogUtil.log("", "RequestLogin", "changeEnableAllButton : $isEnabled")
    }

    /**
     * Switches to integration mode by replacing the description text and showing the integration
     * text. It also hides the guide button, the Facebook button and the registration-closure text.
     * Nothing here restores the original texts or visibilities.
     */
    fun setAccountIntegration() {
        loginDescription.text = context.getString(R.string._50_04J_002)
        integrationDescription.text = Utils.formatCustom(context.getString(R.string._50_04J_003),
            context.getString(R.string._Glossary_002))
        integrationDescription.visibility = View.VISIBLE

        val params = ffMemberBtn.layoutParams as ViewGroup.MarginLayoutParams
        // Sets a 26 dp top margin, converted to pixels for this context, on the FF member button's
        // existing params object.
        params.topMargin = 26.convertDpToPixel(ffMemberBtn.context)
        guideBtn.visibility = View.GONE
        facebookBtn.visibility = View.GONE
        registrationClosureDescription.visibility = View.GONE
    }

    fun setVisibilityFFMembersButton(isVisible : Boolean)
    {
        // Showing the button only restores its visibility. A 45 dp margin that an earlier hide put
        // on appleBtn stays in place.
        if(isVisible)
        {
            ffMemberBtn.visibility = View.VISIBLE
        }
        else
        {
            ffMemberBtn.visibility = View.GONE
            val params = appleBtn.layoutParams as ViewGroup.MarginLayoutParams
            // The margin moves the Apple button down, which makes it the first button once the FF
            // member button is gone.
            params.topMargin = 45.convertDpToPixel(appleBtn.context)
            // Reassigning the params makes the view apply the new margin and request a new layout.
            appleBtn.layoutParams = params
        }
    }

    /**
     * This and the forwarders below pass the clicked view unchanged to the matching listener
     * method.
     */
    private fun onPushLoginWithFFMembers(view: View) {
        listener?.onPushLoginWithFFMembers(view)
    }

    private fun onPushLoginWithApple(view: View) {
        listener?.onPushLoginWithApple(view)
    }

    private fun onPushLoginWithGoogle(view: View) {
        listener?.onPushLoginWithGoogle(view)
    }

    private fun onPushLoginWithFacebook(view: View) {
        listener?.onPushLoginWithFacebook(view)
    }

    private fun onPushGuideButton(view: View) {
        listener?.onPushGuideButton(view)
    }
}
