/*
 * Swing dialog that shows the producer, consumer and item counts and the active policy taken from
 * each HistoryQueue it is notified with, and that can switch the scheduling policy by itself. The
 * constructor builds the layout and then registers three policy class names with the
 * AspectRepository from RaldeNixApp. Each update shows the newest history entry. While switching
 * is enabled, every eleventh counted update passes the newest counts to a PolicyChooser built from
 * three tables, then calls changePolicy with the name at the index it returns. The Disable
 * button's own text holds the on/off state that update reads.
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
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * An Observable pushes HistoryQueue snapshots into this dialog through update, which expects that
 * type as its argument.
 */
public class AgentDialog extends JDialog implements Observer {
    JPanel panel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JButton btnHide = new JButton();
    JButton btnDisable = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    FlowLayout flowLayout2 = new FlowLayout();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel lblProdCnt = new JLabel();
    JLabel lblConsCnt = new JLabel();
    JLabel lblItemCnt = new JLabel();
    JLabel lblCurrPolicy = new JLabel();
    JLabel lblNewPolicy = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Order matters: update uses the index from getBestPolicy directly into this array, and the
     * three tables are handed to the PolicyChooser in the same FIFO, Get, Put order.
     */
    private String[] policyNames = {"raldenix.A_PreferFIFO", "raldenix.A_PreferGet", "raldenix.A_PreferPut" };

    /**
     * @param parent parent frame
     * @param title title of dialog
     * @param modal modal or not
     */
    public AgentDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        // A layout failure is only printed, so construction goes on and the policies below are
        // still registered.
        try {
            jbInit();
            pack();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // Each name that changePolicy may later receive goes through addPolicy here first.
        AspectRepository ar = RaldeNixApp.getAspectRepository();
        ar.addPolicy(policyNames[0]);
        ar.addPolicy(policyNames[1]);
        ar.addPolicy(policyNames[2]);
    }

    /**
     * No owner frame, an empty title and a non-modal dialog.
     */
    public AgentDialog() {
        this(null, "", false);
    }

    /**
     * @exception Exception
     */
    void jbInit() throws Exception {
        // In jPanel2, column 0 holds the captions and column 1 the value labels, in rows 0 to 4;
        // jPanel3 at the bottom holds the two buttons, and jPanel1 at the top stays empty.
        panel1.setLayout(borderLayout1);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(gridBagLayout1);
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setLayout(flowLayout1);
        btnHide.setText("Hide");
        btnHide.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnHide_actionPerformed(e);
            }
        });
        btnDisable.setText("Disable");
        btnDisable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDisable_actionPerformed(e);
            }
        });
        setResizable(false);
        setTitle("Agent");
        getContentPane().setLayout(borderLayout2);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(flowLayout2);
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Producers in Queue");
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Consumers in Queue");
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Items in Buffer");
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Current Policy");
        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText(".");
        lblProdCnt.setForeground(Color.blue);
        lblProdCnt.setHorizontalAlignment(SwingConstants.LEFT);
        lblProdCnt.setHorizontalTextPosition(SwingConstants.LEFT);
        lblConsCnt.setForeground(Color.blue);
        lblConsCnt.setHorizontalAlignment(SwingConstants.LEFT);
        lblConsCnt.setHorizontalTextPosition(SwingConstants.LEFT);
        lblItemCnt.setForeground(Color.blue);
        lblItemCnt.setHorizontalAlignment(SwingConstants.LEFT);
        lblItemCnt.setHorizontalTextPosition(SwingConstants.LEFT);
        lblCurrPolicy.setForeground(Color.blue);
        lblCurrPolicy.setHorizontalAlignment(SwingConstants.LEFT);
        lblCurrPolicy.setHorizontalTextPosition(SwingConstants.LEFT);
        lblNewPolicy.setForeground(Color.red);
        lblNewPolicy.setHorizontalAlignment(SwingConstants.LEFT);
        lblNewPolicy.setHorizontalTextPosition(SwingConstants.LEFT);
        getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jLabel2,             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 0), 41, 9));
        jPanel2.add(jLabel3,             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 12, 0, 0), 81, 9));
        jPanel2.add(jLabel4,             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 0, 0), 84, 9));
        jPanel2.add(lblProdCnt,              new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 0, 0, 95), 72, 29));
        jPanel2.add(lblConsCnt,               new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 95), 67, 29));
        jPanel2.add(lblItemCnt,              new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 95), 76, 29));
        jPanel2.add(lblCurrPolicy,               new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 95), 129, 29));
        jPanel2.add(lblNewPolicy,                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 54, 95), 129, 29));
        jPanel2.add(jLabel5,              new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 12, 54, 0), 47, 9));
        jPanel2.add(jLabel1,              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 12, 0, 0), 50, 9));
        panel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(btnDisable, null);
        jPanel3.add(btnHide, null);
        panel1.add(jPanel1, BorderLayout.NORTH);
    }

	// counts updates; every 11th update the PolicyChooser
	// determines which policy is best and the policy is set
	private static int myCnt = 0;

	/**
	 * Shows the latest queue and buffer counts and, unless disabled,
	 * periodically lets the PolicyChooser recommend a policy for them
	 * and switches to it.
	 */
    public void update(Observable o, Object arg)
    {
        HistoryQueue hq = (HistoryQueue)arg;
        int size = hq.size();
		// An empty history has no entry to show, so the labels keep their old text and the counter
		// does not move.
		if (size < 1) return;
        // All four histories are read at the same last index, size - 1, so each must hold at least
        // size entries; the unboxing casts need Integer elements in the I, P and C histories.
        int curr_n_items = (Integer)hq.getHistoryI().get(size - 1);
        int curr_n_puts = (Integer)hq.getHistoryP().get(size - 1);
        int curr_n_gets = (Integer)hq.getHistoryC().get(size - 1);
        
        lblProdCnt.setText( hq.getHistoryP().get(size - 1).toString() );
        lblConsCnt.setText( hq.getHistoryC().get(size - 1).toString() );
        lblItemCnt.setText( hq.getHistoryI().get(size - 1).toString() );
        lblCurrPolicy.setText( hq.getHistoryS().get(size - 1).toString() );

        // if our button is set to disable dynamic policy change then return
        if (btnDisable.getText().equals("Enable")) return;

        // The Enable check above returns before this line, so updates that arrive while switching
        // is off do not advance myCnt. The field is static, so all AgentDialog instances share one
        // count.
        myCnt++;
         // Example: starting from 0, calls one to ten leave myCnt at 1 through 10; the eleventh
         // raises it to 11, passes the test and resets it to 0 before a policy is chosen.
         if (myCnt > 10) {
            myCnt = 0;
            // Arguments go in items, puts, gets order. The result must be 0, 1 or 2, or the lookup
            // into policyNames throws ArrayIndexOutOfBoundsException.
            int x = myPolicyChooser.getBestPolicy(
                curr_n_items, curr_n_puts, curr_n_gets);
            AspectRepository ar = RaldeNixApp.getAspectRepository();

            ar.changePolicy(policyNames[x]);
            // Clears the red label in row 4 of the grid.
            lblNewPolicy.setText("");
        }
    }

    /**
     * Only hides the dialog: it stays registered as an observer, so update keeps running and
     * switching policies while it is hidden.
     */
    void btnHide_actionPerformed(ActionEvent e) {
        hide();
    }

    /**
     * The button's text is the only switch state. When it reads Enable, switching is off, and
     * update returns before it counts or chooses.
     */
    void btnDisable_actionPerformed(ActionEvent e) {
        if (btnDisable.getText().equals("Disable")) {
            btnDisable.setText("Enable");
        }
        else {
            btnDisable.setText("Disable");
        }
    }

  /**
   * Each row holds three ints. This table is the first argument to the PolicyChooser, the same
   * position the FIFO name has in policyNames.
   */
  private int[][] arrFIFO = {
		{0,0,15},
		{1,1,14},
		{2,2,13},
		{3,3,12},
		{4,4,11},
		{5,5,10},
		{6,6,9},
		{7,7,8},
		{8,8,7},
		{9,9,6},
		{10,10,5},
		{11,11,4},
		{12,12,3},
        {13,13,2},
        {14,14,1},
        {15,15,0},
		{25,25,25},
		{26,26,26},
		{27,27,27},
		{28,28,28},
		{29,29,29},
		{30,30,30},
		{31,31,31},
		{32,32,32},
		{33,33,33},
		{34,34,34},
		{35,35,35},
		{36,36,36},
		{37,37,37},
		{38,38,38},
		{39,39,39},
		{40,40,40}
	};

	/**
	 * This table is the second argument to the PolicyChooser, lining up with the PreferGet name at
	 * index 1.
	 */
	private int[][] arrPGET = {
		{50,0,0},{51,1,1},{52,2,2},{53,3,3},{54,4,4},{55,5,5},{56,6,6},{57,7,7},{58,8,8},{59,9,9},{60,10,10},{61,11,11},{62,12,12},{63,13,13},{64,14,14},{50,29,29},{51,30,30},{52,31,31},{53,32,32},{54,33,33},{55,34,34},{56,35,35},{57,36,36},{58,37,37},{59,38,38},{65,15,15},
		{50,50,0},{51,51,1},{52,52,2},{53,53,3},{54,54,4},{55,55,5},{56,56,6},{57,57,7},{58,58,8},{59,59,9},{60,60,10},{61,61,11},{62,62,12},{63,63,13},{64,64,14},{65,65,15},{64,0,50},{63,1,51},{62,2,52},{61,3,53},
        {60,4,54},{59,5,55},{58,6,56},{57,7,57},{56,8,58},{55,9,59},{54,10,60},{53,11,61},{52,12,62},{51,13,63},{50,14,64},{50,25,25},{51,26,26},{52,27,27},{53,28,28},{54,29,29},{55,30,30},{56,31,31},{57,32,32},
		{58,33,33},{59,34,34},{60,35,35},{61,36,36},{62,37,37},{63,38,38},{64,39,39} 
	};

	/**
	 * This table is the third argument to the PolicyChooser, lining up with the PreferPut name at
	 * index 2.
	 */
	private int[][] arrPPUT = {
		{0,50,0},{1,51,1},{2,52,2},{3,53,3},{4,54,4},{5,55,5},{6,56,6},{7,57,7},{8,58,8},{9,59,9},{10,60,10},{11,61,11},{12,62,12},{13,63,13},{14,64,14},{15,65,15},{0,50,50},{1,51,51},{2,52,52},{3,53,53},{4,54,54},{5,55,55},{6,56,56},{7,57,57},{8,58,58},{9,59,59},{10,60,60},{11,61,61},{12,62,62},{13,63,63},{14,64,64}
	};

    /**
     * Declared after the three tables because instance fields are initialized in textual order;
     * placed above them, it would receive null arrays.
     */
    private PolicyChooser myPolicyChooser = new PolicyChooser(arrFIFO, arrPGET, arrPPUT);

}
