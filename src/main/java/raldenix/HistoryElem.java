package raldenix;

// structure that holds info regarding particular data point
public class HistoryElem {
    /**
     * All counters start at zero. Here policy is an int, while HistoryQueue stores the policy
     * name.
     */
    public int prod_Q_len = 0;
    public int cons_Q_len = 0;
    public int item_cnt = 0;
    public int policy = 0;
}
