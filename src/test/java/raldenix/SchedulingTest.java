/*
 * Runs real threads through a buffer woven by AspectWeaver, each test with its own
 * AspectRepository, and checks which waiting call the active policy lets into the buffer next.
 * GateBuffer holds the first call, T0, inside the buffer at a latch, while call() starts the later
 * threads one at a time and waits until each is blocked, so their arrival times are ordered.
 * Releasing the latch lets the policy choose, and the recorded entry order is the result. The last
 * two tests exercise TaskQueue, a policy's afterAdvice and changePolicy directly, without threads.
 */
package raldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * The scheduling policies, their task queues and policy changes, through AspectRepository.
 */
public class SchedulingTest {

  /**
   * A buffer whose calls by thread "T0" wait at a gate, so that others queue up behind it. It
   * records who enters the buffer in which order.
   */
  static class GateBuffer extends BoundedBuffer implements BoundedBufferIF {
    /**
     * A count of 1, so the single countDown in each test releases T0.
     */
    CountDownLatch gate = new CountDownLatch(1);
    /**
     * Appended to by several worker threads at once.
     */
    List<String> order = Collections.synchronizedList(new ArrayList<String>());

    GateBuffer(int size) {
      super(size);
    }

    public void put(String s) {
      // The name is recorded before T0 blocks, so T0 is always first in order and schedule() cuts
      // it off.
      enter();
      super.put(s);
    }

    public String get() {
      enter();
      return super.get();
    }

    void enter() {
      order.add(Thread.currentThread().getName());
      try {
        if (Thread.currentThread().getName().equals("T0")) gate.await();
      } catch (InterruptedException e) { }
    }
  }

  /**
   * Returns only once the new thread is in WAITING state, either T0 at the latch or a later caller
   * parked behind it, so every call made here has to block.
   */
  static Thread call(BoundedBufferIF buf, String name, boolean put) throws InterruptedException {
    Thread t = new Thread(() -> { if (put) buf.put(name); else buf.get(); }, name);
    t.start();
    while (t.getState() != Thread.State.WAITING) Thread.sleep(2);
    Thread.sleep(5);  // arrival times a few milliseconds apart
    return t;
  }

  /**
   * With one item in a buffer of the given size, T0 holds the buffer while the two others arrive
   * in the given order; returns who entered after T0.
   */
  static List<String> schedule(String policy, int size, boolean t0Puts, String first, String second)
      throws Exception {
    // A fresh repository leaves the application's shared one untouched.
    AspectRepository ar = new AspectRepository();
    ar.changePolicy(policy);
    GateBuffer buf = new GateBuffer(size);
    // This put goes to the raw buffer before weaving, so it is neither scheduled nor recorded once
    // order is cleared.
    buf.put("item");
    buf.order.clear();
    BoundedBufferIF proxy = (BoundedBufferIF) AspectWeaver.newInstance(buf, ar);
    Thread[] threads = {
      call(proxy, "T0", t0Puts),
      call(proxy, first, first.equals("producer")),
      call(proxy, second, second.equals("producer"))
    };
    buf.gate.countDown();
    // The timeout keeps a stuck thread from hanging the test; its name is then missing from order
    // and the assertion fails.
    for (Thread t : threads)
      t.join(5000);
    return buf.order.subList(1, buf.order.size());
  }

  @Test(timeout = 30000)
  public void policyPicksNextWaitingTaskOnHalfFullBuffer() throws Exception {
    // T0's put makes 2 items of 4, so both a get and a put could proceed. FIFO takes whichever
    // arrived first; PreferGet takes the consumer and PreferPut the producer, whatever the arrival
    // order.
    assertEquals("[consumer, producer]", schedule("raldenix.A_PreferFIFO", 4, true, "consumer", "producer").toString());
    assertEquals("[producer, consumer]", schedule("raldenix.A_PreferFIFO", 4, true, "producer", "consumer").toString());
    assertEquals("[consumer, producer]", schedule("raldenix.A_PreferGet", 4, true, "producer", "consumer").toString());
    assertEquals("[producer, consumer]", schedule("raldenix.A_PreferPut", 4, true, "consumer", "producer").toString());
  }

  @Test(timeout = 30000)
  public void fullBufferWakesConsumerAndEmptyBufferProducer() throws Exception {
    // T0's put fills a buffer of 2; T0's get empties it.
    assertEquals("[consumer, producer]", schedule("raldenix.A_PreferPut", 2, true, "producer", "consumer").toString());
    // T0's get leaves a buffer of 2 empty, so even under PreferGet only the producer can go, and
    // its item then lets the consumer in.
    assertEquals("[producer, consumer]", schedule("raldenix.A_PreferGet", 2, false, "consumer", "producer").toString());
  }

  @Test(timeout = 30000)
  public void otherBufferMethodLetsNoWaitingTaskInBesideTheRunningCall() throws Exception {
    AspectRepository ar = new AspectRepository();
    GateBuffer buf = new GateBuffer(4);
    buf.put("item");
    buf.order.clear();
    // The repository's default policy applies here, which is PreferFIFO.
    BoundedBufferIF proxy = (BoundedBufferIF) AspectWeaver.newInstance(buf, ar);
    Thread t0 = call(proxy, "T0", true);
    Thread consumer = call(proxy, "consumer", false);
    // getCnt through the proxy returns at once with 1, because T0 is waiting in enter() before
    // super.put has added its item.
    assertEquals(1, proxy.getCnt());
    // The buffer holds an item, yet the consumer stays out while T0's call is unfinished.
    Thread.sleep(50);
    assertEquals("[T0]", buf.order.toString());
    buf.gate.countDown();
    t0.join(5000);
    consumer.join(5000);
    assertEquals("[T0, consumer]", buf.order.toString());
  }

  @Test
  public void queueKeepsArrivalOrderAndPolicyTakesTheOnlyWaitingSide() throws Exception {
    TaskQueue prodQ = new TaskQueue("Producer Q");
    TaskQueue consQ = new TaskQueue("Consumer Q");
    A_PreferGet policy = new A_PreferGet();
    policy.setQueues(prodQ, consQ);
    BoundedBuffer half = new BoundedBuffer(4);
    half.put("item");
    // With both queues empty there is nobody to pick, so the result is null.
    assertNull(policy.afterAdvice(half, null, null, null));

    Task first = new Task("first");
    // The pause gives the second task a later arrival time than the first.
    Thread.sleep(5);
    Task second = new Task("second");
    prodQ.enqueue(first);
    prodQ.enqueue(second);
    // Woken, not chosen and queued again: the task keeps its place.
    prodQ.dequeue(first);
    prodQ.enqueue(first);
    // Each call returns a task and takes it off its queue, so the next call yields the other task.
    assertSame(first, policy.afterAdvice(half, null, null, null));
    assertSame(second, policy.afterAdvice(half, null, null, null));
  }

  @Test
  public void changePolicySwitchesByNameAndKeepsOldOneOnLoadFailure() {
    AspectRepository ar = new AspectRepository();
    List<HistoryQueue> history = new ArrayList<HistoryQueue>();
    // Collects every history the repository publishes.
    ar.addObserver((o, arg) -> history.add((HistoryQueue) arg));
    BoundedBufferIF buf = (BoundedBufferIF) AspectWeaver.newInstance(new BoundedBuffer(2), ar);

    // The class cannot be loaded, and the current policy stays PreferFIFO.
    ar.changePolicy("raldenix.NoSuchPolicy");
    assertEquals("raldenix.A_PreferFIFO", ar.getCurrPolicyName());
    ar.changePolicy("raldenix.A_PreferPut");
    assertEquals("raldenix.A_PreferPut", ar.getCurrPolicyName());
    buf.put("item");
    // The row records the short policy name, without its package or the A_ prefix.
    assertEquals("PreferPut", history.get(0).getPolicy(0));
  }
}
