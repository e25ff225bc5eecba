/*
 * Shows a bottom sheet listing the user's ring sheets and lets them file the currently playing
 * track into one or create a new sheet. onCreateView wires the views, the player view model and
 * the click handlers, and onResume then fills the list. Each network call runs in the host
 * activity's lifecycle scope, and a successful add or create reloads the list through getRingBill
 * so the adapter shows the server's current state.
 */
package com.obsadex.play.ui.play.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.databinding.FragmentDialogRingBillBinding
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.manager.UserManager
import com.obsadex.play.repository.bean.RingBillBean
import com.obsadex.play.repository.bean.RingBillTypeEnum
import com.obsadex.play.repository.getAdminApi
import com.obsadex.play.repository.onSuccess
import com.obsadex.play.repository.request
import com.obsadex.play.repository.toastErrors
import com.obsadex.play.ui.login.activity.LoginActivity
import com.obsadex.play.ui.play.adapter.RingBellAdapter
import com.obsadex.play.util.PrivacyDialogs
import com.jallenia.base.R
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.util.ToastUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import snow.player.lifecycle.PlayerViewModel

class RingBillDialog : BottomSheetDialogFragment() {
    private val ringBellAdapter by lazy {
        RingBellAdapter()
    }
    private lateinit var binding: FragmentDialogRingBillBinding
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * Reloads on every resume, so returning from the login screen or a sheet-creation dialog
     * refreshes the list without extra wiring.
     */
    override fun onResume() {
        super.onResume()
        getRingBill()
    }

    /**
     * Sends the sheet id and track id to the server. The coroutine is tied to the host activity's
     * lifecycle rather than this fragment's, and nothing runs if the context is not a
     * FragmentActivity.
     */
    private fun addRingToBell(sheetId: String, id: String) {
        (context as? FragmentActivity)?.lifecycleScope?.launch {
            val params = HashMap<String, Any>()
            params["sheetId"] = sheetId
            params["id"] = id
            val apiResult = request {
                getAdminApi().addRingSheetItem(params)
            }
            apiResult.onSuccess {
                // Waits half a second, without blocking the main thread, before reloading, so the
                // refreshed list is fetched after the server has had time to apply the change.
                delay(500L)
                getRingBill()
                ToastUtil.showShort("添加成功")
            }.toastErrors()
        }
    }

    /**
     * Creates a sheet with the given name, then reloads the list after the same half-second delay
     * used when adding a track.
     */
    private fun createRingBell(name: String) {
        (context as? FragmentActivity)?.lifecycleScope?.launch {
            val params = HashMap<String, Any>()
            params["name"] = name
            val apiResult = request {
                getAdminApi().addRingSheet(params)
            }
            apiResult.onSuccess {
                delay(500L)
                getRingBill()
                ToastUtil.showShort("创建成功")
            }.toastErrors()
        }
    }

    /**
     * Fetches the user's sheets with an empty parameter map and replaces the adapter's contents.
     * On failure the old list stays and the errors are shown as toasts.
     */
    private fun getRingBill() {
        val mutableList = mutableListOf<RingBillBean>()
        (context as? FragmentActivity)?.lifecycleScope?.launch {
            val params = HashMap<String, Any>()
            val apiResult = request {
                getAdminApi().getMyRingSheet(params)
            }
            apiResult.onSuccess {
                // Each server entry is rebuilt with type RING_BILL, so tapping it takes the
                // add-track branch in the click handler rather than the create branch.
                it.forEach { ringBillBean ->
                    mutableList.add(
                        RingBillBean(
                            type = RingBillTypeEnum.RING_BILL,
                            id = ringBillBean.id,
                            sheet_name = ringBillBean.sheet_name,
                            ring_sheet_items_count = ringBillBean.ring_sheet_items_count,
                            cover_img = ringBillBean.cover_img,
                            desc = ringBillBean.desc,
                        )
                    )
                }
                // setList replaces the data instead of appending, so repeated reloads do not
                // duplicate rows.
                ringBellAdapter.setList(mutableList)
            }.toastErrors()
        }

    }

    private fun initAdapterListener() {
        ringBellAdapter.setOnItemClickListener { _, _, position: Int ->
            val playingItem = playerViewModel.playingMusicItem.value
            ringBellAdapter.data[position].apply {
                if (this.type == RingBillTypeEnum.CREATE) {
                    if (UserManager.isLogin()) {
                        // Requires the host activity to be an AdBaseActivity; with any other host
                        // this cast throws.
                        PrivacyDialogs.showCreateRingBellDialog(requireActivity() as AdBaseActivity<*, *>) { name -> createRingBell(name) }
                    } else {
                        val intent = Intent(requireContext(), LoginActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    addRingToBell(this.id, playingItem?.musicId ?: "")
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent container, so the bottom sheet supplies the layout parameters.
        binding = FragmentDialogRingBillBinding.inflate(LayoutInflater.from(requireContext()))
        // The view model is scoped to this fragment, so each dialog instance gets its own
        // PlayerViewModel, which is then passed to PlayerBinder.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        PlayerBinder.bind(requireContext(), playerViewModel)
        binding.timerButton.setOnClickListener {
            SetTimerDialog().show(
                requireActivity().supportFragmentManager,
                SetTimerDialog::class.java.simpleName
            )
        }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ringBellAdapter
        }
        // Repeats the create-or-login logic of the CREATE list entry, so changes to one should be
        // mirrored in the other.
        binding.createButton.setOnClickListener {
            if (UserManager.isLogin()) {
                PrivacyDialogs.showCreateRingBellDialog(requireActivity() as AdBaseActivity<*, *>) { name -> createRingBell(name) }
            } else {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                startActivity(intent)
            }
        }
        initAdapterListener()
        return binding.root
    }

    override fun getTheme(): Int = R.style.DialogFragmentStyle

}
