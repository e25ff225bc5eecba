package com.jallenia.startover_lib.redpacket.listener

import android.view.View

import androidx.fragment.app.DialogFragment

import com.jallenia.startover_lib.taskchain.TaskType

/**
 * Receives task progress events for the red packet flow.
 */
interface RedPacketTaskListener{
    /**
     * @param taskType 当前任务类型
     */
    fun onTaskStart(taskType: TaskType)

    /**
     * @param dialog 对话框
     * @param taskType 当前任务类型
     * @param isShow 是否展示
     */
    fun onTaskDialogShow(view : View,dialog: DialogFragment, taskType: TaskType,isShow : Boolean)
}
