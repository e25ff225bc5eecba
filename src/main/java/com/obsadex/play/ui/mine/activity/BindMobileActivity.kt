/*
 * Binds a phone number to the account using an SMS code. The send button checks the number locally
 * and asks BindMobileViewModel for a code; once codeSent emits, the button is locked for a 60-step
 * countdown and the codeSent flag is set. The confirm button needs a valid number, a code already
 * sent and a valid code before it calls bindingMobile. A bindSuccess emission shows a toast and
 * closes the screen.
 */
package com.obsadex.play.ui.mine.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.ActivityBindMobileBinding
import com.obsadex.play.extension.TextValidator
import com.obsadex.play.ui.mine.viewmodel.BindMobileViewModel
import com.prisarex.core.extension.countDownCoroutines
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R
import java.util.regex.Pattern

/**
 *  @Description 绑定手机号
 **/
class BindMobileActivity: AdBaseActivity<BindMobileViewModel, ActivityBindMobileBinding>() {

    /**
     * Set only by the codeSent observer; nothing in this class resets it.
     */
    private var codeSent = false // 是否已发送验证码
    /**
     * Read from the Type extra and 0 when the extra is absent; 0 selects the new-number hint.
     */
    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_mobile
    }

    override fun initVar() {
        super.initVar()
        type = intent.getIntExtra("Type",0)
    }

    override fun initDataObserver() {
        mViewModel.bindSuccess().observe(this) {
            ToastUtil.showShort("绑定成功")
            finish()
        }

        // Locking the button stops repeat sends while the countdown runs, and onFinish restores
        // both the label and clickability.
        mViewModel.codeSent().observe(this) {
            mDataBinding.sendCodeBtn.isClickable = false
            codeSent = true
            ToastUtil.showShort("验证码发送成功")

            // 调用计时器
            countDownCoroutines(
                total = 60,
                onTick = { second ->
                    mDataBinding.sendCodeBtn.text = "${second}s"
                },
                onFinish = {
                    mDataBinding.sendCodeBtn.text = "获取验证码"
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
        mDataBinding.toolbar.tvTitle.text = "绑定手机"

        mDataBinding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }

        mDataBinding.run {
            if (type == 0){
                inputAccount.hint = "请输入新手机号码"
            }else{
                inputAccount.hint = "请输入手机号码"
            }

            // 发送验证码
            sendCodeBtn.setOnClickListener {
                // A null text becomes empty, which then fails isValidPhone.
                val mobile = inputAccount.text?.toString() ?: ""
                if (isValidPhone(mobile)) {
                    mViewModel.sendMobileCode(mobile)
                } else {
                    ToastUtil.showShort("请输入正确的手机号")
                }
            }

            // 绑定手机号
            sureBtn.setOnClickListener {
                val mobile = inputAccount.text?.toString() ?: ""
                val code = inputCode.text?.toString() ?: ""
                if (!isValidPhone(mobile)) {
                    ToastUtil.showShort("请输入正确的手机号")
                    return@setOnClickListener
                }
                if (!codeSent) {
                    ToastUtil.showShort("请先获取短信验证码")
                    return@setOnClickListener
                }
                // An invalid code returns without any toast from this class.
                if (TextValidator.isValidCode(code)) {
                    mViewModel.bindingMobile(mobile, code)
                }

            }

        }


    }

    /**
     * 简单的手机号有效性校验
     */
    private fun isValidPhone(phone: String): Boolean {
        // The pattern asks for 11 digits starting with 13 to 19. For example, 13812345678 passes,
        // 12812345678 fails on the prefix, and a 10-digit number fails the length check.
        return phone.isNotEmpty() &&
                phone.length == 11 &&
                Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$").matcher(phone).matches()
    }


}
