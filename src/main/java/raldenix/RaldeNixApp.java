package raldenix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The program's start and main window. It holds the configuration, the one AspectRepository and
 * the woven buffer, draws the producer and consumer queue graphs on every history update, and
 * runs the simulation and opens the dialogs.
 */
public class RaldeNixApp extends JFrame implements Observer {

  // The same defaults that ConfigDialog shows and restores.
  private static int myBufferSize = 50;
  private static int myProducerCnt = 80;
  private static int myConsumerCnt = 80;
  private static AspectRepository myAspectRepository = new AspectRepository();
  private static BoundedBufferIF myBufferProxy = null;

  JPanel panel1 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  MyLineGraphPanel prodGraph = new MyLineGraphPanel();
  MyLineGraphPanel consGraph = new MyLineGraphPanel();
  JButton btnStart = new JButton();
  JButton btnPause = new JButton();
  JButton btnStop = new JButton();
  JButton btnConfig = new JButton();
  JButton btnPolicies = new JButton();
  JButton btnAspects = new JButton();
  JButton btnAgent = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  GridLayout gridLayout1 = new GridLayout(2, 1);
  FlowLayout flowLayout1 = new FlowLayout();

  ConfigDialog configDialog;
  PolicyDialog policyDialog;
  AspectDialog aspectDialog;
  AgentDialog agentDialog;

  /**
   * The agent observes the repository from the start, also while its dialog is hidden.
   */
  public RaldeNixApp() {
    try {
      jbInit();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    configDialog = new ConfigDialog(this, "", false);
    policyDialog = new PolicyDialog(this, "", false);
    aspectDialog = new AspectDialog(this, "", false);
    agentDialog = new AgentDialog(this, "", false);
    myAspectRepository.addObserver(agentDialog);
    myAspectRepository.addObserver(this);
  }

  public static void main(String[] args) {
    new RaldeNixApp().setVisible(true);
  }

  void jbInit() throws Exception {
    setTitle("RaldeNix");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    getContentPane().setLayout(borderLayout1);
    panel1.setLayout(gridLayout1);
    jPanel1.setBorder(BorderFactory.createTitledBorder("Producers waiting"));
    jPanel1.setLayout(borderLayout2);
    jPanel2.setBorder(BorderFactory.createTitledBorder("Consumers waiting"));
    jPanel2.setLayout(borderLayout3);
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setLayout(flowLayout1);
    // A dark background shows every policy colour, and the white of an unknown one.
    prodGraph.setBackground(Color.black);
    prodGraph.setPreferredSize(new Dimension(700, 200));
    consGraph.setBackground(Color.black);
    consGraph.setPreferredSize(new Dimension(700, 200));
    btnStart.setText("Start");
    btnStart.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnStart_actionPerformed(e);
      }
    });
    // The button keeps the width of its longer label, so the row does not wrap while paused.
    btnPause.setText("Resume");
    btnPause.setPreferredSize(btnPause.getPreferredSize());
    btnPause.setText("Pause");
    btnPause.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPause_actionPerformed(e);
      }
    });
    btnStop.setText("Stop");
    btnStop.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnStop_actionPerformed(e);
      }
    });
    btnConfig.setText("Configuration...");
    btnConfig.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnConfig_actionPerformed(e);
      }
    });
    btnPolicies.setText("Policies...");
    btnPolicies.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPolicies_actionPerformed(e);
      }
    });
    btnAspects.setText("Other Aspects...");
    btnAspects.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAspects_actionPerformed(e);
      }
    });
    btnAgent.setText("Agent...");
    btnAgent.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAgent_actionPerformed(e);
      }
    });
    getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(jPanel1, null);
    panel1.add(jPanel2, null);
    jPanel1.add(prodGraph, BorderLayout.CENTER);
    jPanel2.add(consGraph, BorderLayout.CENTER);
    getContentPane().add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(btnStart, null);
    jPanel3.add(btnPause, null);
    jPanel3.add(btnStop, null);
    jPanel3.add(jPanel4, null);
    jPanel3.add(btnConfig, null);
    jPanel3.add(btnPolicies, null);
    jPanel3.add(btnAspects, null);
    jPanel3.add(btnAgent, null);
    setRunning(false);
  }

  /**
   * Start, Pause and Stop are enabled only when they apply. Stop needs a started demo.
   */
  private void setRunning(boolean running) {
    btnStart.setEnabled(!running);
    btnPause.setEnabled(running);
    btnStop.setEnabled(running);
  }

  void btnStart_actionPerformed(ActionEvent e) {
    MyDemo.setStopped(false);
    myAspectRepository.clearHistory();
    new MyDemo().start();
    setRunning(true);
  }

  void btnPause_actionPerformed(ActionEvent e) {
    // Toggles like the agent's Disable button; "Resume" means the workers are paused.
    MyDemo.setPaused(btnPause.getText().equals("Pause"));
    btnPause.setText(MyDemo.getPaused() ? "Resume" : "Pause");
  }

  void btnStop_actionPerformed(ActionEvent e) {
    MyDemo.setStopped(true);
    // The next Start runs unpaused.
    MyDemo.setPaused(false);
    btnPause.setText("Pause");
    setRunning(false);
  }

  void btnConfig_actionPerformed(ActionEvent e) {
    configDialog.show();
  }

  void btnPolicies_actionPerformed(ActionEvent e) {
    policyDialog.show();
  }

  void btnAspects_actionPerformed(ActionEvent e) {
    aspectDialog.show();
  }

  void btnAgent_actionPerformed(ActionEvent e) {
    agentDialog.show();
  }

  /**
   * Redraws both graphs from the live history, scaled to the counts of the running demo.
   */
  public void update(Observable o, Object arg) {
    HistoryQueue hq = (HistoryQueue) arg;
    prodGraph.redraw(hq.getHistoryP(), hq.getHistoryS(), MyDemo.maxProducer);
    consGraph.redraw(hq.getHistoryC(), hq.getHistoryS(), MyDemo.maxConsumer);
  }

  public static AspectRepository getAspectRepository() {
    return myAspectRepository;
  }

  /**
   * The woven buffer. A new size makes a new one, which the next Start takes.
   */
  public static BoundedBufferIF getMyBufferProxy() {
    if (myBufferProxy == null)
      myBufferProxy = (BoundedBufferIF) AspectWeaver.newInstance(new BoundedBuffer(myBufferSize),
          myAspectRepository);
    return myBufferProxy;
  }

  public static void setMyBufferSize(int size) {
    myBufferSize = size;
    myBufferProxy = null;
  }

  public static int getMyProducerCnt() {
    return myProducerCnt;
  }

  public static void setMyProducerCnt(int cnt) {
    myProducerCnt = cnt;
  }

  public static int getMyConsumerCnt() {
    return myConsumerCnt;
  }

  public static void setMyConsumerCnt(int cnt) {
    myConsumerCnt = cnt;
  }
}
