/*
 * Links asynchronous call chains by giving each thread a stack of Throwables through a
 * ThreadLocal. A TrackedRunnable installs its own stack for the length of runImpl, then puts an
 * empty one back. printStackTrace logs the current trace followed by each saved Throwable.
 * getFullStackTrace merges the current trace and the saved ones into one array.
 */
package com.tencent.od.common.threadpool;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class StackTracer {
    static Handler handler = new Handler();
    static ThreadLocal<Stack<Throwable>> threadStacks = new ThreadLocal<Stack<Throwable>>() {
        @Override
        protected final Stack<Throwable> initialValue() {
            return new Stack<Throwable>();
        }
    };

    public static abstract class TrackedRunnable implements Runnable {
        Stack<Throwable> stack = new Stack<Throwable>();

        @Override
        public final void run() {
            Log.i("stackinfo", "beforeRun ");
            // The runnable's stack object itself is installed, not a copy, so whatever is pushed
            // during runImpl stays in this runnable's field. If runImpl throws, the reset after it
            // is skipped and the thread keeps this stack.
            threadStacks.set(stack);
            Log.i("stackinfo", "runImpl ");
            runImpl();
            Log.i("stackinfo", "afterRun ");
            threadStacks.set(new Stack<Throwable>());
        }

        public abstract void runImpl();
    }

    public static void printStackTrace() {
        Log.i("StackInfo", "printStackTrace----------------------------------------------------------------- starttime = " + System.currentTimeMillis());
        Throwable throwable = new Throwable();
        logStackTrace(throwable);
        Stack<Throwable> threadStacks_t = new Stack<Throwable>();
        // Works on a copy so the thread's own stack is not emptied; popping logs the most recently
        // pushed Throwable first.
        threadStacks_t.addAll(threadStacks.get());
        Log.i("StackInfo", "   Stack.size = " + threadStacks_t.size());
        while (!threadStacks_t.empty()) {
            Throwable throwable_thread = threadStacks_t.pop();
            logStackTrace(throwable_thread);
        }
        long endTime = System.currentTimeMillis();
        Log.i("StackInfo", "----------------------------------------------------------------- + endTime = " + endTime);
    }

    public static StackTraceElement[] getFullStackTrace(Throwable exThrowable) {
        StackTraceElement[] throwable_stack = exThrowable.getStackTrace();
        List<StackTraceElement> newStack = new ArrayList<StackTraceElement>();
        Stack<Throwable> threadStacks_t = new Stack<Throwable>();
        threadStacks_t.addAll(threadStacks.get());
        Log.i("StackInfo", "   Stack.size = " + threadStacks_t.size());
        // Each popped Throwable's frames are inserted at the front. With A at the bottom and B on
        // top, the result after the loop is [A…, B…], and the current frames then go in front:
        // [current…, A…, B…].
        while (!threadStacks_t.empty()) {
            Throwable throwable_thread = threadStacks_t.pop();
            int i = 0;
            int length = throwable_thread.getStackTrace().length;
            for (i = 0; i < length; i++) {
                newStack.add(i, throwable_thread.getStackTrace()[i]);
            }
        }

        for (int i = 0; i < throwable_stack.length; i++) {
            newStack.add(i, throwable_stack[i]);
        }

        StackTraceElement[] newThrowableStack = new StackTraceElement[newStack.size()];
        for (int i = 0; i < newStack.size(); i++) {
            newThrowableStack[i] = newStack.get(i);
        }

        return newThrowableStack;

    }

    private static void logStackTrace(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        if (elements == null)
            return;
        // Stops at the first android.os.Handler frame so message dispatch internals are not
        // logged, skips XTask frames, and logs class, file, line and method for the rest.
        for (int i = 0; i < elements.length; i++) {
            String className = elements[i].getClassName();
            if (className.equalsIgnoreCase("android.os.Handler")) {
                break;
            } else if (className.equalsIgnoreCase("com.example.async.XTask") ||
                    className.equalsIgnoreCase("com.example.async.XTask$Runnable")) {
                continue;
            } else {
                Log.i("StackInfo", className + " " +
                        elements[i].getFileName() + " " +
                        elements[i].getLineNumber() + " " +
                        elements[i].getMethodName()
                );
            }
        }
    }

}
