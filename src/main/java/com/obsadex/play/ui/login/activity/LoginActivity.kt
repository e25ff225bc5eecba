/*
 * Drives the entry login screen: the user ticks an agreement text, then either starts a WeChat
 * authorisation or opens SmsLoginActivity. The WeChat path is asynchronous: WeChatAuthHelper sends
 * the request, the result comes back as a WeChatAuthEvent through EventBus, onEventMainThread
 * passes the code to mViewModel.wechatLogin, and a value on loginSuccess closes the activity. The
 * agreed flag is shared between the agreement click handler and the WeChat button.
 */
package com.obsadex.play.ui.login.activity

import android.content.Intent
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityLoginBinding
import com.obsadex.play.event.WeChatAuthEvent
import com.obsadex.play.ui.login.viewmodel.LoginActivityViewModel
import com.obsadex.play.ui.web.WebViewActivity
import com.obsadex.play.util.WeChatAuthHelper
import com.prisarex.core.extension.colorRes
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.setLeftDrawable
import com.prisarex.core.extension.visible
import com.jallenia.base.config.AppInfo
import com.jallenia.base.config.ProjectConfig
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R
import me.gujun.android.span.span
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BusinessBaseActivity<LoginActivityViewModel, ActivityLoginBinding>() {

    /**
     * Starts false, so the WeChat button only shows a toast until the agreement text has been
     * tapped an odd number of times.
     */
    private var agreed = false

    override fun initDataObserver() {
        mViewModel.loginSuccess.observe(this) { finishOnLogin(it) }
    }

    /**
     * Finishes for both true and false; the success flag is not read.
     */
    private fun finishOnLogin(success: Boolean) {
        finish()
    }

    override fun initView() {
        mDataBinding.apply {
            toolbar.ivBack.setOnClickListener {
                onBackPressed()
            }
            toolbar.tvTitle.text = ""
            // Four spans; only the two coloured ones are clickable, and both open WebViewActivity
            // with AppInfo.channel as the argument.
            tvAgreement.text = span {
                span("\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f")
                span("\u300a\u7528\u6237\u534f\u8bae\u300b") {
                    textColor = colorRes(R.color.colorTheme)
                    onClick = {
                        WebViewActivity.WebViewLauncher.start(
                            requireActivity(),
                            "${AppInfo.channel}"
                        )
                    }
                }
                span("")
                span("") {
                    textColor = colorRes(R.color.colorTheme)
                    onClick = {
                        WebViewActivity.WebViewLauncher.start(
                            requireActivity(),
                            "${AppInfo.channel}"
                        )
                    }
                }
            }.build()
            // Each tap flips agreed and swaps the left drawable to match, so the icon always
            // mirrors the flag.
            tvAgreement.setOnClickListener {
                agreed = !agreed
                tvAgreement.setLeftDrawable(
                    if (agreed) R.drawable.icon_confirm_select
                    else R.drawable.icon_confirm_default
                )
            }
            // LinkMovementMethod is what routes taps to the span onClick handlers; the transparent
            // highlight keeps a tapped span from being tinted.
            tvAgreement.movementMethod = LinkMovementMethod.getInstance()
            tvAgreement.highlightColor = Color.TRANSPARENT

            // Visibility comes from ProjectConfig, but the click listener below is attached either
            // way.
            if (ProjectConfig.config.showWechat()) {
                flWechatLogin.visible()
            } else {
                flWechatLogin.gone()
            }
            flWechatLogin.setOnClickListener {
                if (agreed) {
                    WeChatAuthHelper(requireContext()).sendAuth("login")
                } else {
                    ToastUtil.showShort("")
                }
            }
            btnSmsLogin.setOnClickListener {
                startActivity(Intent(requireContext(), SmsLoginActivity::class.java))
            }
        }
    }

    /**
     * Delivered on the main thread, so the view model call below runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WeChatAuthEvent) {
        // Events with an empty code or a type other than 1 are ignored.
        if (event.code.isNotEmpty() && event.type == 1) {
            mViewModel.wechatLogin(event.code)
        }
    }

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar

    override fun getLayoutId() = R.layout.activity_login

    override fun regEvent() = true

}
