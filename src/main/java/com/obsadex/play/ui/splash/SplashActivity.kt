/*
 * Runs the splash screen's startup chain. It looks up the external IP, waits for recorded privacy
 * consent, and asks an admin endpoint whether ads are on. It then either starts the ad SDK, reads
 * device IDs, checks a blacklist and shows a splash ad, or opens MainActivity directly. Network
 * calls run on Dispatchers.Default in lifecycleScope and switch to Main before touching views or
 * state. Errors in the ad-switch or blacklist calls, or a non-200 code, end in proceedToMain,
 * while a failed IP lookup only skips saving the IP. Results go into PangleConfig and are mirrored
 * to MMKV, and onDestroy tears down dialogs, the timer, pending handler messages and
 * StartOverHelper state.
 */
package com.obsadex.play.ui.splash

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivitySplashBinding
import com.obsadex.play.pangle.DemoHelper
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.pangle.PangleInitializer
import com.obsadex.play.pangle.SplashPangle
import com.obsadex.play.repository.lazyHttpbinApi
import com.obsadex.play.repository.lazyAdminApi
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.util.PrivacyDialogs
import com.obsadex.play.util.PrivacyHelper
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.LoadingUtils
import com.jallenia.base.util.MMKVUtil
import com.jallenia.startover_lib.StartOverHelper
import com.jallenia.startover_lib.util.LogUtil2
import com.szfrapmo.muenjoyfreer.R
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BusinessBaseActivity<BaseViewModel<*>, ActivitySplashBinding>() {

    companion object {}

    private var adContainer: FrameLayout? = null
    private var secondaryDialog: Dialog? = null
    /**
     * Holds the consent-polling Timer so onDestroy can cancel it if the activity closes before
     * consent arrives.
     */
    private var timer: Timer? = null
    private var loadingDialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initDataObserver() {
    }

    override fun initView() {
        mDataBinding.layoutLoading.appName.text = ""

        startProgressAnimation()

        // Resets the ad flags on every pass through this screen so values set earlier in the same
        // process do not carry into this run.
        PangleConfig.showAdEnabled = false
        PangleConfig.adReady = false
        MMKVUtil.save(PangleConfig.firstAdKey, false)

        // Starts the chain; each later step is launched from the completion of the one before, so
        // nothing here blocks the UI thread.
        fetchExternalIp()
    }

    /**
     * Loops until lifecycleScope is cancelled on destroy, adding one every 100 ms, so a sweep from
     * 1 to 100 takes about ten seconds.
     */
    private fun startProgressAnimation() {
        lifecycleScope.launch {
            while (true) {
                var progress = mDataBinding.layoutLoading.progressBar.progress
                // At 100 the value becomes 0 and the pre-increment writes 1, so the bar wraps
                // instead of staying full.
                if (progress >= 100) progress = 0
                mDataBinding.layoutLoading.progressBar.progress = ++progress

                // After the delay the coroutine resumes on the scope's main dispatcher, so the
                // next progress write stays on the UI thread.
                withContext(Dispatchers.Default) {
                    delay(100)
                }
            }
        }
    }

    /**
     * Pending handler callbacks are removed first so a checkAdSwitch posted after consent cannot
     * run on a destroyed activity.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        LoadingUtils.closeDialog()
        mDataBinding.splashAdContainer.removeAllViews()
        loadingDialog?.dismiss()
        secondaryDialog?.dismiss()
        timer?.cancel()
        StartOverHelper.reset()
        super.onDestroy()
    }

    /**
     * Empty override swallows back presses so the user cannot leave mid-sequence.
     */
    override fun onBackPressed() {
    }

    /**
     * Both outcomes continue to waitForAgreementThenLoad, so a failed or empty IP lookup never
     * stops startup.
     */
    fun fetchExternalIp() {
        lifecycleScope.launch(Dispatchers.Default) {
            runCatching { lazyHttpbinApi.getExternalIp() }
                .onSuccess { ipResponse ->
                    withContext(Dispatchers.Main) {
                        // A null response or null origin skips the block, leaving any earlier
                        // externalIp in place.
                        ipResponse?.origin?.run {
                            if (this.isNotEmpty()) {
                                PangleConfig.externalIp = this
                                MMKVUtil.save(PangleConfig.externalIpKey, PangleConfig.externalIp)
                            }
                        }

                        waitForAgreementThenLoad()

                    }
                }
                .onFailure {
                    withContext(Dispatchers.Main) {
                        waitForAgreementThenLoad()
                    }
                }
        }
    }

    private fun waitForAgreementThenLoad() {
        adContainer = findViewById<View>(R.id.splashAdContainer) as FrameLayout

        // A mutable box lets the TimerTask update the flag from the timer thread.
        val ready = Ref.BooleanRef()
        ready.element = PrivacyHelper.isAgreed(this)

        // Without consent, PrivacyHelper is polled every 200 ms starting at once, behind a loading
        // dialog, until it reports true.
        if (!ready.element) {
            LoadingUtils.showLoadingDialog(this, "")
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    ready.element = PrivacyHelper.isAgreed(this@SplashActivity)
                    if (ready.element) {
                        LoadingUtils.closeDialog()
                        // Cancelling both the task and the Timer stops the poll before
                        // checkAdSwitch is scheduled with the same 500 ms delay as the
                        // already-agreed path.
                        cancel()
                        timer?.cancel()
                        mHandler.postDelayed({ checkAdSwitch() }, 500)
                    }
                }
            }, 0, 200)
        } else {
            mHandler.postDelayed({ checkAdSwitch() }, 500)
        }
    }

    private fun checkAdSwitch() {
        lifecycleScope.launch(Dispatchers.Default) {
            runCatching {
                lazyAdminApi.checkAdSwitch(
                    PangleConfig.projectKey,
                    PangleConfig.channel,
                    PangleConfig.versionCode
                )
            }
                .onSuccess { response ->
                    withContext(Dispatchers.Main) {
                        if (response.code == 200) {
                            // True only when data is present and stauts is true; null data counts
                            // as ads off.
                            PangleConfig.outsideTimeWindow = response.data?.stauts == true
                            if (PangleConfig.outsideTimeWindow) {
                                // When splashEnabled is already true the SDK init is skipped; an
                                // init failure opens MainActivity without an ad.
                                if (!PangleConfig.splashEnabled) {
                                    PangleInitializer.instance.initSdk(
                                        application,
                                        object : PangleInitializer.PangleInitCallback {
                                            override fun onSuccess() {
                                                requestDeviceIds()
                                            }

                                            override fun onFailure(error: String?) {
                                                LogUtil2.logDebug("$error")
                                                proceedToMain()
                                            }
                                        })
                                } else {
                                    requestDeviceIds()
                                }
                            } else {
                                // With ads off, the first-start agreement dialog is shown until
                                // accepted once, tracked by agreementKey, and MainActivity opens
                                // only after acceptance.
                                val agreed = MMKVUtil.get(PangleConfig.agreementKey, false) as Boolean
                                if (!agreed) {
                                    PrivacyDialogs.showAgreementDialog(this@SplashActivity, isFirstStart = true) {
                                        MMKVUtil.save(PangleConfig.agreementKey, true)
                                        loadingDialog?.dismiss()
                                        proceedToMain()
                                    }
                                } else {
                                    proceedToMain()
                                }
                            }
                        } else {
                            proceedToMain()
                        }
                    }
                }
                .onFailure {
                    withContext(Dispatchers.Main) {
                        proceedToMain()
                    }
                }
        }
    }

    /**
     * Every path ends here: starts MainActivity from the main dispatcher, finishes the splash, and
     * applies a fade transition.
     */
    private fun launchMainActivity() {
        lifecycleScope.launch {
          val intent= Intent(requireActivity(), MainActivity::class.java)
            startActivity(intent)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * The callback stores the OAID in PangleConfig and MMKV, then hands it to submitOaid for the
     * blacklist check.
     */
    private fun requestDeviceIds() {
        DemoHelper({ result ->
            PangleConfig.oaid = result
            MMKVUtil.save(PangleConfig.oaidDataKey, PangleConfig.oaid)
            submitOaid(result)
        }, "msaoaidsec")
            .getDeviceIds(this, true, false, false)
    }

    /**
     * Sends the OAID, channel, project key and saved external IP; a 200 reply records the flag and
     * continues to showSplashAd, anything else opens MainActivity.
     */
    fun submitOaid(oaid: String) {
        lifecycleScope.launch(Dispatchers.Default) {
            runCatching {
                lazyAdminApi.checkAdBlacklist(
                    oaidCode = oaid,
                    channel = PangleConfig.channel,
                    projectKey = PangleConfig.projectKey,
                    ip = PangleConfig.externalIp
                )
            }
                .onSuccess { response ->
                    withContext(Dispatchers.Main) {
                        if (response.code == 200) {
                            // The flag is kept both in memory and in MMKV under blackPeopleKey; a
                            // null stauts counts as false.
                            PangleConfig.skipAd = response.data?.stauts == true
                            MMKVUtil.save(PangleConfig.blackPeopleKey, response.data?.stauts == true)
                            showSplashAd()
                        } else {
                            proceedToMain()
                        }
                    }
                }
                .onFailure {
                    withContext(Dispatchers.Main) {
                        proceedToMain()
                    }
                }
        }
    }

    private fun proceedToMain() = launchMainActivity()

    /**
     * Re-checks outsideTimeWindow; SplashPangle renders into splashAdContainer, and both its
     * success and failure callbacks open MainActivity, so the splash ends either way.
     */
    fun showSplashAd() {
        if (PangleConfig.outsideTimeWindow) {
            SplashPangle.instance.loadSplashAd(
                mDataBinding.splashAdContainer,
                this,
                object : SplashPangle.Callback {
                    override fun onSuccess(result: String) = proceedToMain()
                    override fun onFailure(error: String) = proceedToMain()
                }
            )
        } else {
            proceedToMain()
        }
    }
}
