/*
 * Reloads the user's center info on every resume and fills in the nickname, gender, birthday,
 * constellation, phone and avatar. Edits to gender, birthday, constellation and unregistering go
 * to PersonActivityViewModel, and their results come back through the LiveData observed in
 * initDataObserver. The phone and password rows open other screens. mobile and gender are written
 * by showInfo and read by the click handlers. Until the first info arrives, the gender dialog gets
 * no current choice and the phone row opens the bind screen.
 */
package com.obsadex.play.ui.mine.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.obsadex.play.databinding.ActivityPersonBinding
import com.obsadex.play.repository.bean.CenterInfoBean
import com.obsadex.play.ui.mine.viewmodel.PersonActivityViewModel
import com.obsadex.play.util.PrivacyDialogs
import com.jallenia.base.base.AdBaseActivity
import com.szfrapmo.muenjoyfreer.R
import java.util.Calendar

/**
 * 账号设置：个人资料（性别、生日、星座）、手机号、密码与注销
 */
class PersonActivity : AdBaseActivity<PersonActivityViewModel, ActivityPersonBinding>() {

    /**
     * Empty until showInfo runs, and empty when the user has no number.
     */
    private var mobile = ""
    /**
     * Holds the display text 男, 女 or an empty string, which is also handed to the sex dialog as
     * the current choice.
     */
    private var gender = ""

    override fun getLayoutId(): Int = R.layout.activity_person

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar

    override fun initView() {
        mDataBinding.toolbar.tvTitle.text = "账号设置"
        mDataBinding.toolbar.ivBack.setOnClickListener { onBackPressed() }
        mDataBinding.rlGender.setOnClickListener {
            PrivacyDialogs.showSexDialog(this, gender) { mViewModel.updateGender(it) }
        }
        mDataBinding.rlBirth.setOnClickListener { showBirthPicker() }
        // Only asks for the list; the picker opens when the list arrives through
        // getConstellationListLiveData.
        mDataBinding.rlConstellation.setOnClickListener { mViewModel.getConstellationList() }
        mDataBinding.rlMobile.setOnClickListener {
            // A bound number is verified first; with none, a number is bound directly.
            if (mobile.isNotEmpty()) {
                startActivity(Intent(this, CheckMobileActivity::class.java).putExtra("Mobile", mobile))
            } else {
                startActivity(Intent(this, BindMobileActivity::class.java).putExtra("Type", 1))
            }
        }
        mDataBinding.rlPassword.setOnClickListener {
            startActivity(Intent(this, SetPasswordActivity::class.java))
        }
        mDataBinding.tvUnregister.setOnClickListener {
            PrivacyDialogs.showCommonConfirmDialog(this, "确定注销账号吗？") { mViewModel.unregister() }
        }
    }

    override fun initDataObserver() {
        mViewModel.centerInfo.observe(this) { showInfo(it) }
        // Each delivered list opens a new picker, and the chosen entry's own string is sent to
        // updateConstellation.
        mViewModel.getConstellationListLiveData().observe(this) { list ->
            AlertDialog.Builder(this)
                .setItems(list.toTypedArray()) { _, which -> mViewModel.updateConstellation(list[which]) }
                .show()
        }
        // A false value leaves the screen open.
        mViewModel.getUnregisterSuccessLiveData().observe(this) { if (it) finish() }
    }

    /**
     * Reloaded on every resume, so a number bound on another screen shows on return.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getInfo()
    }

    private fun showInfo(info: CenterInfoBean) {
        // Without userInfo nothing on screen changes, and mobile and gender keep their previous
        // values.
        val user = info.userInfo ?: return
        mobile = user.mobile.orEmpty()
        // Backend codes "1" and "2" become 男 and 女. Any other value, null included, gives an empty
        // gender.
        gender = when (user.gender) {
            "1" -> "男"
            "2" -> "女"
            else -> ""
        }
        mDataBinding.tvNickname.text = user.nickname.orEmpty()
        mDataBinding.tvGender.text = gender
        mDataBinding.tvBirth.text = user.birth.orEmpty()
        mDataBinding.tvConstellation.text = user.constellation.orEmpty()
        mDataBinding.tvMobile.text = mobile
        // The logo shows while the avatar loads and also when the load fails.
        Glide.with(this).load(user.head_img_url).placeholder(R.drawable.icon_app_logo)
            .error(R.drawable.icon_app_logo).into(mDataBinding.ivHead)
    }

    private fun showBirthPicker() {
        val now = Calendar.getInstance()
        // The picker opens on today's date. Calendar months are zero-based like the picker's, so
        // the month goes to set unchanged. The hour and minute of the current time stay in the
        // resulting Date.
        DatePickerDialog(this, { _, year, month, day ->
            val birth = Calendar.getInstance().apply { set(year, month, day) }
            mViewModel.updateBirth(birth.time)
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }
}
