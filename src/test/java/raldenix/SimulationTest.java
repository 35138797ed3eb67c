/*
 * Opens the real main window once through RaldeNixApp.main and runs the simulation from it by
 * calling the button handlers directly, as a click would. An observer on the shared repository
 * keeps the newest HistoryQueue in a volatile field, and the tests poll it with waitFor. Tests set
 * buffer size and worker counts through the static setters before pressing Start, and count the
 * live producer and consumer threads across the whole JVM. After each test, stopSimulation stops
 * and unpauses the demo, so that workers from one test do not spill into the next test's counts.
 */
package raldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window and the simulation it runs, as RaldeNixApp.main joins them.
 */
public class SimulationTest {

  /**
   * Shared by all tests; main does not return the frame it opens.
   */
  static RaldeNixApp app;
  /**
   * Written by whichever thread publishes a history and read by the test thread, hence volatile.
   */
  static volatile HistoryQueue history;

  @BeforeClass
  public static void openMainWindow() {
    RaldeNixApp.main(new String[0]);
    // The frame is found among the showing frames, since main keeps no reference to it.
    for (Frame f : Frame.getFrames())
      if (f instanceof RaldeNixApp && f.isShowing())
        app = (RaldeNixApp) f;
    RaldeNixApp.getAspectRepository().addObserver((o, arg) -> history = (HistoryQueue) arg);
  }

  @After
  public void stopSimulation() {
    // Stop is pressed only while a run is active, and Pause only while paused, since Pause
    // toggles.
    if (app.btnStop.isEnabled())
      app.btnStop_actionPerformed(null);
    if (MyDemo.getPaused())
      app.btnPause_actionPerformed(null);
  }

  static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
    // For example, with millis 5000 the condition is rechecked every 20 ms, and the test fails
    // with "timed out" once 5 seconds have passed.
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  static void configure(int size, int producers, int consumers) {
    // A new size drops the current proxy; all three values take effect at the next Start.
    RaldeNixApp.setMyBufferSize(size);
    RaldeNixApp.setMyProducerCnt(producers);
    RaldeNixApp.setMyConsumerCnt(consumers);
  }

  /**
   * Counts across the whole JVM, so workers left alive by an earlier run would spoil the result.
   */
  static int workersAlive() {
    int n = 0;
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (t.isAlive() && (t instanceof MyProducer || t instanceof MyConsumer))
        n++;
    return n;
  }

  static void assertItemsWithin(int size) {
    // Every row's item count must lie in 0..size; for example, with size 2 the values 0, 1 and 2
    // pass.
    for (int i = 0; i < history.size(); i++)
      assertTrue("items " + history.getIcnt(i), history.getIcnt(i) >= 0 && history.getIcnt(i) <= size);
  }

  @Test
  public void mainOpensWindowWithGraphsAndCommands() {
    assertTrue(app.isShowing());
    assertEquals(JFrame.EXIT_ON_CLOSE, app.getDefaultCloseOperation());
    assertTrue(app.prodGraph.isShowing() && app.consGraph.isShowing());
    assertTrue(app.btnStart.isEnabled());
    assertFalse(app.btnPause.isEnabled() || app.btnStop.isEnabled());
  }

  @Test
  public void configurationOkTakesEffectAtNextStart() throws Exception {
    // OK copies the texts into the static settings, and the new buffer already has size 3 before
    // Start. Start then runs 2 + 5 = 7 workers.
    ConfigDialog d = app.configDialog;
    d.txtBufSize.setText("3");
    d.txtProdCnt.setText("2");
    d.txtConsCnt.setText("5");
    d.btnOK_actionPerformed(null);
    assertEquals(2, RaldeNixApp.getMyProducerCnt());
    assertEquals(5, RaldeNixApp.getMyConsumerCnt());
    assertEquals(3, RaldeNixApp.getMyBufferProxy().getSize());
    app.btnStart_actionPerformed(null);
    waitFor(() -> workersAlive() == 7, 5000);
  }

  @Test
  public void configurationDefaultsCancelAndBadNumber() throws Exception {
    ConfigDialog d = app.configDialog;
    d.txtBufSize.setText("1");
    d.txtProdCnt.setText("2");
    d.txtConsCnt.setText("3");
    // The defaults match the static initial values of RaldeNixApp, whatever the fields held
    // before.
    d.btnSetDefault_actionPerformed(null);
    assertEquals("50/80/80", d.txtBufSize.getText() + "/" + d.txtProdCnt.getText() + "/" + d.txtConsCnt.getText());

    d.setVisible(true);
    d.btnCancel_actionPerformed(null);
    assertFalse(d.isVisible());

    d.txtProdCnt.setText("many");
    // A count that is not a number produces a message box instead of an exception.
    List<String> messages = Answering.run(null, () -> d.btnOK_actionPerformed(null));
    assertTrue(messages.get(0).startsWith("Failed to configure the system"));
  }

  @Test(timeout = 30000)
  public void startRunsWorkersOnWovenBufferAndClearsHistory() throws Exception {
    // Size 2 with 3 producers and 3 consumers. Start clears the history, so a history seen just
    // after Start is either none yet or empty.
    configure(2, 3, 3);
    app.btnStart_actionPerformed(null);
    assertTrue(app.btnStop.isEnabled() && !app.btnStart.isEnabled());
    assertTrue(history == null || history.size() == 0);
    waitFor(() -> history != null && history.size() >= 8, 20000);
    assertItemsWithin(2);
    waitFor(() -> workersAlive() == 6, 1000);
  }

  @Test(timeout = 30000)
  public void pauseStartsNoNewCallUntilResume() throws Exception {
    configure(4, 4, 4);
    app.btnStart_actionPerformed(null);
    waitFor(() -> history != null && history.size() >= 3, 20000);
    app.btnPause_actionPerformed(null);
    assertEquals("Resume", app.btnPause.getText());
    // After the label changes to "Resume", every button must still lie inside the content pane, so
    // the button row must not wrap.
    SwingUtilities.invokeAndWait(app::validate);
    Rectangle pane = new Rectangle(app.getContentPane().getSize());
    for (Component b : app.jPanel3.getComponents())
      assertTrue(String.valueOf(b),
          pane.contains(SwingUtilities.convertRectangle(app.jPanel3, b.getBounds(), app.getContentPane())));
    // The half second lets calls already in progress finish; after that, no new row may appear for
    // 2.5 seconds.
    Thread.sleep(500);
    int calls = history.size();
    Thread.sleep(2500);
    assertEquals(calls, history.size());
    app.btnPause_actionPerformed(null);
    assertEquals("Pause", app.btnPause.getText());
    waitFor(() -> history.size() > calls, 10000);
  }

  @Test(timeout = 60000)
  public void stopEndsWaitingWorkersPromptlyAndStartRunsAgain() throws Exception {
    // One producer cannot feed six consumers, so consumers are certain to wait.
    configure(2, 1, 6);
    // With one producer against six consumers and PreferGet, the test waits until the newest row
    // shows a waiting consumer.
    RaldeNixApp.getAspectRepository().changePolicy("raldenix.A_PreferGet");
    app.btnStart_actionPerformed(null);
    waitFor(() -> history != null && history.size() > 0
        && history.getCcnt(history.size() - 1) > 0, 20000);
    // Stopped while paused: the next Start runs unpaused.
    app.btnPause_actionPerformed(null);
    long start = System.currentTimeMillis();
    app.btnStop_actionPerformed(null);
    // Stop must return within a second and leave no worker alive, waiters included.
    assertTrue(System.currentTimeMillis() - start < 1000);
    assertEquals(0, workersAlive());
    assertTrue(app.btnStart.isEnabled());
    assertItemsWithin(2);

    // The stopped waiters left their queues: a call of this thread passes at once and finds
    // nobody waiting.
    BoundedBufferIF buf = RaldeNixApp.getMyBufferProxy();
    // The call is chosen so it cannot block: a get when the last row shows an item, otherwise a
    // put.
    if (history.getIcnt(history.size() - 1) > 0) buf.get(); else buf.put("x");
    assertEquals(0, history.getPcnt(history.size() - 1) + history.getCcnt(history.size() - 1));

    app.btnStart_actionPerformed(null);
    // The demo was stopped while paused, yet the new run starts unpaused with 1 + 6 = 7 workers.
    assertEquals("Pause", app.btnPause.getText());
    waitFor(() -> history.size() > 0, 20000);
    assertEquals(7, workersAlive());
  }

  @Test
  public void graphsDrawWaitingCountsInPolicyColoursScaledToCounts() throws Exception {
    configure(4, 4, 8);
    // A MyDemo is created but never started, so that the maxima update reads match the configured
    // 4 producers and 8 consumers.
    new MyDemo();
    HistoryQueue hq = new HistoryQueue();
    // Six rows, all with 4 producers, 4 consumers and 0 items, under four different policy names,
    // one of them unknown.
    String[] policies = {"PreferFIFO", "PreferGet", "PreferPut", "Other", "PreferFIFO", "PreferFIFO"};
    for (String policy : policies)
      hq.enqueue(4, 4, 0, policy);
    app.update(null, hq);

    BufferedImage prod = paint(app.prodGraph);
    // Each of the four colours must appear somewhere in the producer graph.
    for (int rgb : new int[] {0xffc800, 0x00ff00, 0xff0000, 0xffffff})
      assertTrue(Integer.toHexString(rgb), contains(prod, rgb, 0, prod.getHeight()));
    // 4 of 4 producers reach the top, 4 of 8 consumers half the height.
    assertTrue(contains(prod, 0x00ff00, 0, 2));
    BufferedImage cons = paint(app.consGraph);
    int half = cons.getHeight() / 2;
    // The line sits in the rows around mid-height, and no point of it is above.
    assertTrue(contains(cons, 0x00ff00, half - 1, half + 2));
    assertFalse(contains(cons, 0x00ff00, 0, half - 1));
  }

  static BufferedImage paint(MyLineGraphPanel graph) {
    // Needs a laid-out, showing panel; at width or height 0 the image cannot be created.
    BufferedImage img = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
    graph.paint(img.getGraphics());
    return img;
  }

  static boolean contains(BufferedImage img, int rgb, int fromRow, int toRow) {
    // fromRow is inclusive and toRow exclusive; the mask drops the alpha byte before comparing.
    for (int y = fromRow; y < toRow; y++)
      for (int x = 0; x < img.getWidth(); x++)
        if ((img.getRGB(x, y) & 0xffffff) == rgb)
          return true;
    return false;
  }
}
