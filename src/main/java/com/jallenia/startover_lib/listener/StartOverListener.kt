/*
 * Callback contract for start-over, finished, cancelled and retry events.
 */
package com.jallenia.startover_lib.listener

interface StartOverListener {
    fun onStartOver()

    fun onFinished()

    fun onCancelled()

    fun onRetry()
}
