/*
 * Runs a 4-digit password screen: each edit of mustInputEt redraws four masked slots, and once
 * exactly four characters are present it acts on the type extra read in initView. Type 0 asks for
 * the code twice and saves it and enables the mode only when both entries match. Type 1 checks the
 * code against the stored password and enables the mode. Any other type checks the code and
 * disables the mode. On success the screen finishes through TeenageModeController; otherwise it
 * clears the field so the user can retry.
 */
package com.obsadex.play.teenage

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityTeenagePasswordBinding
import com.obsadex.play.extension.DeviceUtils
import com.jallenia.ad.rewardvideo.toColor
import com.jallenia.base.base.BaseViewModel
import com.jallenia.startover_lib.redpacket.ViewClickHelper
import com.gyf.immersionbar.ImmersionBar
import com.szfrapmo.muenjoyfreer.R

/**
 * 青少年模式密码页面
 */
class TeenagePasswordActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityTeenagePasswordBinding>() {

    companion object Starter {
        /**
         * 启动密码页面
         * @param type 0=设置密码并开启模式，1=验证密码并开启模式，其他=验证密码并关闭模式
         */
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, TeenagePasswordActivity::class.java).apply {
                // The key "type" must match the one read in initView; if the extra is missing,
                // initView falls back to 0, the set-password flow.
                putExtra("type", type)
            })
        }
    }

    /**
     * Selects the flow from the intent and does not change after initView.
     */
    private var mode: Int = 0
    /**
     * Holds the first entry in the set-password flow. While it is empty, the next 4-character
     * input counts as the first entry, not as the confirmation.
     */
    private var password: String = ""


    private fun refreshDigitShow(count: Int) {
        val primaryColor = when {
            DeviceUtils.isRedTheme() -> "#FF4C4C".toColor()
            DeviceUtils.isPinkTheme() -> "#FE2E54".toColor()
            else -> "#30D293".toColor()
        }

        val inactiveColor = "#D8D8D8".toColor()

        // 重置所有1~4数字和背景状态
        mDataBinding.mustCode1.text = ""; mDataBinding.mustCode2.text = ""; mDataBinding.mustCode3.text = ""; mDataBinding.mustCode4.text = ""
        // All slots are reset first, so each call draws from a clean state whatever the previous
        // count was.
        mDataBinding.mustLine1.setBackgroundColor(inactiveColor)
        mDataBinding.mustLine2.setBackgroundColor(inactiveColor)
        mDataBinding.mustLine3.setBackgroundColor(inactiveColor)
        mDataBinding.mustLine4.setBackgroundColor(inactiveColor)

        when (count) {
            1 -> { mDataBinding.mustCode1.text = "*"; mDataBinding.mustLine2.setBackgroundColor(primaryColor) }
            2 -> { mDataBinding.mustCode1.text = "*"; mDataBinding.mustCode2.text = "*"; mDataBinding.mustLine3.setBackgroundColor(primaryColor) }
            3 -> { mDataBinding.mustCode1.text = "*"; mDataBinding.mustCode2.text = "*"; mDataBinding.mustCode3.text = "*"; mDataBinding.mustLine4.setBackgroundColor(primaryColor) }
            4 -> { mDataBinding.mustCode1.text = "*"; mDataBinding.mustCode2.text = "*"; mDataBinding.mustCode3.text = "*"; mDataBinding.mustCode4.text = "*" }
            else -> { mDataBinding.mustLine1.setBackgroundColor(primaryColor) }
        }
    }

    private fun setupFocusAndKeyboard() {
        mDataBinding.mustInputEt.requestFocus()
        // Focus is taken at once, but the soft keyboard is requested 500 ms later through the
        // view's message queue.
        mDataBinding.mustInputEt.postDelayed({ showSoftKeyboard() }, 500L)
    }

    private fun showSoftKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
        // ignore it.
        imm.showSoftInput(mDataBinding.mustInputEt, InputMethodManager.SHOW_IMPLICIT)
    }


    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        mode = intent.getIntExtra("type", 0)
        // Only the set-password flow changes the header here. Both branches make mustTipsTv
        // visible, but the red theme sets the title while other themes set the tip text.
        if (mode == 0) {
            if (DeviceUtils.isRedTheme()) {
                mDataBinding.mustTipsTv.visibility = View.VISIBLE
                mDataBinding.mustTitleTv.setText("设置密码")
            } else {
                mDataBinding.mustTipsTv.visibility = View.VISIBLE
                mDataBinding.mustTipsTv.text = "请设置4位密码"
            }
        }

        setupFocusAndKeyboard()

        ViewClickHelper.setClickListener(mDataBinding.mustBackAny) {
            finish()
        }

        // ---------------- 核心逻辑 ----------------
        mDataBinding.mustInputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including the setText(null) calls below. Those re-enter with
            // an empty string, so they reset the slots to the 0 state without triggering a
            // decision.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val input = it.toString()
                    refreshDigitShow(input.length)

                    // Only a length of exactly 4 triggers a decision; any other length just
                    // redraws the slots.
                    if (input.length == 4) {
                        when (mode) {
                            // 1. 设置密码并开启模式
                            0 -> {
                                // Example: entering 1234 stores it and clears the field. Entering
                                // 1234 again saves it and enables the mode. Entering 5678 instead
                                // clears password, so the next four digits start over as a first
                                // entry.
                                if (password.isEmpty()) {
                                    // 第一次输入
                                    password = input
                                    if (DeviceUtils.isRedTheme()) {
                                        mDataBinding.mustTitleTv.setText("确认密码")
                                    } else {
                                        mDataBinding.mustTipsTv.text = "请再次输入密码"
                                        mDataBinding.mustTitleTv.setText("确认密码")
                                    }
                                    // password is assigned before this clear, so the re-entered
                                    // callback, at length 0, cannot be taken as a confirmation.
                                    mDataBinding.mustInputEt.setText(null) // 清空准备第二次
                                } else {
                                    // 第二次输入确认
                                    if (input == password) {
                                        TeenageModeController.savePassword(input)
                                        TeenageModeController.enable()
                                        showToast("青少年模式已开启")
                                        finish() // 流程结束
                                    } else {
                                        // 密码不一致，重置回第一步
                                        password = ""
                                        if (DeviceUtils.isRedTheme()) {
                                            mDataBinding.mustTitleTv.setText("设置密码")
                                        } else {
                                            mDataBinding.mustTipsTv.text = "请设置4位密码"
                                            mDataBinding.mustTitleTv.setText("输入密码")
                                        }
                                        mDataBinding.mustInputEt.setText(null)
                                        showToast("两次输入不一致")
                                    }
                                }
                            }
                            // 2. 验证密码并开启模式
                            1 -> {
                                // A wrong code only clears the field; this screen sets no limit on
                                // attempts.
                                if (TeenageModeController.verifyPassword(input)) {
                                    TeenageModeController.enable()
                                    showToast("青少年模式已开启")
                                    finish()
                                } else {
                                    showToast("密码错误，请重新输入")
                                    mDataBinding.mustInputEt.setText(null)
                                }
                            }
                            // 3. 验证密码并关闭模式
                            else -> {
                                if (TeenageModeController.verifyPassword(input)) {
                                    TeenageModeController.disable()
                                    showToast("青少年模式已关闭")
                                    finish()
                                } else {
                                    showToast("密码错误，请重新输入")
                                    mDataBinding.mustInputEt.setText(null)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun initDataObserver() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teenage_password
    }
}
