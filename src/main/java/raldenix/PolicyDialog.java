/*
 * Swing dialog for managing the policies held in the application's AspectRepository, which it
 * reaches through RaldeNixApp.getAspectRepository(). Each time it is shown, it reloads the
 * registered policy names and the current policy name from the repository. Add loads a class named
 * after a chosen .class file by reflection, checks that it can be instantiated as A_Prefer_IF and
 * registers its name. Remove unregisters every selected name, and Set Current makes exactly one
 * selected name current; both call show() afterwards to display the repository's new state. Close
 * only hides the dialog.
 */
package raldenix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class PolicyDialog extends JDialog
{
    /**
     * Root panel in the content pane: jPanel1 goes north, the labels and list in jPanel2 go in the
     * center, and the buttons in jPanel3 go south.
     */
    JPanel panel1 = new JPanel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JButton btnAddPolicy = new JButton();
    JButton btnRemovePolicy = new JButton();
    JButton btnSetCurrentPolicy = new JButton();
    JButton btnClose = new JButton();
    /**
     * Holds policy names as returned by the repository; its selection drives Remove and Set
     * Current.
     */
    JList policyList = new JList();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    /**
     * Shows the repository's current policy name and is refreshed only by show().
     */
    JLabel currPolicyName = new JLabel();
    /**
     * Lowered bevel built in jbInit and used as the border of currPolicyName.
     */
    Border border1;

    /**
     * Updated after every chooser session, cancelled or not, so the next Add opens where the
     * previous one ended.
     */
    File currDir = new File(System.getProperty("user.dir")); // for filechooser

    JScrollPane jScrollPane1 = new JScrollPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();

    public PolicyDialog(Frame frame, String title, boolean modal)
    {
        // A jbInit failure is printed and leaves a partly built dialog instead of failing
        // construction. jbInit also sets the title to "Policies", replacing the title passed here.
        super(frame, title, modal);
        try
        {
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public PolicyDialog()
    {
        // Ownerless, non-modal dialog.
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        border1 =
            BorderFactory.createBevelBorder(
                BevelBorder.LOWERED,
                Color.white,
                Color.white,
                new Color(142, 142, 142),
                new Color(99, 99, 99));
        panel1.setLayout(borderLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        // jPanel1 has no layout manager, so anything placed in it needs explicit bounds.
        jPanel1.setLayout(null);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(gridBagLayout1);
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setLayout(gridBagLayout2);
        btnAddPolicy.setText("Add");
        // Each button's listener forwards to the matching *_actionPerformed method below.
        btnAddPolicy.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnAddPolicy_actionPerformed(e);
            }
        });
        btnRemovePolicy.setText("Remove");
        btnRemovePolicy.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRemovePolicy_actionPerformed(e);
            }
        });
        btnSetCurrentPolicy.setText("Set Current");
        btnSetCurrentPolicy.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnSetCurrentPolicy_actionPerformed(e);
                }
        });
        
        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnClose_actionPerformed(e);
            }
        });

        policyList.setBorder(BorderFactory.createLoweredBevelBorder());

        jLabel1.setText("Registered Policies");
        jLabel2.setText("Current Policy");
        currPolicyName.setBorder(border1);
        // A single space rather than empty text gives the label a text height before show() fills
        // in the name.
        currPolicyName.setText(" ");
        this.setResizable(false);
        this.setTitle("Policies");
        // The vertical scrollbar stays visible even when the list fits.
        jScrollPane1.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.NORTH);
        panel1.add(jPanel2, BorderLayout.CENTER);
        // jPanel2 is one column: row 0 "Current Policy", row 1 the current name, row 2 "Registered
        // Policies" and row 3 the scrolling list. Only the list has non-zero weights, so it takes
        // all extra space, and its negative internal padding shrinks its preferred size.
        jPanel2.add(
            jScrollPane1,
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 6, 15, 9),
                -63,
                -59));
        // The list is the scroll pane's view, so a long list scrolls.
        jScrollPane1.getViewport().add(policyList, null);
        jPanel2.add(
            jLabel1,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 6, 0, 19),
                95,
                2));
        jPanel2.add(
            jLabel2,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 6, 0, 137),
                9,
                1));
        jPanel2.add(
            currPolicyName,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 6, 0, 9),
                206,
                4));
        // jPanel3 is a 2 by 2 grid, with Add and Remove on row 0 and Set Current and Close on row
        // 1.
        panel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(
            btnRemovePolicy,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 14, 0, 13),
                16,
                0));
        jPanel3.add(
            btnAddPolicy,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 7, 0, 0),
                42,
                0));
        jPanel3.add(
            btnSetCurrentPolicy,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 7, 5, 0),
                0,
                0));
        jPanel3.add(
            btnClose,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 14, 5, 13),
                30,
                0));
    }

    /**
     * Overrides show() so the list and current name are re-read from the repository before the
     * dialog appears; the button handlers call it again to refresh after changing the repository.
     */
    public void show()
    {
        AspectRepository ar = RaldeNixApp.getAspectRepository();

        policyList.setListData(ar.getAllPolicyInfo());
        currPolicyName.setText(ar.getCurrPolicyName());
        super.show();
    }

    void btnAddPolicy_actionPerformed(ActionEvent e)
    {
        // A new chooser each time, started in currDir.
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("DWF - Policy Loader");
        fc.setCurrentDirectory(currDir);

        int returnVal = fc.showOpenDialog(this);
        // Saved before the result is checked, so a cancel also remembers the folder.
        currDir = fc.getCurrentDirectory();

        // now we are ready to add Aspect objects into AspectRepository
        // this is done by using Java Reflection on the chosen class file
        if (returnVal != JFileChooser.APPROVE_OPTION)
            return; // user's canceling

        // Only the file name is used, not its path. The class is loaded by name from the classpath
        // in package raldenix, wherever the chosen file lies. Example: Foo.class becomes
        // raldenix.Foo.
        String myFileName = fc.getSelectedFile().getName();
        // The first ".class" anywhere in the name is used, so Foo.class.bak also yields
        // raldenix.Foo; a name without it is rejected.
        int idx = myFileName.indexOf(".class", 0);
        if (idx < 0)
        {
            JOptionPane.showMessageDialog(
                this,
                myFileName + " is not a class file.");
            return;
        }

        String myClassName =
            "raldenix." + myFileName.substring(0, idx);

        AspectRepository ar = RaldeNixApp.getAspectRepository();

        try
        {
            // retrieve a new object through Java Reflection
            Class myClass = Class.forName(myClassName);

            // newInstance needs an accessible no-argument constructor, and the cast fails unless
            // the class implements A_Prefer_IF; either failure lands in the catch. The instance is
            // then dropped, and only the class name is registered.
            A_Prefer_IF myNewPolicy = (A_Prefer_IF) myClass.newInstance();
            // Duplicates are detected by fully qualified class name against the registered list.
            if (ar.getAllPolicyInfo().contains(myClassName))
                JOptionPane.showMessageDialog(
                    this,
                    "already registered policy: " + myClassName);
            else
            {
            // add the new aspect object into AspectRepository
            ar.addPolicy(myClassName);
            // update the display
            policyList.setListData(ar.getAllPolicyInfo());
            }
        }
        catch(Exception ex)
        {
            // Any exception, such as a class not found on the classpath, is shown with the
            // attempted class name, and nothing is registered.
            JOptionPane.showMessageDialog(
                this,
                new StringBuffer("Failed to add a new policy ")
                .append(myClassName).append("\n")
                .append("Error: ").append(ex.getLocalizedMessage()).toString());
            return;
        }
    }

    void btnClose_actionPerformed(ActionEvent e)
    {
        // Hides without disposing, so the same dialog can be shown again and reloads its data at
        // that point.
        hide();
    }

    void btnRemovePolicy_actionPerformed(ActionEvent e)
    {
        // An empty list is reported before an empty selection, so each case gets its own message.
        if (policyList.getModel().getSize() == 0)
        {
            JOptionPane.showMessageDialog(this, "No items in the list.");
            return;
        }
        if (policyList.isSelectionEmpty())
        {
            JOptionPane.showMessageDialog(this,"First select policies to be removed.");
            return;
        }

        // found the selected policy
        Object[] policies = policyList.getSelectedValues();
        // update AspectRepository
        AspectRepository ar = RaldeNixApp.getAspectRepository();
        // Every selected name is removed, one repository call per name.
        for(int i = 0; i < policies.length; i++)
            ar.removePolicy((String)policies[i]);

       show(); // this will refresh the list and current policy name
    }
    void btnSetCurrentPolicy_actionPerformed(ActionEvent e)
    {
        if (policyList.getModel().getSize() == 0)
        {
            JOptionPane.showMessageDialog(this, "No items in the list.");
            return;
        }
        if (policyList.isSelectionEmpty())
        {
            JOptionPane.showMessageDialog(this,"First select a policy.");
            return;
        }

        Object[] policies = policyList.getSelectedValues();
        // Set Current accepts exactly one selected name; several are rejected without changing
        // anything.
        if (policies.length > 1)
        {
            JOptionPane.showMessageDialog(this,"Select only one policy.");
            return;
        }

        AspectRepository ar = RaldeNixApp.getAspectRepository();
        // The entry is passed as its name string, the same form that Add registers.
        ar.changePolicy((String)policies[0]);

       show(); // this will refresh the list and current policy name
    }

}
