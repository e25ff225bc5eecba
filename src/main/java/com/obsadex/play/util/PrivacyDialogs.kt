/*
 * Builds, shows and returns the app's modal dialogs: the privacy agreement in a normal and a
 * strict form, a re-confirm step, generic and delete confirmations, ring-list naming, a web
 * ringtone page, a permission explanation, a QR-code save prompt and a sex picker. Each function
 * creates a Dialog, inflates a view binding or layout, wires its click listeners, calls show() and
 * returns the dialog so the caller can keep or dismiss it. On a first start, declining the
 * agreement opens showPrivacyConfirm, whose decline reopens showAgreementDialog with isFirstStart
 * false, where declining finishes the activity. The only shared mutable state is storageTipDialog,
 * which showCustomerQqDialog sets and clears around its permission request.
 */
package com.obsadex.play.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.allen.library.shape.ShapeTextView
import com.obsadex.play.config.ConfigDelegate
import com.obsadex.play.config.WebBridge
import com.obsadex.play.databinding.DialogAgreementStrictModeBinding
import com.obsadex.play.databinding.DialogCreateRingBellBinding
import com.obsadex.play.databinding.DialogSexBinding
import com.obsadex.play.databinding.DialogYinsiConfirmBinding
import com.obsadex.play.databinding.DialogYinsiNewBinding
import com.obsadex.play.extension.DeviceUtils
import com.obsadex.play.ui.main.AgreementAdapter
import com.obsadex.play.ui.main.AgreementModel
import com.prisarex.core.extension.dp
import com.prisarex.core.extension.parseColorOr
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.util.ToastUtil
import com.jallenia.startover_lib.StartOverHelper
import com.permissionx.guolindev.PermissionX
import com.szfrapmo.muenjoyfreer.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import me.gujun.android.span.span

/**
 * Suppresses the lint check on literal or concatenated text passed to TextViews, for every
 * function in this object.
 */
@SuppressLint("SetTextI18n")
object PrivacyDialogs {
    /**
     * Holds the storage explanation dialog while its permission request runs.
     */
    private var storageTipDialog: Dialog? = null

    /**
     * 显示隐私政策再次确认弹窗
     */
    private fun showPrivacyConfirm(
        activity: AdBaseActivity<*, *>,
        onAllowClick: () -> Unit
    ): Dialog {
        // The window is stretched to full screen in the show listener below, so the layout's own
        // root decides what is visible and where.
        val dialog = Dialog(activity, R.style.NewADDialogStyle)
        val binding = DialogYinsiConfirmBinding.inflate(activity.layoutInflater)
        binding.tvContent.text = "您需要同意本隐私政策才能继续使用畅听音乐免费版"
        // The callback runs before the dialog closes, so the caller's next step starts while this
        // dialog is still on screen.
        binding.tvAgree.setOnClickListener {
            onAllowClick.invoke()
            dialog.dismiss()
        }
        binding.tvDisagree.setOnClickListener {
            // Reopening with isFirstStart false makes the agreement's decline button read "退出" and
            // finish the activity, so a user who declines twice leaves rather than cycling between
            // the two dialogs.
            showAgreementDialog(activity, false, onAllowClick)
            dialog.dismiss()
        }

        dialog.setContentView(binding.root)
        // setLayout runs in the show listener, after the window exists and the theme has sized it,
        // so MATCH_PARENT replaces the theme's default size.
        dialog.setOnShowListener { dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT) }
        // With both flags false, the back key and outside taps do nothing, so only the two buttons
        // can close this dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    /**
     * 显示隐私政策弹窗
     */
    fun showAgreementDialog(
        activity: AdBaseActivity<*, *>,
        isFirstStart: Boolean,
        onAllowClick: () -> Unit,
    ): Dialog {
        val dialog = Dialog(activity, R.style.NewADDialogStyle)
        val binding = DialogYinsiNewBinding.inflate(activity.layoutInflater)
        // The title is replaced only when getTitleTag() returns non-empty text; otherwise the
        // layout's default title stays.
        val appName =  StartOverHelper.getTitleTag()
        if (appName.isNotEmpty()) {
            // The thanks style is tested first, so when both style checks are true the thanks
            // wording wins.
            val titleText = when {
                DeviceUtils.isThanksStyle() -> "感谢您的信任和使用(${appName})"
                DeviceUtils.isWelcomeStyle() -> "欢迎您使用畅听音乐免费版(${appName})："
                else -> "亲爱的用户(${appName})："
            }
            binding.tvTitle.text = titleText
        }

        // In the thanks style the intro carries the links built by PrivacyLinkSpan;
        // LinkMovementMethod is what lets the clickable spans receive taps.
        binding.tvIntro.text =
            if (DeviceUtils.isThanksStyle()) span(PrivacyLinkSpan(activity))
            else "我们依据最新的法律,向您说明畅听音乐免费版APP的隐私政策,特向您推送本提示。请您阅读并充分理解相关条款。"
        binding.tvIntro.movementMethod = LinkMovementMethod.getInstance()

        binding.tvPermissionDesc.text =
            "畅听音乐免费版软件稍后将向您申请获取相关权限，在此，我们对一些重要权限的使用作出解释说明，请您仔细阅读并充分理解。"
        binding.rvPermissions.apply {
            setNestedScrollingEnabled(false)
            layoutManager = LinearLayoutManager(activity.requireContext())
            // Color 0 is fully transparent in ARGB, so the 8 dp divider only adds space between
            // the permission rows.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity.requireContext()).size(8.dp).color(0).build()
            )
            adapter =
                AgreementAdapter().apply {
                    // Four fixed rows, shown top to bottom: browse mode with device info, storage,
                    // camera, phone state.
                    val list = ArrayList<AgreementModel>()
                    list.add(
                        AgreementModel(
                            R.drawable.icon_permission_phone,
                            "我们为您提供了「仅浏览」模式，该模式下，您无需注册、登录本软件即可以游客模式浏览内容。此种情况下，我们仍可能收集您的设备信息，包括设备型号、唯一设备标识符如IMEI/IMSI信息、设备MAC地址、软件安装列表、软件版本号等）、日志信息，并根据不同使用场景所需获取相关权限；"
                        )
                    )
                    list.add(
                        AgreementModel(
                            R.drawable.icon_permission_strorage,
                            "读取存储空间是为了获取缓存信息、头像设置、保存分享图片，实现android软件功能。"
                        )
                    )
                    list.add(
                        AgreementModel(
                            R.drawable.icon_permission_camera,
                            "读取摄像头是用于头像设置，实现android软件功能。"
                        )
                    )
                    list.add(
                        AgreementModel(
                            R.drawable.icon_permission_phone_state,
                            "读取设备信息是为了对用户进行标识区分。"
                        )
                    )
                    setList(list)
                }
        }
        // This line and the intro take opposite branches on the same check: in the thanks style
        // the links are in the intro and this line is plain, otherwise the intro is plain and the
        // links are here.
        binding.tvAgreement.text =
            if (DeviceUtils.isThanksStyle()) "请您在点击之前仔细阅读并充分理解相关条款，方便您了解自己的相关权利。"
            else span(PermissionLinkSpan(activity))
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the default colored box from flashing over a link when it
        // is tapped.
        binding.tvAgreement.highlightColor = Color.TRANSPARENT
        // Tapping the checkbox forwards to the agree button, so checking it is the same as
        // agreeing and starts the delayed close below.
        binding.cbAgree.setOnClickListener {
            binding.tvAgree.performClick()
        }

        binding.tvAgree.setOnClickListener {
            binding.cbAgree.setChecked(true, true)
            // The check mark is set with animation first; the 700 ms delay lets it be seen before
            // the callback runs and the dialog closes. A second tap in that time finds it closed.
            binding.cbAgree.postDelayed(
                {
                    if (dialog.isShowing) {
                        onAllowClick.invoke()
                        dialog.dismiss()
                    }
                },
                700
            )
        }

        // On a first start, declining moves to the re-confirm dialog; on later starts it finishes
        // the activity.
        binding.tvDisagree.setOnClickListener {
            if (isFirstStart) {
                dialog.dismiss()
                showPrivacyConfirm(activity, onAllowClick)
            } else {
                activity.finish()
            }
            dialog.dismiss()
        }
        // Only the label changes here; the branch above already decides between re-confirming and
        // finishing.
        if (!isFirstStart) {
            binding.tvDisagree.text = "退出"
        }
        dialog.setContentView(binding.root)
        dialog.setOnShowListener { dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT) }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }


    /**
     * 显示通用的确认弹窗
     * @param activity 活动
     * @param title 标题
     */
    fun showCommonConfirmDialog(activity: Activity, title: String?, onCompleted: () -> Unit): Dialog {
        // Views are looked up by ids from the ad and base modules' R classes, so the layout must
        // declare those exact ids.
        val commonDialog = CommonDialog(activity)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_common_confirm, null)
        val tvTitle = dialogView.findViewById<TextView>(com.jallenia.ad.R.id.tv_title)
        val tvSure = dialogView.findViewById<TextView>(R.id.tv_sure)
        val tvCancel = dialogView.findViewById<TextView>(com.jallenia.ad.R.id.tv_cancel)
        val ivClose = dialogView.findViewById<ImageView>(com.jallenia.base.R.id.iv_close)

        // A null title keeps whatever text the layout gives the title view.
        title?.let { tvTitle.text = it }

        // The dialog is closed before onCompleted runs, so the callback may open another dialog
        // without this one behind it.
        tvSure.setOnClickListener {
            commonDialog.dismiss()
            onCompleted.invoke()
        }
        tvCancel.setOnClickListener {
            commonDialog.dismiss()
        }
        ivClose.setOnClickListener {
            commonDialog.dismiss()
        }
        commonDialog.setContentView(dialogView)
        // setCancelable(false) ignores the back key and outside taps, so only the sure, cancel and
        // close views end the dialog.
        commonDialog.setCancelable(false)
        commonDialog.show()
        return commonDialog
    }

    /**
     * 显示创建铃单的弹窗
     * @param activity 活动
     */
    fun showCreateRingBellDialog(activity: AdBaseActivity<*,*>, sure: (ringName: String) -> Unit):Dialog {
        val dialog = Dialog(activity, R.style.NewADDialogStyle)
        val binding = DialogCreateRingBellBinding.inflate(activity.layoutInflater)

        // The watcher is given the whole binding, not only the text field.
        binding.etName.addTextChangedListener(RingNameWatcher(binding))

        binding.tvSure.setOnClickListener {
             val ringName: String = binding.etName.text.toString()
            // Only a zero-length name is rejected, with a toast, and the dialog stays open; any
            // other text, including spaces only, is passed to sure and then the dialog closes.
            if (ringName.isEmpty()){
                ToastUtil.showShort("请输入铃单名称")
            }else{
                sure.invoke(ringName)
                dialog.dismiss()
            }
        }
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(binding.root)
        dialog.setOnShowListener { dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT) }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }



    /**
     * 删除历史记录弹窗
     * @param activity 活动
     */
    fun showDeleteHistoryDialog(activity: Activity, onCompleted: () -> Unit): Dialog {
        // Same pattern as the common confirm but without a title or close icon; the layout's own
        // text is shown unchanged.
        val commonDialog = CommonDialog(activity)
        val dialogView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_delete_history_confirm, null)
        val tvSure = dialogView.findViewById<TextView>(R.id.tv_sure)
        val tvCancel = dialogView.findViewById<TextView>(com.jallenia.ad.R.id.tv_cancel)
        tvSure.setOnClickListener {
            commonDialog.dismiss()
            onCompleted.invoke()
        }
        tvCancel.setOnClickListener {
            commonDialog.dismiss()
        }
        commonDialog.setContentView(dialogView)
        commonDialog.setCancelable(false)
        commonDialog.show()
        return commonDialog
    }

    // 网页桥接回调，取消时关闭弹窗
    private class DialogDismissCallback(val commonDialog: CommonDialog): WebBridge.BridgeEventListener {
        /**
         * Requests from the page to open another page are ignored by this dialog.
         */
        override fun openWebPage(url: String) {}
        /**
         * The page can close the dialog through the bridge, which also triggers the WebView
         * teardown set in the dismiss listener.
         */
        override fun cancelAction() {
            commonDialog.dismiss()
        }
    }

    /**
     * 打开酷音铃声的弹窗H5
     * @param activity 活动
     */
    fun showOrderRingtoneDialog(activity: Activity,  videoId: String, useVring: Boolean = false): Dialog {
        val commonDialog = CommonDialog(activity)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_order_ringtone, null)
        val webView = dialogView.findViewById<WebView>(R.id.web_view)
        val butClose = dialogView.findViewById<View>(R.id.but_close)
        // 关闭按钮
        butClose.setOnClickListener {
            commonDialog.dismiss()
        }

        // Third-party cookies are accepted for this WebView only, so cookies set by other sites
        // the page loads are kept.
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        val webSettings: WebSettings = webView.settings
        // JavaScript must be on for the page's scripts and for calls into the bridge registered
        // below.
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Media on the page may start playing without a tap from the user.
        webSettings.mediaPlaybackRequiresUserGesture = false
        //桥接
        val webBridge = WebBridge()
        webBridge.setListener(DialogDismissCallback(commonDialog))
        // The page reaches the bridge by this name; only methods WebBridge marks with
        // @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(webBridge, "KuYinExt")

        // useVring selects the second base, which expects a videoId query, instead of the first,
        // which expects wno; videoId is appended as given, so videoId "123" with useVring false
        // loads the first base followed by "123".
        var url = "https://iring.diyring.cc/friend/YOUR_IRING_PARTNER_ID?wno="
        if (useVring) {
            url = "https://vring.kuyin123.com/friend/YOUR_VRING_PARTNER_ID?videoId="
        }
        webView.loadUrl(url + videoId)
        // The WebView is destroyed on every dismissal, from the close button or from the page's
        // cancelAction, so this dialog cannot be shown again after it closes.
        commonDialog.setOnDismissListener {
            //销毁webview
            webView.destroy()
        }
        commonDialog.setContentView(dialogView)
        commonDialog.setCancelable(false)
        commonDialog.show()
        return commonDialog
    }

    /**
     * 显示权限提示弹窗，权限使用说明
     * @param title 标题
     * @param content 内容
     * @param activity 活动
     */
    fun showPermissionTipDialog(title: String, content: String, activity: AdBaseActivity<*,*>): Dialog {
        val dialog = Dialog(activity, R.style.NewADDialogStyle)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_permissioni_tip, null)
        val tvTitle = dialogView.findViewById<TextView>(com.jallenia.ad.R.id.tv_title)
        val tvContent = dialogView.findViewById<TextView>(com.jallenia.ad.R.id.tv_content)
        tvTitle.text = title
        tvContent.text = content
        // A tap anywhere on the dialog's view closes it, in addition to the back key and outside
        // taps allowed below.
        dialogView.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        return dialog
    }

    /**
     * Shows a dialog with a copy button that saves an image from resources after the storage
     * permission is granted.
     */
    fun showCustomerQqDialog(activity: AdBaseActivity<*,*>):Dialog{
        val dialog = Dialog(activity, R.style.NewADDialogStyle)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_customer_qq_safe, null)
        val ivClose = dialogView.findViewById<ImageView>(com.jallenia.base.R.id.iv_close)
        val tvCopy = dialogView.findViewById<ShapeTextView>(R.id.tv_copy)

        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // The explanation dialog is shown first so it is visible while the system permission
        // prompt is up; it is stored so the request callback can close it.
        tvCopy.setOnClickListener {
            storageTipDialog = showPermissionTipDialog(
                "存储权限使用说明：",
                "为您提供客服功能服务",
                activity
            )
            // PermissionX asks for WRITE_EXTERNAL_STORAGE and calls back once with the combined
            // result.
            PermissionX.init(activity)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request { allGranted, grantedList, deniedList ->
                    storageTipDialog?.dismiss()
                    // Clearing the field lets the explanation dialog be released once the request
                    // has finished.
                    storageTipDialog = null
                    // On a grant the image resource is saved and the QR dialog closes; on a denial
                    // the dialog stays open so the user can tap copy again.
                    if (allGranted) {
                        // 保存图片
                        ImageSaveHelper(activity).saveImage(R.drawable.iv_qw_qr)
                        dialog.dismiss()
                    }
                    //第二次以上拒绝以及不再提示，获取不到权限
                    if (!allGranted) {
                        // After a denial, shouldShowRequestPermissionRationale returns false when
                        // the system will no longer show the prompt, for example after "don't ask
                        // again"; only then does the toast tell the user the image cannot be
                        // saved.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            ToastUtil.showShort("未开启该应用存储权限，无法保存图片")
                        }
                    }
                }
        }

        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        return dialog
    }

    fun showSexDialog(
        activity: FragmentActivity,
        strSex: String,
        block: (sex: Int) -> Unit
    ): Dialog {
        // Unlike the other dialogs, this one uses the base module's NormalDialogStyle and allows
        // cancelling.
        val dialog = Dialog(activity, com.jallenia.base.R.style.NormalDialogStyle)
        val binding = DialogSexBinding.inflate(activity.layoutInflater)
        // Only "男" maps to 1; any other text, including an empty string, starts with 2 selected.
        var tempSex = if (strSex == "男") 1 else 2
        applySexSelection(binding, tempSex)

        binding.tvCancel.setOnClickListener { dialog.dismiss() }
        // Taps only change the local choice and its styling; nothing reaches the caller until sure
        // is tapped.
        binding.tvMale.setOnClickListener {
            tempSex = 1
            applySexSelection(binding, tempSex)
        }
        binding.tvFemale.setOnClickListener {
            tempSex = 2
            applySexSelection(binding, tempSex)
        }
        // block receives 1 or 2, the last value chosen, and cancelling never calls it.
        binding.tvSure.setOnClickListener {
            block.invoke(tempSex)
            dialog.dismiss()
        }
        dialog.setContentView(binding.root)
        // Width and height are set through the window attributes before show(), giving a
        // full-width dialog as tall as its content.
        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = MATCH_PARENT
            layoutParams.height = WRAP_CONTENT
            window.attributes = layoutParams
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        return dialog
    }

    /**
     * Restyles both buttons for the given value; a value other than 1 or 2 leaves both unchanged.
     */
    private fun applySexSelection(binding: DialogSexBinding, sex: Int) {
        when (sex) {
            1 -> {
                // The selected button gets the stroke "#6FD593" and the other a transparent stroke, so
                // exactly one of them appears selected.
                binding.tvMale.shapeBuilder
                    ?.setShapeStrokeColor(parseColorOr("#6FD593"))
                    ?.setShapeSolidColor(parseColorOr("#FFFFFF"))
                    ?.into(binding.tvMale)
                binding.tvFemale.shapeBuilder
                    ?.setShapeStrokeColor(parseColorOr("#00000000"))
                    ?.setShapeSolidColor(parseColorOr("#F4F4F4"))
                    ?.into(binding.tvFemale)
            }
            // Mirror of case 1, with the female button marked as selected.
            2 -> {
                binding.tvMale.shapeBuilder
                    ?.setShapeStrokeColor(parseColorOr("#00000000"))
                    ?.setShapeSolidColor(parseColorOr("#F4F4F4"))
                    ?.into(binding.tvMale)
                binding.tvFemale.shapeBuilder
                    ?.setShapeStrokeColor(parseColorOr("#6FD593"))
                    ?.setShapeSolidColor(parseColorOr("#FFFFFF"))
                    ?.into(binding.tvFemale)
            }
        }
    }

    /**
     * 显示严格模式隐私政策弹窗（强制要求同意协议）
     */
    fun showStrictAgreementDialog(
        activity: AdBaseActivity<*, *>,
        isFirstStart: Boolean,
        onAllowClick: () -> Unit,
    ): Dialog {
        val dialog = Dialog(activity, R.style.NewADDialogStyle)
        val binding = DialogAgreementStrictModeBinding.inflate(activity.layoutInflater)
        // The title and intro follow the same style rules as showAgreementDialog.
        val appName = StartOverHelper.getTitleTag()
        if (appName.isNotEmpty()) {
            val titleText = when {
                DeviceUtils.isThanksStyle() -> "感谢您的信任和使用(${appName})"
                DeviceUtils.isWelcomeStyle() -> "欢迎您使用畅听音乐免费版(${appName})："
                else -> "亲爱的用户(${appName})："
            }
            binding.tvTitle.text = titleText
        }

        // The thanks style uses StrictPrivacyLinkSpan here instead of the span used by the normal
        // dialog.
        binding.tvIntro.text =
            if (DeviceUtils.isThanksStyle()) span(StrictPrivacyLinkSpan(activity))
            else "我们依据最新的法律,向您说明畅听音乐免费版APP的隐私政策,特向您推送本提示。请您阅读并充分理解相关条款。"
        binding.tvIntro.movementMethod = LinkMovementMethod.getInstance()

        binding.tvPermissionDesc.text =
            "畅听音乐免费版软件稍后将向您申请获取相关权限，在此，我们对一些重要权限的使用作出解释说明，请您仔细阅读并充分理解。"
        binding.rvPermissions.apply {
            setNestedScrollingEnabled(false)
            layoutManager = LinearLayoutManager(activity.requireContext())
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity.requireContext()).size(8.dp).color(0).build()
            )
            adapter =
                AgreementAdapter().apply {
                    val list = ArrayList<AgreementModel>()
                    list.add(
                        AgreementModel(
                            R.drawable.icon_permission_phone,
                            "我们为您提供了「仅浏览」模式，该模式下，您无需注册、登录本软件即可以游客模式浏览内容。此种情况下，我们仍可能收集您的设备信息，包括设备型号、唯一设备标识符如IMEI/IMSI信息、设备MAC地址、软件安装列表、软件版本号等）、日志信息，并根据不同使用场景所需获取相关权限；"
                        )
                    )
                    list.add(
                        AgreementModel(
                            R.drawable.icon_permission_strorage,
                            "读取存储空间是为了获取缓存信息、头像设置、保存分享图片，实现android软件功能。"
                        )
                    )
                    list.add(
                        AgreementModel(
                            R.drawable.icon_permission_camera,
                            "读取摄像头是用于头像设置，实现android软件功能。"
                        )
                    )
                    list.add(
                        AgreementModel(
                            R.drawable.icon_permission_phone_state,
                            "读取设备信息是为了对用户进行标识区分。"
                        )
                    )
                    setList(list)
                }
        }
        // 严格模式强制要求阅读和同意
        binding.tvAgreement.text = span(StrictPermissionLinkSpan(binding, activity))
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreement.highlightColor = Color.TRANSPARENT

        // 点击同意按钮前检查是否已勾选同意
        binding.tvAgree.setOnClickListener {
            // Agreeing needs the checkbox to be checked already; this dialog sets no listener on
            // the checkbox, so the user's own toggle decides, and an unchecked box only shows a
            // toast.
            if (binding.cbAgree.isChecked) {
                onAllowClick.invoke()
                dialog.dismiss()
            } else {
                ToastUtil.showShort("请先阅读并同意协议")
            }
        }

        binding.tvDisagree.setOnClickListener {
            // For a special channel, declining always finishes the activity, even on a first
            // start, so the re-confirm step is skipped.
            if (ConfigDelegate.isSpecialChannel()) {
                activity.finish()
            } else if (isFirstStart) {
                dialog.dismiss()
                // The re-confirm step's decline reopens the normal showAgreementDialog, not this
                // strict dialog.
                showPrivacyConfirm(activity, onAllowClick)
            } else {
                activity.finish()
            }
            dialog.dismiss()
        }
        // Only the label changes; the branches above already decide between re-confirming and
        // finishing.
        if (!isFirstStart) {
            binding.tvDisagree.text = "退出"
        }
        dialog.setContentView(binding.root)
        dialog.setOnShowListener { dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT) }
        dialog.setCanceledOnTouchOutside(false)
        // Both flags are false, so only the agree and disagree buttons can close the strict
        // dialog.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
}
