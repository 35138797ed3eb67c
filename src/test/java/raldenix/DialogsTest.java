/*
 * Drives the Policies, Other Aspects and Agent dialogs by calling their button handlers directly,
 * all against the one repository that RaldeNixApp.getAspectRepository() returns, so every change a
 * test makes is seen by the next one. Answering stands in for the user: it feeds a class file to
 * any file chooser the handler opens and returns the text of each message box shown. The agent
 * tests skip observer registration and hand HistoryQueue rows straight to AgentDialog.update.
 * PolicyChooser is checked on its own with small hand-made tables.
 */
package raldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The Policies, Other Aspects and Agent dialogs on the program's shared repository.
 */
public class DialogsTest {

  /**
   * Order matters: it is the order the repository lists the policies in (asserted in the first
   * test), and index 0 is the policy restore() makes current.
   */
  static final String[] POLICIES = {"raldenix.A_PreferFIFO", "raldenix.A_PreferGet", "raldenix.A_PreferPut"};
  /**
   * Shared with the main window, so removed policies and a changed current policy outlive the test
   * unless restore() puts them back.
   */
  AspectRepository ar = RaldeNixApp.getAspectRepository();
  /**
   * JUnit makes a new test instance for each test method, so every test gets a fresh agent dialog.
   */
  AgentDialog agent = new AgentDialog();

  /**
   * Resolved against the working directory; the dialogs judge the chosen file by its name and
   * content.
   */
  static File classFile(String name) {
    return new File("target/classes/raldenix", name).getAbsoluteFile();
  }

  /**
   * Runs after each test. Several tests remove policies or switch away from PreferFIFO, and
   * updatesUntilSwitch assumes PreferFIFO is current at the start.
   */
  @After
  public void restore() {
    for (String p : POLICIES)
      ar.addPolicy(p);
    ar.changePolicy(POLICIES[0]);
  }

  @Test
  public void policiesDialogListsSetsRemovesAndAdds() throws Exception {
    PolicyDialog d = new PolicyDialog();
    d.show();
    assertEquals(Arrays.asList(POLICIES), ar.getAllPolicyInfo());
    assertEquals(POLICIES[0], d.currPolicyName.getText());

    // Selecting by value rather than by index keeps the test independent of the list order.
    d.policyList.setSelectedValue(POLICIES[2], false);
    d.btnSetCurrentPolicy_actionPerformed(null);
    assertEquals(POLICIES[2], ar.getCurrPolicyName());
    assertEquals(POLICIES[2], d.currPolicyName.getText());

    d.policyList.setSelectedValue(POLICIES[2], false);
    // This removes the policy that was just made current; the list drops from three entries to
    // two.
    d.btnRemovePolicy_actionPerformed(null);
    assertEquals(2, d.policyList.getModel().getSize());

    // No message box means the add succeeded, and the re-added policy lands at the end of the
    // list.
    assertEquals(0, Answering.run(classFile("A_PreferPut.class"), () -> d.btnAddPolicy_actionPerformed(null)).size());
    assertEquals(POLICIES[2], d.policyList.getModel().getElementAt(2));
  }

  @Test
  public void policiesDialogRefusesAndReports() throws Exception {
    PolicyDialog d = new PolicyDialog();
    d.show();
    // Three refusals: a file that is not a class, a class that is not a policy (A_Log is an
    // advice), and a policy that is already registered.
    assertTrue(add(d, "notes.txt").endsWith("is not a class file."));
    assertTrue(add(d, "A_Log.class").startsWith("Failed to add a new policy raldenix.A_Log"));
    assertEquals("already registered policy: raldenix.A_PreferGet", add(d, "A_PreferGet.class"));

    d.policyList.clearSelection();
    // Each run returns the list of messages shown, so the toString form also proves that exactly
    // one box appeared.
    assertEquals("[First select a policy.]", Answering.run(null, () -> d.btnSetCurrentPolicy_actionPerformed(null)).toString());
    assertEquals("[First select policies to be removed.]", Answering.run(null, () -> d.btnRemovePolicy_actionPerformed(null)).toString());
    d.policyList.setSelectedIndices(new int[] {0, 1});
    assertEquals("[Select only one policy.]", Answering.run(null, () -> d.btnSetCurrentPolicy_actionPerformed(null)).toString());

    // Once all three are removed, both buttons report the empty list, even though nothing is
    // selected either.
    d.policyList.setSelectionInterval(0, 2);
    d.btnRemovePolicy_actionPerformed(null);
    assertEquals("[No items in the list.]", Answering.run(null, () -> d.btnSetCurrentPolicy_actionPerformed(null)).toString());
    assertEquals("[No items in the list.]", Answering.run(null, () -> d.btnRemovePolicy_actionPerformed(null)).toString());
  }

  static String add(PolicyDialog d, String file) throws Exception {
    // get(0) throws when no box was shown, so this helper only fits adds that are expected to be
    // refused.
    return Answering.run(classFile(file), () -> d.btnAddPolicy_actionPerformed(null)).get(0);
  }

  @Test
  public void otherAspectsDialogAddsLogAdviceToGetAndPutAndRemovesIt() throws Exception {
    AspectDialog d = new AspectDialog();
    d.show();
    // With the checkboxes as first shown, a single advice class gets one row per method, for get
    // and for put, in the format method,NAME,class.
    Answering.run(classFile("A_Log.class"), () -> d.btnAdd_actionPerformed(null));
    assertEquals(2, d.adviceList.getModel().getSize());
    assertTrue(ar.getAllPointCutInfos().contains("get,LOG,raldenix.A_Log"));
    assertTrue(ar.getAllPointCutInfos().contains("put,LOG,raldenix.A_Log"));
    String log = putAndGet();
    assertTrue(log.contains("LOG PUT : beforeAdvice()\nLOG PUT : afterAdvice(): item"));
    assertTrue(log.contains("LOG GET : beforeAdvice()\nLOG GET : afterAdvice(): item"));

    // Removing both rows takes the advice off both methods; the next put and get print nothing
    // with LOG.
    d.adviceList.setSelectionInterval(0, 1);
    d.btnRemove_actionPerformed(null);
    assertEquals(0, d.adviceList.getModel().getSize());
    assertFalse(putAndGet().contains("LOG"));
  }

  /**
   * A size of 2 lets one put and one get pass without blocking. The finally block puts System.out
   * back even when a call throws.
   */
  static String putAndGet() {
    PrintStream out = System.out;
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    System.setOut(new PrintStream(console, true));
    try {
      // Setting the size discards the old proxy, so the next getMyBufferProxy weaves a fresh one
      // with the repository's current advices.
      RaldeNixApp.setMyBufferSize(2);  // a new, empty buffer
      BoundedBufferIF buf = RaldeNixApp.getMyBufferProxy();
      buf.put("item");
      buf.get();
    } finally {
      System.setOut(out);
    }
    return console.toString();
  }

  @Test
  public void otherAspectsDialogRefusesAndReports() throws Exception {
    AspectDialog d = new AspectDialog();
    d.show();
    assertEquals("[No items in the list.]", Answering.run(null, () -> d.btnRemove_actionPerformed(null)).toString());
    assertTrue(Answering.run(classFile("notes.txt"), () -> d.btnAdd_actionPerformed(null)).get(0).endsWith("is not a class file."));
    // The class name in the message is taken from the chosen file's name, even though no such
    // class loads.
    assertTrue(Answering.run(classFile("NoSuch.class"), () -> d.btnAdd_actionPerformed(null)).get(0)
        .startsWith("Failed to add a new advice raldenix.NoSuch"));
    // With neither method ticked, the add is refused before any file is asked for.
    d.checkboxGet.setSelected(false);
    d.checkboxPut.setSelected(false);
    assertEquals("[Select component's methods first.]", Answering.run(null, () -> d.btnAdd_actionPerformed(null)).toString());

    d.checkboxPut.setSelected(true);
    Answering.run(classFile("A_Log.class"), () -> d.btnAdd_actionPerformed(null));
    assertEquals(Arrays.asList("put,LOG,raldenix.A_Log"), ar.getAllPointCutInfos());
    d.adviceList.clearSelection();
    assertEquals("[First select advices to be removed.]", Answering.run(null, () -> d.btnRemove_actionPerformed(null)).toString());
    // restore() only brings back policies, so the advice is removed here by its name.
    ar.removeAspect("LOG");
  }

  static HistoryQueue counts(int producers, int consumers, int items) {
    // One row: producers waiting, consumers waiting, items, and the policy name.
    HistoryQueue hq = new HistoryQueue();
    hq.enqueue(producers, consumers, items, "PreferFIFO");
    return hq;
  }

  /** Feeds updates until the policy changes; returns how many it took, or -1. */
  int updatesUntilSwitch(HistoryQueue hq, int max) {
    // Counts from 1; the same history is fed again on each pass until the current policy is no
    // longer PreferFIFO.
    for (int i = 1; i <= max; i++) {
      agent.update(ar, hq);
      if (!ar.getCurrPolicyName().equals(POLICIES[0]))
        return i;
    }
    return -1;
  }

  @Test
  public void agentShowsNewestCountsAndSwitchesPolicyUntilDisabled() {
    // An empty history goes through update first; the only check is that it does not throw.
    agent.update(ar, new HistoryQueue());
    // 55 producers waiting against 5 consumers and 5 items should switch to PreferPut within 11
    // updates. The labels then show this row's counts and the policy name stored in the row.
    HistoryQueue hq = counts(55, 5, 5);
    assertTrue(updatesUntilSwitch(hq, 11) > 0);
    assertEquals(POLICIES[2], ar.getCurrPolicyName());
    assertEquals("55/5/5/PreferFIFO", agent.lblProdCnt.getText() + "/" + agent.lblConsCnt.getText() + "/"
        + agent.lblItemCnt.getText() + "/" + agent.lblCurrPolicy.getText());

    ar.changePolicy(POLICIES[0]);
    agent.btnDisable_actionPerformed(null);
    // While disabled, twice as many updates cause no switch; the second press turns switching back
    // on.
    assertEquals(-1, updatesUntilSwitch(hq, 22));
    agent.btnDisable_actionPerformed(null);
    assertTrue(updatesUntilSwitch(hq, 11) > 0);

    agent.setVisible(true);
    agent.btnHide_actionPerformed(null);
    assertFalse(agent.isVisible());
  }

  @Test
  public void policyChooserPicksPolicyWhoseHistoryFitsTheCounts() {
    // Rows are [items][puts][gets].
    PolicyChooser chooser = new PolicyChooser(new int[][] {{0, 0, 0}, {2, 2, 2}},
        new int[][] {{20, 0, 0}, {22, 2, 2}}, new int[][] {{0, 20, 0}, {2, 22, 2}});
    // Each query point falls between the two rows of exactly one table. For example, 21 lies
    // between 20 and 22 only in the first column of the second table, so PreferGet is chosen.
    assertEquals(PolicyChooser.POLICY_FIFO, chooser.getBestPolicy(1, 1, 1));
    assertEquals(PolicyChooser.POLICY_PGET, chooser.getBestPolicy(21, 1, 1));
    assertEquals(PolicyChooser.POLICY_PPUT, chooser.getBestPolicy(1, 21, 1));
  }
}
