package raldenix;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

/*

 This class implements a panel that acts as a drawing area
 of the LineGraph for displaying the # of threads in Producer or Consumer
 Queues

*/
public class MyLineGraphPanel extends JPanel{

// This vector serves as a buffer in which history is collected
  private Vector _vH;
  private Vector _vC;
  private int _maxH;

  public void paint(Graphics g){
    // Pixels per unit of height. A 200-pixel-high panel with _maxH 50 gives 4 pixels per unit.
    float heightRatio = (float)(1.0*(this.getHeight())/_maxH);
    int old_x=0, new_x=0;
    int old_y=this.getHeight();
    int new_y=this.getHeight();
    int iStart = 0;

    super.paint(g);

    if(_vH == null ||_vC == null || _vH.isEmpty())
      return;

    int iEnd;
    // Draws one pixel column per sample, so only the newest getWidth() samples fit. With 500
    // samples and a width of 300, drawing starts at index 200.
    if(this.getWidth() >= _vH.size()){
      iStart = 0;
      iEnd = _vH.size()-1;
    }else{
      iStart = _vH.size() - this.getWidth();
      iEnd = _vH.size()-1;
    }

    for(int i=iStart; i<=iEnd; i++){
      // _vC must be at least as long as _vH. Each segment's color comes from the policy name at
      // the same index, and unknown names draw white.
      String pName = _vC.get(i).toString();
      if(pName.equals("PreferFIFO"))	  g.setColor(Color.orange);
      else
	if(pName.equals("PreferGet"))  g.setColor(Color.green);
	else
	  if(pName.equals("PreferPut"))	 g.setColor(Color.red);
	  else
	    g.setColor(Color.white);

      new_y = this.getHeight()- (int)(((Integer)_vH.get(i)).intValue() * heightRatio);
      g.drawLine(old_x, old_y, new_x, new_y);
      old_x=new_x;
      old_y=new_y;
      new_x++;
    }
  }

  /**
   * Keeps references, not copies, so a later paint reads whatever the vectors hold at that time.
   */
  public void redraw(Vector vHeights, Vector vColors, int maxHeight)
    {
    _vH = vHeights;
    _vC = vColors;
    _maxH = maxHeight;

    this.repaint(); // invoke the system to repaint this component
  }

}
