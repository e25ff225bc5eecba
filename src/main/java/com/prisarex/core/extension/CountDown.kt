/*
 * Counts from total down to 0, one value a second, calling onTick on the main thread for each
 * value and onFinish at the end; it returns the Job that launchIn starts in scope.
 */
package com.prisarex.core.extension

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive

fun countDownCoroutines(
    total: Long,
    onTick: (Long) -> Unit,
    onFinish: () -> Unit,
    scope: CoroutineScope
) = flow {
    // Total 3 ticks 3, 2, 1, 0 and, since a delay follows the last emit too, finishes about 4
    // seconds in; a negative total gives an empty range and finishes at once.
    for (i in total downTo 0) {
        emit(i)
        delay(1000)
    }
}.flowOn(Dispatchers.Default) //emit 传递值的操作在 Default 线程
    .onCompletion { if (scope.isActive) onFinish() }
    .onEach { onTick(it) }
    .flowOn(Dispatchers.Main) //onTick 回调在主线程
    .launchIn(scope)
