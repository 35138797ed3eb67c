/*
 * Keeps a rolling history of samples in four parallel Vectors, so that entry i in all four lists
 * is one sample. enqueue, dequeue, size and clear are synchronized so the lists stay the same
 * length. The index getters and Vector getters are not synchronized, and the Vector getters hand
 * out the live lists.
 */
package raldenix;

import java.util.Vector;

public class HistoryQueue {

    // prod_count
    private Vector _history_P = new Vector();
    // cons_count
    private Vector _history_C = new Vector();
    // item_count
    private Vector _history_I = new Vector();
    // active scheduling policy
    private Vector _history_S = new Vector();
    
    HistoryQueue(){ }

    public synchronized boolean isEmpty(){
        // Checking only the producer list is enough because all four lists grow and shrink
        // together.
        return _history_P.size() == 0;
    }

    public synchronized void enqueue(int p_cnt, int c_cnt, int i_cnt, String policyName){

        // The cap is checked before adding, so the size peaks at 1001: at 1001, an enqueue drops
        // one entry to 1000 and adds back to 1001.
        if(_history_P.size() > 1000) // drop the oldest entry once the history grows past 1000 values
            dequeue();
        
        _history_P.add( new Integer(p_cnt) );
        _history_C.add( new Integer(c_cnt) );
        _history_I.add( new Integer(i_cnt) );
        _history_S.add( policyName );
    }

    public synchronized void dequeue(){
        if(_history_P.size() == 0) return;
        _history_P.remove( 0 );
        _history_C.remove( 0 );
        _history_I.remove( 0 );
        _history_S.remove( 0 );
    }

    public synchronized int size(){
        return _history_P.size();
    }
    
    public synchronized void clear(){
        _history_P.clear();
        _history_C.clear();
        _history_I.clear();
        _history_S.clear();
    }

    /**
     * Index 0 is the oldest sample; an index outside 0..size()-1 makes Vector.get throw
     * ArrayIndexOutOfBoundsException.
     */
    public int getPcnt(int index){
        return ((Integer)_history_P.get(index)).intValue();
    }

    public int getCcnt(int index){
        return ((Integer)_history_C.get(index)).intValue();
    }

    public int getIcnt(int index){
        return ((Integer)_history_I.get(index)).intValue();
    }

    public String getPolicy(int index){
        return (String)_history_S.get(index);
    }


    public Vector getHistoryP(){
        return _history_P;
    }

    public Vector getHistoryC(){
        return _history_C;
    }

    public Vector getHistoryI(){
        return _history_I;
    }

    public Vector getHistoryS(){
        return _history_S;
    }

}
