/*
 * Builds a non-resizable form of three text fields, pre-filled with 50, 80 and 80, above a row of
 * OK, Default Values and Cancel buttons. The constructor calls jbInit, which lays out the panels
 * and wires each button to its handler, and then packs the dialog. OK parses each field with
 * Integer.parseInt and passes the numbers to RaldeNixApp's static setters in turn. Default Values
 * only refills the fields, and Cancel hides the dialog without writing anything.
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
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Dialog that edits the buffer size and the producer and consumer counts, and writes them into
 * RaldeNixApp when OK is pressed.
 */
public class ConfigDialog extends JDialog {
    JPanel panel1 = new JPanel();
    JPanel jPanel1 = new JPanel();
    Border border1;
    JPanel jPanel2 = new JPanel();
    Border border2;
    JPanel jPanel3 = new JPanel();
    Border border3;
    JButton btnOK = new JButton();
    JButton btnSetDefault = new JButton();
    JButton btnCancel = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField txtBufSize = new JTextField();
    JTextField txtProdCnt = new JTextField();
    JTextField txtConsCnt = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();

    public ConfigDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls the main constructor with no owner frame, an empty title and non-modal; jbInit then
     * sets the title anyway.
     */
    public ConfigDialog() {
        this(null, "", false);
    }
    
    void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        panel1.setLayout(borderLayout1);
        getContentPane().setLayout(borderLayout2);
        jPanel1.setBorder(border1);
        jPanel2.setBorder(border2);
        jPanel2.setLayout(gridBagLayout1);
        jPanel3.setBorder(border3);
        jPanel3.setLayout(flowLayout1);
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        btnSetDefault.setText("Default Values");
        btnSetDefault.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                btnSetDefault_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Buffer Size");
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Number of Producer Threads");
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Number of Consumer Threads");
        // These defaults must match btnSetDefault_actionPerformed; a change here needs the same
        // change there.
        txtBufSize.setText("50");
        txtProdCnt.setText("80");
        txtConsCnt.setText("80");
        setResizable(false);
        setTitle("Set Configuration");
        // panel1 fills the content pane, with the form in its centre, the buttons at the bottom
        // and the empty bordered jPanel1 at the top.
        getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.CENTER);
        // Column 1 holds the fields; weightx 1.0 with HORIZONTAL fill gives them all extra width,
        // and ipadx 60 widens each beyond its preferred size.
        jPanel2.add(txtBufSize, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 14), 60, 3));
        jPanel2.add(txtProdCnt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 14), 60, 3));
        jPanel2.add(txtConsCnt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 14), 60, 3));
        // Column 0 holds the labels with zero weight, so they keep their padded size while the
        // fields stretch.
        jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 11, 0, 0), 116, 13));
        jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 13, 13));
        jPanel2.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 6, 0), 7, 13));
        panel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(btnOK, null);
        jPanel3.add(btnSetDefault, null);
        jPanel3.add(btnCancel, null);
        panel1.add(jPanel1, BorderLayout.NORTH);
    }

    /**
     * Resets the fields to the same values jbInit sets. Nothing reaches RaldeNixApp until OK is
     * pressed.
     */
    void btnSetDefault_actionPerformed(ActionEvent e) {
        txtBufSize.setText("50");
        txtProdCnt.setText("80");
        txtConsCnt.setText("80");
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        // Hides rather than disposes, so the same dialog and its typed values can be shown again.
        this.hide();
    }

    /**
     * The three setters run one after another, so a bad later field leaves the earlier ones
     * applied: with 40, x and 10, the buffer size becomes 40 and both counts keep their old
     * values. Empty text, surrounding spaces or a value beyond int range also throw
     * NumberFormatException, while zero or negative numbers are passed on unchecked.
     */
    void btnOK_actionPerformed(ActionEvent e) {
        try{
            RaldeNixApp.setMyBufferSize(Integer.parseInt(txtBufSize.getText()));
            RaldeNixApp.setMyProducerCnt(Integer.parseInt(txtProdCnt.getText()));
            RaldeNixApp.setMyConsumerCnt(Integer.parseInt(txtConsCnt.getText()));
        }catch(NumberFormatException ex){
            // The dialog still hides after this message, so the user must reopen it to try again.
            JOptionPane.showMessageDialog(this,"Failed to configure the system\nError: "+ex.getLocalizedMessage());
        }
        this.hide();
    }

}
