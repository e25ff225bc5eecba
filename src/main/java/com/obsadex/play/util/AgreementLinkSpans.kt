/*
 * Builds the clickable consent text with the Span DSL. agreementLinks appends both linked titles
 * joined by 和, in the theme colour, each opening its page in WebViewActivity. Each public class is
 * a (Span) -> Unit that writes its own lead-in and ending around those links, for a caller to
 * apply to a Span. StrictPrivacyLinkSpan delegates to PrivacyLinkSpan. StrictPermissionLinkSpan
 * also lets its lead-in text toggle the dialog's checkbox.
 */
package com.obsadex.play.util

import android.app.Activity
import com.obsadex.play.databinding.DialogAgreementStrictModeBinding
import com.obsadex.play.ui.web.WebViewActivity
import com.prisarex.core.extension.colorRes
import com.jallenia.base.base.AdBaseActivity
import com.szfrapmo.muenjoyfreer.R
import me.gujun.android.span.Span

/** 用户协议网页 */
private const val USER_AGREEMENT_URL = "https://www.legal-docs.example/server.html?id=1924999443839524865"

/** 隐私政策网页 */
private const val PRIVACY_POLICY_URL = "https://www.legal-docs.example/policy.html?id=1924999443839524865"

/**
 * 在文字里加上可点的《用户协议》和《隐私政策》，点开对应网页
 */
private fun Span.agreementLinks(activity: Activity) {
    // The click handler captures the activity, so it is the Context that starts the web page.
    span("《用户协议》") {
        textColor = colorRes(R.color.colorTheme)
        onClick = { WebViewActivity.WebViewLauncher.start(activity, USER_AGREEMENT_URL) }
    }
    span("和")
    span("《隐私政策》") {
        textColor = colorRes(R.color.colorTheme)
        onClick = { WebViewActivity.WebViewLauncher.start(activity, PRIVACY_POLICY_URL) }
    }
}

/**
 * 协议弹窗（感谢风格）说明文字，带协议链接
 */
class PrivacyLinkSpan(private val activity: AdBaseActivity<*, *>) : (Span) -> Unit {
    /**
     * with returns its block's last value, so the trailing Unit gives invoke the Unit result the
     * function type needs.
     */
    override fun invoke(span: Span) = with(span) {
        span("感谢您信任并使用畅听音乐免费版！我们依据最新的法律，向您说明畅听音乐免费版APP的隐私政策，请您阅读并充分理解")
        agreementLinks(activity)
        span("的相关条款。")
        Unit
    }
}

/**
 * 协议弹窗底部的协议说明，带协议链接
 */
class PermissionLinkSpan(private val activity: AdBaseActivity<*, *>) : (Span) -> Unit {
    override fun invoke(span: Span) = with(span) {
        span("请您在点击同意之前仔细阅读并充分理解")
        agreementLinks(activity)
        span("，方便您了解自己的相关权利。")
        Unit
    }
}

/**
 * 严格模式协议弹窗（感谢风格）说明文字，同 [PrivacyLinkSpan]
 */
class StrictPrivacyLinkSpan(activity: AdBaseActivity<*, *>) : (Span) -> Unit by PrivacyLinkSpan(activity)

/**
 * 严格模式勾选框旁的文字：点协议名打开网页，点其余文字切换勾选
 */
class StrictPermissionLinkSpan(
    private val binding: DialogAgreementStrictModeBinding,
    private val activity: AdBaseActivity<*, *>
) : (Span) -> Unit {
    override fun invoke(span: Span) = with(span) {
        span("我已阅读并同意") {
            // Flips the current state on each tap, so tapping twice leaves the box as it was.
            onClick = { binding.cbAgree.isChecked = !binding.cbAgree.isChecked }
        }
        agreementLinks(activity)
        Unit
    }
}
