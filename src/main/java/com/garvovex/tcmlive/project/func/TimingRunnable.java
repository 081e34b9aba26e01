package com.garvovex.tcmlive.project.func;

/**
 * 定时任务 基础类
 */
public abstract class TimingRunnable implements Runnable {

    public Thread mThread;

    private boolean isRunning;

    private boolean suspended = false;

    public static final int SUSPEND_TIME_MILLISECONDS = 50;

    private String name = "任务线程";

    @Override
    public void run() {
        // The loop ends only when interrupted during sleep. An interrupt raised inside runTask is
        // seen by the next sleep, which ends the loop there.
        while (true) {
            try {
                Thread.sleep(SUSPEND_TIME_MILLISECONDS);
                // Suspension only skips work, and the thread keeps waking every 50 ms.
                if (!mThread.isInterrupted() && !suspended) {
                    isRunning = true;
                    runTask();
                }
            } catch (InterruptedException e) {
                System.out.println("定时任务结束");
                break;
            }
        }
    }

    public void start() {
        // Start is a no-op once a thread exists, even after destroy, so an instance never
        // restarts.
        if (mThread == null) {
            mThread = new Thread(this, name);
            mThread.start();
        }
    }

    public void suspend() {
        // A suspend before the first runTask is ignored, because isRunning becomes true only
        // inside the loop. A suspended task is not running until the loop picks it up again.
        if (isRunning) {
            suspended = true;
            isRunning = false;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public synchronized void resume() {
        suspended = false;
    }

    public void destroy() {
        if (mThread != null)
            mThread.interrupt();
    }

    public abstract void runTask();
}
