/*
 * Opens a screen that holds a CarvePrizeFragment. Launcher.startActivity puts startDoublePoint,
 * showAd and darkID into the intent. initView puts a new fragment into the container.
 * startDoublePoint is read from the intent only on first use, and is 0 when the extra is missing.
 */
package com.jallenia.tools.activity

import android.content.Context
import android.content.Intent

import com.jallenia.tools.R
import com.jallenia.tools.base.BaseLibActivity
import com.jallenia.tools.base.BaseViewModel
import com.jallenia.tools.fragment.CarvePrizeFragment

class CarvePrizeActivity : BaseLibActivity<BaseViewModel<*>>() {
    private val startDoublePoint: Int by lazy {
        intent.getIntExtra("startDoublePoint", 0)
    }

    companion object Launcher {
        fun startActivity(
            context: Context,
            showAd: Boolean,
            startDoublePoint: Int,
            darkID: Boolean
        ) {
            val intent = Intent(context, CarvePrizeActivity::class.java)
            intent.putExtra("startDoublePoint", startDoublePoint)
            intent.putExtra("showAd",showAd)
            intent.putExtra("darkID",darkID)
            // The new task flag lets it start from a non-activity context too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_carve_prize

    override fun initView() {
        // replace removes any fragment already in the container, so only one carve-prize fragment
        // is kept there.
        supportFragmentManager.beginTransaction().replace(
            R.id.fl_care_prize_container, CarvePrizeFragment.newInstance()
        ).commit()
    }

    /**
     * Empty: this screen sets up no data observers.
     */
    override fun initDataObserver() {
    }

    override fun getViewModelClass(): Class<BaseViewModel<*>>? {
        return BaseViewModel::class.java
    }

}
