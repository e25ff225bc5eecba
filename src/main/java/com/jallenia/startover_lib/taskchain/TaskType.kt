/*
 * Ordinals follow declaration order, from SIGN_AWARD as 0 to WITHDRAWAL as 3.
 */
package com.jallenia.startover_lib.taskchain

/**
 * 红包流程中的任务类型，对应各任务弹窗（签到奖励、新人红包、签到挽留、提现）。
 */
enum class TaskType {
    SIGN_AWARD,
    NEW_USER_PACKET,
    SIGN_LEAVE,
    WITHDRAWAL
}
