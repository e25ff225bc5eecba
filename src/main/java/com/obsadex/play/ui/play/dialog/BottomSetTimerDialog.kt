/*
 * Lets the user choose between turning the sleep timer off and pausing playback after 15, 30 or 45
 * minutes, then applies the choice through a PlayerViewModel. The view model is bound with
 * PlayerBinder before anything reads it, the adapter rows come from a fixed four-item list whose
 * indexes match the confirm branches, and a status line follows the timer's LiveData. The selected
 * row is written to MMKV on every dismissal and read back as the starting selection the next time
 * the view is built.
 */
package com.obsadex.play.ui.play.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.databinding.FragmentDialogSetTimerBinding
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.play.adapter.SetTimerAdapter
import com.jallenia.base.R
import com.jallenia.base.util.MMKVUtil
import com.jallenia.base.util.ToastUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import snow.player.SleepTimer
import snow.player.lifecycle.PlayerViewModel

/** The name the callers use for this dialog. */
typealias SetTimerDialog = BottomSetTimerDialog

@SuppressLint("SetTextI18n")
class BottomSetTimerDialog : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentDialogSetTimerBinding

    //lazy用于创建一个只有在首次访问时才会被初始化的属性
    private val playerViewModel by lazy {
        // Scoped to this fragment, so each dialog instance gets its own view model, which
        // onCreateView binds to the player.
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }
    private val adapter by lazy {
        SetTimerAdapter()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PlayerBinder.bind(requireContext(), playerViewModel)
        binding = FragmentDialogSetTimerBinding.inflate(LayoutInflater.from(requireContext()))
        binding.rvTimer.layoutManager = LinearLayoutManager(requireContext())
        binding.rvTimer.adapter = adapter
        binding.btnConfirm.setOnClickListener {
            // Any position other than 0 to 3 changes nothing about the timer, yet the dialog still
            // dismisses.
            when (adapter.selectedPosition) {
                0 -> {
                    playerViewModel.cancelSleepTimer()
                    ToastUtil.showShort("设置成功，已经关闭定时")
                }

                1 -> {
                    // Durations are in milliseconds: 15 * 60 * 1000 = 900000.
                    playerViewModel.startSleepTimer(15 * 60 * 1000L, SleepTimer.TimeoutAction.PAUSE)
                    ToastUtil.showShort("设置成功，将于15分钟后自动关闭")
                }

                2 -> {
                    playerViewModel.startSleepTimer(30 * 60 * 1000L, SleepTimer.TimeoutAction.PAUSE)
                    ToastUtil.showShort("设置成功，将于30分钟后自动关闭")
                }

                3 -> {
                    playerViewModel.startSleepTimer(45 * 60 * 1000L, SleepTimer.TimeoutAction.PAUSE)
                    ToastUtil.showShort("设置成功，将于45分钟后自动关闭")
                }
            }
            dismiss()
        }
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        // Index order here must match the when branches in the confirm handler: 0 cancels, and 1
        // to 3 are 15, 30 and 45 minutes.
        val list = listOf("关闭", "15分钟", "30分钟", "45分钟")
        adapter.setList(list)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectedPosition = position

        }

        // The status text changes whenever the start flag emits; while it is true, text comes from
        // textSleepTimerProgress, observed once.
        playerViewModel.sleepTimerStarted.observe(this) { isStart ->
            if (!isStart) {
                binding.tvTimerStatus.text ="定时关闭功能未开启"
            }

        }
        playerViewModel.textSleepTimerProgress.observe(this) {
            // A started flag that is false or has no value yet drops the progress text, leaving
            // the not-started message in place.
            if (playerViewModel.sleepTimerStarted.value == true) {
                binding.tvTimerStatus.text="${it}后将停止播放"
            }
        }

        // Set after setList so the restored row applies to the loaded list; if the stored value is
        // absent, it falls back to the default 0 passed to MMKVUtil.get, which is the cancel
        // option.
        adapter.selectedPosition = savedPosition
        return binding.root
    }


    override fun onDismiss(dialog: DialogInterface) {
        // Saved on every dismissal, including the close button, so a row that was picked but not
        // confirmed is still shown next time even though the timer was never changed.
        savePosition(adapter.selectedPosition)
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setGravity(Gravity.CENTER)
        return dialog
    }

    override fun getTheme() = R.style.DialogFragmentStyle

    companion object {
        private const val KEY_SELECTED_POSITION = "SetTimerDialog_Position"
    }

    private val savedPosition: Int
        get() = MMKVUtil.get(KEY_SELECTED_POSITION, 0) as Int

    //保存位置
    private fun savePosition(position: Int) {
        MMKVUtil.save(KEY_SELECTED_POSITION, position)
    }


}
