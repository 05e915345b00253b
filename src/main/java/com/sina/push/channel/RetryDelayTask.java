/*
 * Blocks whichever thread runs it for one minute (1 × 60 × 1000 = 60000 ms), then returns; an
 * interrupt ends the wait early.
 */
package com.sina.push.channel;

class RetryDelayTask implements Runnable{
    final ChannelManager manager;

    RetryDelayTask(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1 * 60 * 1000l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
