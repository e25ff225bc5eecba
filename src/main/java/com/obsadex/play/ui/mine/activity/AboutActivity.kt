/*
 * Shows the about screen: a toolbar with back navigation, the app name, the version name and a
 * channel line, and entries that open the user agreement and privacy policy in WebViewActivity.
 * initView fills the texts and then calls initListener, which wires the click handlers.
 */
package com.obsadex.play.ui.mine.activity

import android.content.Intent
import android.view.View
import com.obsadex.play.databinding.ActivityAboutBinding
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.ui.web.WebViewActivity
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.config.AppInfo
import com.jallenia.tools.util.clickWithDelay
import com.szfrapmo.muenjoyfreer.R

class AboutActivity : AdBaseActivity<BaseViewModel<*>, ActivityAboutBinding>() {
    override fun getLayoutId() = R.layout.activity_about

    override fun initDataObserver() {}

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar

    override fun initView() {
        mDataBinding.toolbar.tvTitle.text = "关于我们"

        mDataBinding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }

        initListener()

        // The version name gets a v prefix, so a version name of 1.0 shows as v1.0.
        mDataBinding.tvVersion.text = "v${AppInfo.getVersionName()}"
        mDataBinding.tvAppName.text = "畅听音乐免费版"

        // The label is followed by channel and versionCode, joined with a hyphen.
        mDataBinding.tvVersionCode.text =
            String.format("渠道号：%s-%s", PangleConfig.channel, PangleConfig.versionCode)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initListener() {
        mDataBinding.tvUserAgreement.setOnClickListener {
            // Both legal entries pass the page address under the extra key url.
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("url", "https://www.legal-docs.example/server.html?id=1924999443839524865")
            startActivity(intent)
        }

        mDataBinding.tvPrivacyPolicy.setOnClickListener {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("url", "https://www.legal-docs.example/policy.html?id=1924999443839524865")
            startActivity(intent)
        }

        // The update row is looked up nullably, so its handler is only set when the layout has
        // that view. Tapping it shows a fixed up-to-date message.
        findViewById<View>(R.id.ll_update)?.let {
            it.clickWithDelay {
                showToast("已是最新版")
            }
        }

    }

}
