/*
 * Runs phone-number and SMS-code login with a resend countdown. Tapping send checks a debounce and
 * the countdown state, validates the number and asks the view model to send a code. When codeSent
 * fires, countdownTick starts a self-rescheduling one-second chain that updates the button text
 * until it reaches zero and resets. The login button checks the agreement flag, the code and the
 * phone number before calling login, and loginSuccess replaces the whole task with MainActivity.
 * The countdown fields are shared between the click handler, the tick chain and the codeSent
 * observer.
 */
package com.obsadex.play.ui.login.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivitySmsLoginBinding
import com.obsadex.play.ui.login.viewmodel.SmsLoginActivityViewModel
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.web.WebViewActivity
import com.obsadex.play.util.setOnClick
import com.prisarex.core.extension.colorRes
import com.prisarex.core.extension.setLeftDrawable
import com.jallenia.base.config.AppInfo
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R
import me.gujun.android.span.span
import java.util.regex.Pattern

class SmsLoginActivity : BusinessBaseActivity<SmsLoginActivityViewModel, ActivitySmsLoginBinding>() {

    private var agreed = false
    /**
     * Time of the last send tap, including ignored ones, for the 500 ms debounce.
     */
    private var lastSendTime = 0L
    /**
     * True from the first codeSent until the tick chain reaches zero.
     */
    private var countingDown = false
    /**
     * Seconds left to show; 60 means idle, and any lower value means a countdown is running.
     */
    private var countdownSeconds = 60

    private fun initListener() {
        mDataBinding.tvSendSms.setOnClick {
            when {
                // A tap within 500 ms of the previous one, or while countdownSeconds is below 60,
                // is dropped. For example, taps at 0 ms and 300 ms: the second is dropped and
                // moves lastSendTime to 300, so a third tap at 700 ms is dropped too.
                System.currentTimeMillis() - lastSendTime < 500 || countdownSeconds < 60 -> {
                    lastSendTime = System.currentTimeMillis()
                    return@setOnClick
                }
            }
            lastSendTime = System.currentTimeMillis()

            // The number is checked only after the debounce, so a rejected number still counts as
            // a tap for timing.
            if (!checkPhone(mDataBinding.etPhone.text.toString())) {
                ToastUtil.showShort("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7")
                return@setOnClick
            }
            if (!countingDown) {
                mViewModel.sendCode(mDataBinding.etPhone.text.toString())
            }
        }
    }

    @SuppressLint("")
    private fun countdownTick() {
        // A tick after the screen was destroyed ends the chain.
        if (isDestroyed) return
        // Trace: the first tick shows 60 and leaves 59; about 59 seconds later a tick shows 1 and
        // leaves 0; the next tick clears the text, clears countingDown and restores 60, which
        // re-enables sending.
        if (countdownSeconds == 0) {
            mDataBinding.tvSendSms.text = ""
            countingDown = false
            countdownSeconds = 60
        } else {
            mDataBinding.tvSendSms.text = countdownSeconds.toString()
            --countdownSeconds
            // Posting on the view keeps each tick on the UI thread; the isDestroyed check above is
            // the only way the chain stops early.
            mDataBinding.tvSendSms.postDelayed({ countdownTick() }, 1000)
        }
    }

    private fun checkPhone(phoneNumber: String): Boolean {
        // Requires exactly 11 digits, starting with 1 and then a digit from 3 to 9; "13912345678"
        // passes, "12345678901" fails on the second digit.
        if (phoneNumber.isNotEmpty() && phoneNumber.length == 11) {
            return Pattern.compile("^1[3-9]\\d{9}$").matcher(phoneNumber).matches()
        }
        return false
    }

    override fun initDataObserver() {
        mViewModel.codeSent.observe(this) {
            // Starts the tick chain only when no countdown is running, so a repeated codeSent does
            // not start a second chain at double speed.
            if (!countingDown) countdownTick()
            countingDown = true
            // Makes the code field editable and moves focus there once a code has been sent.
            mDataBinding.etCode.setFocusable(true)
            mDataBinding.etCode.setFocusableInTouchMode(true)
            mDataBinding.etCode.requestFocus()
        }
        mViewModel.loginSuccess.observe(this) {
            val mainActivityIntent = Intent(this@SmsLoginActivity, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes this screen and LoginActivity from the back stack,
            // so Back from MainActivity does not return to login.
            mainActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainActivityIntent)
        }
    }

    override fun initView() {
        mDataBinding.apply {
            toolbar.ivBack.setOnClickListener {
                onBackPressed()
            }
            toolbar.tvTitle.text = ""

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
            tvAgreement.setOnClickListener {
                agreed = !agreed
                tvAgreement.setLeftDrawable(if (agreed) R.drawable.icon_confirm_select else R.drawable.icon_confirm_default)
            }
            tvAgreement.movementMethod = LinkMovementMethod.getInstance()
            tvAgreement.highlightColor = android.graphics.Color.TRANSPARENT

            btnLogin.setOnClickListener {
                if (agreed) {
                    // Checks run in this order: agreement, then a non-empty code, then phone
                    // format; login is only called when all three pass.
                    if (mDataBinding.etCode.text.toString().isEmpty()) {
                        ToastUtil.showShort("")
                        return@setOnClickListener
                    }
                    if (checkPhone(mDataBinding.etPhone.text.toString())) {
                        mViewModel.login(mDataBinding.etPhone.text.toString(), mDataBinding.etCode.text.toString())
                    } else {
                        ToastUtil.showShort("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7")
                    }
                } else {
                    ToastUtil.showShort("")
                }
            }
        }
        // Called after the bindings above are configured, so the send button listener is set up
        // once per initView.
        initListener()
    }

    override fun statusBarView(): View {
        return mDataBinding.toolbar.vStatusBar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sms_login
    }
}
