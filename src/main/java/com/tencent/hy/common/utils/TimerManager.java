/*
 * Runs Runnables repeatedly at a fixed interval: one shared instance sends delayed messages on a
 * timer looper and, on each delivery, hands the task's action to a handler on an io looper, which
 * falls back to the main looper. startTimer takes an id from the pool of freed ids or from a
 * counter, stores the Task in the map and posts the first message. TimerHandler checks that the
 * task is still the one mapped to its id, runs it and posts the next message. removeTask and
 * allocateId share the map and id pool under the instance monitor, so a removed id is reused by a
 * later startTimer.
 */
package com.tencent.hy.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.qt.base.util.LogFacade;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public final class TimerManager
{
  private static final Object LOCK = new Object();

  private static TimerManager instance = null;
  private Map<Integer, Task> tasks;

  private int nextId = 1;

  private Queue<Integer> idPool = null;

  private TimerHandler timerHandler;

  private Handler ioHandler;

  public static TimerHandler getTimerHandler(TimerManager manager)
  {
    return manager.timerHandler;
  }

  private TimerManager()
  {
    // Fails with IllegalStateException when no "timer_looper" is registered; getInstance then
    // leaves instance null, so a later call tries again.
    Looper timerLooper = (Looper)ServiceLocator.getInstance().get("timer_looper");
    if (timerLooper == null) {
      throw new IllegalStateException("timer looper not found");
    }
    Looper ioLooper = (Looper)ServiceLocator.getInstance().get("io_looper");
    if (ioLooper == null)
    {
      LogFacade.debug("IoTimer", "io looper not found, use ui main looper");
      ioLooper = Looper.getMainLooper();
    }
    this.timerHandler = new TimerHandler(timerLooper);
    this.ioHandler = new Handler(ioLooper);
    this.tasks = new HashMap();
    this.idPool = new LinkedList();
  }

  public static TimerManager getInstance()
  {
    // Creation happens under LOCK so that concurrent first calls build only one instance.
    synchronized (LOCK) {
      if (instance == null) {
        instance = new TimerManager();
      }
    }
    return instance;
  }

  public final int schedule(Runnable action)
  {
    return startTimer(5000L, action);
  }

  /** 每 interval 毫秒在 io 线程上运行一次，直到 removeTask。 */
  public final int startTimer(long interval, Runnable action)
  {
    int id = allocateId();
    if (id == -1) {
      return -1;
    }
    Task task = new Task();
    task.id = id;
    // Every scheduled task repeats until it is removed, because remaining is -1.
    task.interval = interval;
    task.action = action;
    task.remaining = -1;
    // The task map is guarded by this object's monitor because the timer thread reads it through
    // isCurrentTask.
    synchronized (this) {
      this.tasks.put(Integer.valueOf(id), task);
    }
    // what is the id plus 100 and obj is the Task itself, which isCurrentTask later compares by
    // identity.
    Message message = this.timerHandler.obtainMessage(toMessageWhat(id), task);
    this.timerHandler.sendMessageDelayed(message, interval);
    return id;
  }

  /** 从现在起重新计时一个完整的间隔；任务已不存在时返回 false。 */
  public final boolean resetTimer(int id)
  {
    Task task;
    synchronized (this) {
      task = this.tasks.get(Integer.valueOf(id));
    }
    if (task == null) {
      return false;
    }
    // Dropping the pending message first keeps one message per task; with a 5000 ms interval reset
    // 3000 ms after the last run, the next run comes 5000 ms later instead of 2000.
    this.timerHandler.removeMessages(toMessageWhat(id));
    this.timerHandler.sendMessageDelayed(this.timerHandler.obtainMessage(toMessageWhat(id), task), task.interval);
    return true;
  }

  public final synchronized Task removeTask(int id)
  {
    Task task = this.tasks.remove(Integer.valueOf(id));
    // Skipping ids already pooled keeps a repeated removeTask from queuing one id twice and
    // handing it to two tasks.
    if (!this.idPool.contains(Integer.valueOf(id))) {
      this.idPool.offer(Integer.valueOf(id));
    }
    return task;
  }

  private synchronized boolean isCurrentTask(Task task)
  {
    // Identity, not id, is compared, so a message for a removed task fails even after its id was
    // reused by a new task.
    return this.tasks.get(Integer.valueOf(task.id)) == task;
  }

  private synchronized int allocateId()
  {
    if (this.idPool.size() == 0) {
      return this.nextId++;
    }
    return this.idPool.poll().intValue();
  }

  protected static void runTask(Task task) {
    Runnable action = task.action;
    if (action != null)
      action.run();
  }

  // Timer messages are offset by 100; lower message codes are ignored by the handler.
  public static int toMessageWhat(int id)
  {
    return id + 100;
  }

  public final class Task
  {
    public int id;

    public Runnable action;

    // Runs left; a negative value repeats until the task is removed.
    public int remaining;

    public long interval;

    private Task() {}
  }

  private final class TaskRunnable
  implements Runnable
{
  final TimerManager.Task task;

  public TaskRunnable(TimerManager.Task task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    TimerManager.runTask(this.task);
  }
}

  public final class TimerHandler extends Handler
  {
    public TimerHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public final void handleMessage(Message msg)
    {
      if (msg.what < 100) {
        return;
      }
      TimerManager.Task task = (TimerManager.Task)msg.obj;
      if (TimerManager.this.isCurrentTask(task))
      {
        // The action runs on the io looper, so a slow action does not hold up the timer thread or
        // the next message.
        TimerManager.this.ioHandler.post(new TaskRunnable(task));
        // A remaining of 3 gives runs at 3, 2 and 1, the last of which removes the task;
        // startTimer sets -1, so neither branch applies and the task repeats.
        if ((task.remaining == 0) || (task.remaining == 1)) {
          TimerManager.this.removeTask(task.id);
        }
        else if (task.remaining > 1) {
          task.remaining -= 1;
       
        }
        // The next message is posted even after the last run. isCurrentTask then discards it on
        // delivery.
        Message message = 
          TimerManager.getTimerHandler(TimerManager.this).obtainMessage(
          TimerManager.toMessageWhat(task.id), task);

        TimerManager.getTimerHandler(TimerManager.this).sendMessageDelayed(
          message, task.interval);
      }
    }
  }
}
