package com.melvivik.vegareader.view

import android.os.CountDownTimer

/**
 * Countdown of six seconds ticking every second; both callbacks do nothing.
 */
class SixSecondCountDownTimer : CountDownTimer(6000L, 1000L) {
    /**
     * Nothing runs until start() is called, and every tick is ignored.
     */
    override fun onTick(millisUntilFinished: Long) = Unit
    override fun onFinish() = Unit
}
