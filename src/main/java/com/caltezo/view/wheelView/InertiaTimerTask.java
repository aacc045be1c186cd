/*
 * A fling animation step for WheelView, run repeatedly by a timer. Each run moves totalScrollY by
 * a share of the current velocity and slows the velocity by 20. It then asks the wheel's handler
 * to redraw (message 1000), or cancels the timer and sends message 2000 once the speed is 20 or
 * less.
 */
package com.caltezo.view.wheelView;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final WheelView wheelView;
    float currentVelocity;

    InertiaTimerTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks that the first run has not clamped the starting velocity yet.
        currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            // Caps the fling at ±2000, so a fling of 5000 moves 20 px per run and stops after
            // about 99 runs.
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        int offset = (int) ((currentVelocity * 10F) / 1000F);
        wheelView.totalScrollY = wheelView.totalScrollY - offset;
        if (!wheelView.isLoop) {
            float itemHeightOuter = wheelView.itemHeightOuter;
            // In non-loop mode the scroll is held between the first and last item. Setting ±40
            // leaves 20 after the decay below, so the next run stops the fling.
            if (wheelView.totalScrollY <= (int) (-wheelView.initPosition * itemHeightOuter)) {
                currentVelocity = 40F;
                wheelView.totalScrollY = (int) (-wheelView.initPosition * itemHeightOuter);
            } else if (wheelView.totalScrollY >= (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeightOuter)) {
                wheelView.totalScrollY = (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeightOuter);
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        wheelView.handler.sendEmptyMessage(1000);
    }
}
