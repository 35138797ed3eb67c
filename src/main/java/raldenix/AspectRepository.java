package raldenix;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;
import java.util.concurrent.CancellationException;

/**
 * Shared registry for the scheduling policy, the synchronization advices and the other aspects.
 * After every intercepted get and put its observers receive the HistoryQueue.
 */
public class AspectRepository extends Observable implements AspectRepositoryIF {

  /**
   * Return codes of the synchronization advices. BLOCK makes the calling thread wait.
   */
  public static final int ABORT  = 1;
  public static final int BLOCK  = 2;
  public static final int RESUME = 3;

  private TaskQueue _prod_Q = new TaskQueue("Producer Q");
  private TaskQueue _cons_Q = new TaskQueue("Consumer Q");
  private HistoryQueue _history = new HistoryQueue();
  private A_SyncGet _syncGet_advice = new A_SyncGet();
  private A_SyncPut _syncPut_advice = new A_SyncPut();
  private AdviceIF _policy = null;
  private String currPolicyName = "raldenix.A_PreferFIFO";

  private Hashtable _aspects = new Hashtable();
  private Vector _policies = new Vector();

  /**
   * The default policy is loaded by name. If loading fails, the whole program exits. The policy
   * must also implement A_Prefer_IF so that it can be given the producer and consumer queues.
   */
  public AspectRepository () {

    try {
      Class myClass = Class.forName(currPolicyName);
      _policy = (AdviceIF) myClass.newInstance();
    } catch (Exception ex) {
      System.out.println("Policy Load Error in AspectRepository");
      System.exit(-1);
    }
    if (_policy != null) {
      ((A_Prefer_IF) _policy).setQueues(_prod_Q, _cons_Q);
    }
  }

//------------------------------------------------------------
//           Support for changing Policies
//------------------------------------------------------------

  public String getCurrPolicyName () {
    return currPolicyName;
  }

  /**
   * currPolicyName changes only after the new class has loaded. A failed load keeps the old
   * policy. This method and beforeAdvice/afterAdvice all lock this repository, so the swap never
   * overlaps their running (non-waiting) parts.
   */
  public synchronized void changePolicy (String newPolicyName) {
    if (newPolicyName.equals(currPolicyName))
      return;

    AdviceIF newPolicy = null;
    try {
      Class myClass = Class.forName(newPolicyName);
      newPolicy = (AdviceIF) myClass.newInstance();
      currPolicyName = newPolicyName;
    } catch (Exception ex) {
      System.out.println("New Policy Load Error in AspectRepository");
      return;
    }

// We need to carefully ensure that we do not have race condition
// with beforeAdvice/afterAdvice methods before we can change the policy.

    synchronized(_policy) {
      // The task that currently holds the buffer is carried over so that the new policy starts
      // from the same state.
      Task old_running = ((A_Prefer_IF) _policy).getRunningTask();
      ((A_Prefer_IF) newPolicy).setQueues(_prod_Q, _cons_Q);
      ((A_Prefer_IF) newPolicy).setRunningTask(old_running);
      _policy = newPolicy;
    }
  }

//------------------------------------------------------------
//                Support for Other Aspects
//------------------------------------------------------------

  public void addAdvice(String aspect_name, String method_name, AdviceIF advice) {
    // An aspect is created the first time an advice names it.
    if (!_aspects.containsKey(aspect_name)) {
      _aspects.put(aspect_name, new Aspect(aspect_name));
      System.out.println("Aspect added: " + aspect_name);
    }
    Aspect curr_aspect = (Aspect) _aspects.get(aspect_name);
    curr_aspect.addAdvice(method_name, advice);
  }

  public void removeAdvice(String aspect_name, String method_name) {
    if (_aspects.containsKey(aspect_name)) {
      Aspect curr_aspect = (Aspect) _aspects.get(aspect_name);
      curr_aspect.removeAdvice(method_name);
    }
  }

  public void removeAspect(String aspect_name) {
    if (_aspects.containsKey(aspect_name))
      _aspects.remove(aspect_name);
  }

//------------------------------------------------------------
//                 Ensuring Synchronization
//------------------------------------------------------------

  private boolean occupied = false;
  private Task activeTask = null;
  private Task taskToBeAwakened = null;

  public Task getActiveTask () {
    return activeTask;
  }

  /**
   * Admits one get or put at a time. A thread waits while the buffer is occupied or its sync
   * advice returns BLOCK. It sits in the matching queue only while waiting. An interrupt while
   * waiting (MyDemo's Stop) takes the task out of its queue and ends the call with a
   * CancellationException, before it reaches the buffer.
   */
  public synchronized void beforeAdvice (Object obj, Method m, Object [] args) {

    Task task = new Task(Thread.currentThread().getName());
    String method_name = m.getName();

    if (method_name.equals("get")) {
//----- wait until the buffer is free and the sync advice does not block
      int rc = _syncGet_advice.beforeAdvice(obj, null, null);
      while (occupied || rc == BLOCK) {    //---- push the thread onto _cons_Q
        _cons_Q.enqueue(task);
        try {
          this.wait();
        } catch(InterruptedException e) {
          _cons_Q.dequeue(task);
          throw new CancellationException(task + " stopped while waiting");
        }
        _cons_Q.dequeue(task);             //---- dequeue thread from _cons_Q
        // notifyAll wakes every waiter, but only the task chosen by the policy consults the sync
        // advice again. Every other task counts as blocked and waits again.
        rc = (task.equals(taskToBeAwakened) ?   //---- we are awakened
                _syncGet_advice.beforeAdvice(obj, null, null) : BLOCK);
      }
    }
    else if (method_name.equals("put")) {
      int rc = _syncPut_advice.beforeAdvice(obj, null, null);
      while (occupied || rc == BLOCK) {    //---- push the thread onto _prod_Q
        _prod_Q.enqueue(task);
        try {
          this.wait();
        } catch(InterruptedException e) {
          _prod_Q.dequeue(task);
          throw new CancellationException(task + " stopped while waiting");
        }
        _prod_Q.dequeue(task);             //---- dequeue thread from _prod_Q
        rc = (task.equals(taskToBeAwakened) ?   //---- we are awakened
                _syncPut_advice.beforeAdvice(obj, null, null) : BLOCK);
      }
    }
    else
      return;     //----- We are only interested in get and put methods -----

//----- Invoke the current policy's beforeAdvice method
    _policy.beforeAdvice(task, null, null);

//----- Invoke the beforeAdvice methods of the other aspects
    Enumeration e = _aspects.elements();
    while (e.hasMoreElements()) {
      Aspect a = (Aspect) e.nextElement();
      a.beforeAdvice(obj, m, args);
    }
    // Set last, after all advices have run, so that the next caller is held back only once this
    // one proceeds.
    activeTask = task;
    occupied = true;
  }

  /**
   * Occupancy is cleared before the policy picks the next task, so the woken task can pass the
   * while test. A null choice wakes nobody. Other calls never took the buffer, so they end here.
   */
  public synchronized void afterAdvice (Object obj, Method m, Object [] args, Object res) {

    String method_name = m.getName();
    if (!method_name.equals("get") && !method_name.equals("put"))
      return;     //----- as in beforeAdvice, only get and put are of interest -----

//----- Invoke the afterAdvice methods of the other aspects
    Enumeration e = _aspects.elements();
    while (e.hasMoreElements()) {
      Aspect a = (Aspect) e.nextElement();
      a.afterAdvice(obj, m, args, res);
    }
    activeTask = null;
    occupied = false;

//----- Invoke the afterAdvice method of the current policy
    taskToBeAwakened = (Task) _policy.afterAdvice(obj, null, null, null);
    if (taskToBeAwakened != null) {
      this.notifyAll();
    }

//----- Invoke the afterAdvice method of the synchronized advice
    if (method_name.equals("get"))
      _syncGet_advice.afterAdvice(obj, null, null, null);
    else if (method_name.equals("put"))
      _syncPut_advice.afterAdvice(obj, null, null, null);

//----- Update the history
    _history.enqueue(_prod_Q.size(), _cons_Q.size(), ((BoundedBuffer) obj).getCnt(),
		   ((A_Prefer_IF) _policy).getPolicyName());

//----- Notify the observers of the updated history
    setChanged();
    notifyObservers(_history);
  }

  public void clearHistory () {
    _history.clear();
  }

//--------- Support for AspectDialog -------------------------------------

  public Vector getAllPointCutInfos () {
    // Entries are "pointcut,aspect,advice". AspectDialog splits them on commas.
    Vector all_infos = new Vector();

    for (Enumeration e1 = _aspects.elements(); e1.hasMoreElements(); ) {
      Aspect a = (Aspect) e1.nextElement();
      for (Enumeration e2 = a._pointcuts.elements(); e2.hasMoreElements(); ) {
        PointCut p = (PointCut) e2.nextElement();
        all_infos.add(p.getPointCutName() + "," + p.getAspectName() + "," + p.getAdviceName());
      }
    }
    return all_infos;
  }

  public void addPolicy (String policyName) {
    // Names are kept without duplicates.
    if (!_policies.contains(policyName))
      _policies.add(policyName);
  }

  public void removePolicy (String policyName) {
    if (_policies.contains(policyName)) {
      int i = _policies.indexOf(policyName);
      _policies.remove(i);
    }
  }

  public Vector getAllPolicyInfo () {
    return _policies;
  }
}
