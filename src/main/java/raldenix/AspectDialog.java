/*
 * A Swing dialog for viewing and editing the advices held in the application's AspectRepository.
 * Each list entry is a "pointcut,aspect,advice" string. The Add button loads an advice class
 * picked in a file chooser and registers it for get, put or both, as the checkboxes say. The
 * Remove button parses the selected entries and removes them by aspect and method name. Both
 * actions call show() afterwards to reload the list.
 */
package raldenix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class AspectDialog extends JDialog {

  JPanel panel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JButton btnAdd = new JButton();
  JButton btnRemove = new JButton();
  JButton btnClose = new JButton();
  JLabel jLabel1 = new JLabel();
  Border border1;
  JPanel jPanel1 = new JPanel();

  JScrollPane jScrollPane1 = new JScrollPane();
  JList adviceList = new JList();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Starts in the working directory and is replaced after every chooser, so the next Add opens
   * where the user left off.
   */
  File currDir = new File( System.getProperty("user.dir") );
  JPanel jPanel4 = new JPanel();
  JLabel jLabel2 = new JLabel();
  /**
   * Both checkboxes start selected, so by default a loaded advice is attached to both get and put.
   */
  JCheckBox checkboxGet = new JCheckBox();
  JCheckBox checkboxPut = new JCheckBox();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel5 = new JPanel();

  /**
   * jbInit builds the components before pack sizes the dialog. If jbInit throws, the trace is
   * printed and a partly built dialog is still returned.
   */
  public AspectDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates a non-modal dialog with no owner frame. jbInit later replaces the empty title with
   * "Other Aspects".
   */
  public AspectDialog() {
    this(null, "", false);
  }
  BorderLayout borderLayout1 = new BorderLayout();

  void jbInit() throws Exception {
    border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(142, 142, 142),new Color(99, 99, 99));
    panel1.setLayout(borderLayout1);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setLayout(gridBagLayout1);
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setLayout(flowLayout1);
    btnAdd.setText("Add");
    btnAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAdd_actionPerformed(e);
      }
    });
    btnRemove.setText("Remove");
    btnRemove.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRemove_actionPerformed(e);
      }
    });
    btnClose.setText("Close");
    btnClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    jLabel1.setText("Registered Advices");
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    this.setResizable(false);
    this.setTitle("Other Aspects");
    // The scroll bar stays visible even when the list is short or empty.
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jPanel4.setBorder(BorderFactory.createEtchedBorder());
    jPanel4.setLayout(gridBagLayout2);
    jLabel2.setText("Add to:");
    checkboxGet.setActionCommand("");
    checkboxGet.setSelected(true);
    checkboxGet.setText("get()");
    checkboxPut.setActionCommand("");
    checkboxPut.setSelected(true);
    checkboxPut.setText("put()");
    // The label spans both columns of row 0, above the two checkboxes that share row 1.
    jPanel4.add(jLabel2,   new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 41), 62, -6));
    jPanel4.add(checkboxGet,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 1, 0), 26, -13));
    jPanel4.add(checkboxPut,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 11, -12));
    jPanel3.add(jPanel4, null);
    jPanel3.add(jPanel5, null);
    jPanel3.add(btnAdd, null);
    jPanel3.add(btnRemove, null);
    jPanel3.add(btnClose, null);
    this.getContentPane().add(panel1);
    panel1.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jLabel1,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 6, 0, 177), 105, 3));
    // Weights of 1.0 and fill BOTH let the scroll pane take any extra space in jPanel2.
    jPanel2.add(jScrollPane1,      new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 8, 6), 107, 74));
    jScrollPane1.getViewport().add(adviceList, null);
    panel1.add(jPanel3, BorderLayout.SOUTH);
    panel1.add(jPanel1, BorderLayout.NORTH);
  }

  /**
   * Every call reloads the list data from the repository, so the dialog never shows a stale copy.
   */
  public void show() {
    super.show();
// update adviceList
    AspectRepository ar = RaldeNixApp.getAspectRepository();
    adviceList.setListData(ar.getAllPointCutInfos());
  }

  void btnClose_actionPerformed(ActionEvent e) {
    // Hides the dialog without disposing it, so the same instance can be shown again.
    this.hide();
  }

  void btnRemove_actionPerformed(ActionEvent e) {
    // An empty list is checked first, so the user gets a different message than for a missing
    // selection.
    if (adviceList.getModel().getSize() == 0) {
      JOptionPane.showMessageDialog(this,
	"No items in the list.");
      return;
    }

    if (adviceList.isSelectionEmpty()) {
      JOptionPane.showMessageDialog(this,
	"First select advices to be removed.");
      return;
    }

    Object [] advices = adviceList.getSelectedValues();
    AspectRepository ar = RaldeNixApp.getAspectRepository();

    for (int i = 0; i < advices.length; i++) {
      // For the entry "get,Logging,X", methodName is "get" and aspectName is "Logging". The third
      // token is not read.
      StringTokenizer st = new StringTokenizer((String)advices[i], ",");
      String methodName = st.nextToken();
      String aspectName = st.nextToken();
      // The repository ignores an aspect name it does not hold.
      ar.removeAdvice(aspectName, methodName);
    }
    this.show();
  }

  void btnAdd_actionPerformed(ActionEvent e) {
    // At least one target method must be chosen before the chooser opens.
    if ( !(checkboxGet.isSelected() || checkboxPut.isSelected()) ) {
      JOptionPane.showMessageDialog(this,
        "Select component's methods first.");
      return;
    }

    JFileChooser fc = new JFileChooser();
    fc.setDialogTitle("DWF - Advice Loader");
    fc.setCurrentDirectory(currDir);
    int returnVal = fc.showOpenDialog(this);
    // The directory is stored even when the user cancels.
    currDir = fc.getCurrentDirectory();
    if(returnVal != JFileChooser.APPROVE_OPTION )
      return;

// Derive the class name from the selected class file
// and load that advice class.

    String myFileName = fc.getSelectedFile().getName();
    // Only the file name is used. For example, "A_Log.class" gives "raldenix.A_Log". The class is
    // then looked up by that name, not read from the chosen directory, so it must already be
    // reachable on the class path.
    int idx = myFileName.indexOf(".class",0);
    if (idx < 0) {
      JOptionPane.showMessageDialog(this,
	myFileName + " is not a class file.");
      return;
    }
    // The package prefix is fixed, so only classes in raldenix can be loaded this way.
    String myClassName = "raldenix." + myFileName.substring(0, idx);

    AspectRepository ar = RaldeNixApp.getAspectRepository();
    AdviceIF myNewAdvice;

    try {
      Class myClass = Class.forName(myClassName);
      // If the class does not implement AdviceIF, the cast throws. Like a missing class or a
      // failed instantiation, this reaches the catch below.
      myNewAdvice = (AdviceIF) myClass.newInstance();
      // The advice reports its own aspect name, which decides the group it joins in the
      // repository.
      String aspectName = myNewAdvice.getAspectName();
      // When both boxes are checked, the same instance is registered under "get" and "put".
      if (checkboxGet.isSelected())
        ar.addAdvice(aspectName, "get", myNewAdvice);
      if (checkboxPut.isSelected())
        ar.addAdvice(aspectName, "put", myNewAdvice);
      this.show();
    } catch (Exception ex) {
      // Any failure leaves the repository as it was before the add started, unless it comes from
      // addAdvice itself.
      JOptionPane.showMessageDialog(this,
	"Failed to add a new advice " + myClassName + "\n" +
	"Error: " + ex.getLocalizedMessage() );
    }
  }
}
