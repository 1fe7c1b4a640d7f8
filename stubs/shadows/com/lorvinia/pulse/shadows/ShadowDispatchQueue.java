// Stand-in for the native engine's DispatchQueue: one worker thread per queue runs the tasks in
// order. runSync waits for its task, or runs it at once on the queue's own thread. A task that
// throws is printed and the worker goes on.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.DispatchQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(DispatchQueue.class)
public class ShadowDispatchQueue {
    private static final Runnable STOP = () -> { };
    private final LinkedBlockingQueue<Runnable> mTasks = new LinkedBlockingQueue<>();
    private Thread mWorker;

    @Implementation
    protected boolean nativeInit() {
        LinkedBlockingQueue<Runnable> tasks = mTasks;
        mWorker = new Thread(() -> {
            while (true) {
                Runnable task;
                try {
                    task = tasks.take();
                } catch (InterruptedException e) {
                    continue;
                }
                if (task == STOP) return;
                try {
                    task.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, "DispatchQueue");
        mWorker.setDaemon(true);
        mWorker.start();
        return true;
    }

    @Implementation
    protected void nativeRelease(long handle) {
        mTasks.add(STOP);
    }

    @Implementation
    protected void nativeRunAsync(long handle, Runnable command) {
        mTasks.add(command);
    }

    @Implementation
    protected void nativeRunSync(long handle, Runnable command) {
        if (Thread.currentThread() == mWorker) {
            command.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        mTasks.add(() -> {
            try {
                command.run();
            } finally {
                done.countDown();
            }
        });
        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }
}
