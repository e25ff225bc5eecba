/*
 * Password setting screen: two password fields, each with its own show/hide toggle, are checked
 * locally and then passed to SetPasswordViewModel.changePassword. The ViewModel's passwordResult
 * LiveData reports back, and only a true result shows a success toast and closes the screen.
 */
package com.obsadex.play.ui.mine.activity

import android.view.View
import com.obsadex.play.databinding.ActivitySetPasswordBinding
import com.obsadex.play.extension.checkInput
import com.obsadex.play.ui.mine.viewmodel.SetPasswordViewModel
import com.prisarex.core.extension.setPasswordVisible
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R

/**
 * 设置密码界面
 */
class SetPasswordActivity : AdBaseActivity<SetPasswordViewModel, ActivitySetPasswordBinding>() {

    /**
     * Both start false; each toggle flips only its own flag, icon and field, so the two fields can
     * differ in visibility.
     */
    private var passwordVisible1 = false
    private var passwordVisible2 = false

    override fun getLayoutId(): Int = R.layout.activity_set_password

    override fun initDataObserver() {
        mViewModel.passwordResult.observe(this) { success ->
            onPasswordSaved(success)
        }
    }

    override fun initView() {
        mDataBinding.toolbar.tvTitle.text = "设置密码"
        mDataBinding.toolbar.imgBack.setOnClickListener { onBackClick(it) }

        mDataBinding.ivPasswordCheck1.setOnClickListener { onTogglePassword1(mDataBinding, it) }
        mDataBinding.ivPasswordCheck2.setOnClickListener { onTogglePassword2(mDataBinding, it) }
        mDataBinding.tvSubmit.setOnClickListener { onSubmitClick(mDataBinding, it) }
    }

    override fun statusBarView(): View? {
        return mDataBinding.toolbar.vStatusBar
    }

    private fun onPasswordSaved(success: Boolean) {
        // A false result leaves the user on the screen with both fields as typed.
        if (success) {
            ToastUtil.showShort("密码设置成功")
            finish()
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onTogglePassword1(binding: ActivitySetPasswordBinding, view: View) {
        passwordVisible1 = !passwordVisible1
        val icon = if (passwordVisible1) R.drawable.icon_common_pwd_open else R.drawable.icon_common_pwd_hide
        binding.ivPasswordCheck1.setImageResource(icon)
        binding.etPassword1.setPasswordVisible(passwordVisible1)
    }

    private fun onTogglePassword2(binding: ActivitySetPasswordBinding, view: View) {
        passwordVisible2 = !passwordVisible2
        val icon = if (passwordVisible2) R.drawable.icon_common_pwd_open else R.drawable.icon_common_pwd_hide
        binding.ivPasswordCheck2.setImageResource(icon)
        binding.etPassword2.setPasswordVisible(passwordVisible2)
    }

    private fun onSubmitClick(binding: ActivitySetPasswordBinding, view: View) {
        // Null text becomes an empty string, so checkInput always gets a value.
        val password1 = binding.etPassword1.text?.toString() ?: ""
        val password2 = binding.etPassword2.text?.toString() ?: ""

        // Each field gets its own prompt; a false result stops submission, and the first field is
        // checked before the second.
        if (!password1.checkInput("请输入密码")) return
        if (!password2.checkInput("请再次输入密码")) return

        // Exact string comparison; e.g. a trailing space in one field counts as a mismatch.
        if (password1 != password2) {
            ToastUtil.showShort("两次密码输入不一致")
            return
        }

        // Both values are passed, although they are equal at this point.
        mViewModel.changePassword(password1, password2)
    }

}
