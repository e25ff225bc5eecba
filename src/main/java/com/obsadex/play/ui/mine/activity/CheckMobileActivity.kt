/*
 * Verifies the current account's phone number by SMS code. The number arrives in the Mobile extra
 * and prefills the input. The send button requests a code from CheckMobileViewModel, and a
 * codeSent emission starts a 60-step countdown. The confirm button calls verifyMobileCode, and a
 * true verifySuccess opens BindMobileActivity and closes this screen.
 */
package com.obsadex.play.ui.mine.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.ActivityCheckMobileBinding
import com.obsadex.play.extension.TextValidator
import com.obsadex.play.ui.mine.viewmodel.CheckMobileViewModel
import com.prisarex.core.extension.countDownCoroutines
import com.prisarex.core.extension.setEditTextFocus
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R

class CheckMobileActivity : AdBaseActivity<CheckMobileViewModel, ActivityCheckMobileBinding>() {
    /**
     * Empty when the Mobile extra is missing.
     */
    private var mobile = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_check_mobile
    }

    override fun initVar() {
        super.initVar()

        mobile = intent.getStringExtra("Mobile") ?: ""
    }

    override fun initDataObserver() {
        mViewModel.verifySuccess().observe(this) {
            // A false result keeps the user on this screen.
            if (it) {
                // No Type extra is added, so BindMobileActivity falls back to 0 and shows the
                // new-number hint.
                startActivity(Intent(requireContext(), BindMobileActivity::class.java))
                finish()
            }
        }

        mViewModel.codeSent().observe(this) {
            // The button stays unclickable during the countdown; onFinish resets the label to the
            // send text and restores clickability.
            mDataBinding.sendCodeBtn.isClickable = false
            ToastUtil.showShort("验证码发送成功")

            // 调用计时器
            countDownCoroutines(
                total = 60,
                onTick = { second ->
                    mDataBinding.sendCodeBtn.text = "${second}s"
                },
                onFinish = {
                    mDataBinding.sendCodeBtn.text = "发送验证码"
                    mDataBinding.sendCodeBtn.isClickable = true
                },
                scope = lifecycleScope // 使用Activity的生命周期作用域
            )
        }

    }

    override fun statusBarView(): View {
        return mDataBinding.toolbar.vStatusBar
    }

    override fun initView() {
        mDataBinding.toolbar.tvTitle.text = "验证当前账号"

        mDataBinding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }

        mDataBinding.run {
            inputAccount.setText(mobile)
            // Passes true only when no number was prefilled.
            inputAccount.setEditTextFocus(mobile.isEmpty())

            sendCodeBtn.setOnClickListener {
                val phoneNumber = inputAccount.text?.toString() ?: ""
                // Unlike BindMobileActivity, validation here uses TextValidator, and this class
                // shows no toast when it fails.
                if (TextValidator.isValidMobile(phoneNumber)) {
                    mViewModel.sendMobileCode(phoneNumber)
                }
            }

            sureBtn.setOnClickListener {
                val phoneNumber = inputAccount.text?.toString() ?: ""
                val verificationCode = inputCode.text?.toString() ?: ""

                // Both checks must pass before the code goes to verification; whether a code was
                // sent is not tracked here.
                if (TextValidator.isValidMobile(phoneNumber) && TextValidator.isValidCode(
                        verificationCode
                    )
                ) {
                    mViewModel.verifyMobileCode(phoneNumber, verificationCode)
                }
            }

        }


    }

}
