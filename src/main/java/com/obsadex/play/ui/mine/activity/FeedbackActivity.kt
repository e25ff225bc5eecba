/*
 * Collects a feedback message and an optional contact and submits them through FeedbackViewModel
 * after a confirmation dialog. initDataObserver watches the submission result; on success it shows
 * a thanks toast and closes the screen. On large screens, initView also sets up three tip views
 * that act as a single-choice group. It also adds a text watcher that colors and enables the
 * submit button and updates a character count. The empty-message check in onSubmitClick runs
 * whether or not the watcher was installed.
 */
package com.obsadex.play.ui.mine.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.obsadex.play.databinding.ActivityFeedbackBinding
import com.obsadex.play.extension.isLargeScreen
import com.obsadex.play.ui.mine.viewmodel.FeedbackViewModel
import com.obsadex.play.util.PrivacyDialogs
import com.jallenia.ad.rewardvideo.toColor
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R

class FeedbackActivity : AdBaseActivity<FeedbackViewModel, ActivityFeedbackBinding>() {


    /**
     * Only a successful result is handled; a false result keeps the screen open with no message.
     */
    private fun checkFeedbackResultCallback(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtil.showShort("感谢您的反馈")
            onBackPressed()
        }
    }

    private fun onBackClick(view:View){
        onBackPressed()
    }

    /**
     * Null text counts as empty. Only the problem text is required and the contact may be blank,
     * and the view model is called only from the dialog's confirm callback.
     */
    private fun onSubmitClick(view:View){
        val feedbackProblem = mDataBinding.c.text?.toString()?: ""
        val feedbackContact = mDataBinding.b.text?.toString()?: ""
        if (feedbackProblem.isEmpty()){
            ToastUtil.showShort("请输入反馈的问题或建议")
        }else{
            PrivacyDialogs.showCommonConfirmDialog(this, null){
                mViewModel.submitFeedback(feedbackProblem, feedbackContact)
            }
        }
    }
    /**
     * All three tip handlers have the same body: they select the clicked view and clear the other
     * two. So the order in which the other two are passed does not matter.
     */
    private fun onTipOneClick(firstTv: View, secondTv: View, currentTv: View) {
        currentTv.isSelected = true
        firstTv.isSelected = false
        secondTv.isSelected = false
    }

    private fun onTipTwoClick(firstTv: View, secondTv: View, currentTv: View){
        currentTv.isSelected = true
        firstTv.isSelected = false
        secondTv.isSelected = false
    }
    private fun onTipThreeClick(firstTv: View, secondTv: View, currentTv: View){
        currentTv.isSelected = true
        firstTv.isSelected = false
        secondTv.isSelected = false
    }

    override fun getLayoutId() = R.layout.activity_feedback

    override fun statusBarView(): View? = mDataBinding.f

    override fun enterLoadInterstitialAd(): Boolean = true

    /**
     * The observer is bound to this activity's lifecycle, so results arrive only while it is
     * active.
     */
    override fun initDataObserver() {
        mViewModel.feedbackResult().observe(this) {
            checkFeedbackResultCallback(it)
        }

    }

    override fun initView() {
        mDataBinding.d.setOnClickListener {
            onBackClick(it)
        }
        mDataBinding.a.setOnClickListener {
            onSubmitClick(it)
        }
        // On other screens none of the tip selection, button coloring or character count is set
        // up.
        if (isLargeScreen()){
            val tipsOne = findViewById<View>(R.id.tv_tips_1)
            val tipsTwo = findViewById<View>(R.id.tv_tips_2)
            val tipsThree = findViewById<View>(R.id.tv_tips_3)
            // The first tip starts out selected, so one tip in the group is always marked.
            tipsOne.isSelected = true
            tipsOne.setOnClickListener {
                onTipOneClick(tipsTwo, tipsThree, it)
            }

            tipsTwo.setOnClickListener {
                onTipTwoClick(tipsOne, tipsThree, it)
            }

            tipsThree.setOnClickListener {
                onTipThreeClick(tipsTwo, tipsOne, it)
            }
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                    Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit

                // The submit button is enabled exactly when the message is non-empty. The counter
                // shows the current length, for example 12 characters gives "12/500".
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        if (s.toString().isNotEmpty()) {
                            mDataBinding.a.apply {
                                shapeBuilder?.setShapeSolidColor("#FE2E54".toColor())?.into(this)
                                isEnabled = true
                            }

                        } else {
                            mDataBinding.a.apply {
                                isEnabled = false
                                shapeBuilder?.setShapeSolidColor("#4DFE2E54".toColor())?.into(this)
                            }
                        }
                        // The safe call skips the update if the layout has no tv_limit view.
                        findViewById<TextView>(R.id.tv_limit)?.text = "${s.length}/500"
                    }
                }
            }
            mDataBinding.c.addTextChangedListener(textWatcher)
        }
    }

}
