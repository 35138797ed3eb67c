/*
 * Picks one of three policies for an observed (item, puts, gets) triple by scoring it against each
 * policy's history. setData splits each policy's history rows into item, puts and gets columns.
 * calcStats then derives each policy's share of all rows, plus the mean and sample standard
 * deviation of every column. getBestPolicy multiplies that share by a normal density for each of
 * the three inputs, scales the three scores to sum to 1 and returns the code of the largest. The
 * constructor runs setData, so statistics exist before any getBestPolicy call; calling setData
 * again replaces all history and statistics.
 */
package raldenix;

public class PolicyChooser
{
    //--------------------------------------------------------------------------
    private int[] FIFO_item_arr; // raw data
    /**
     * Each array holds one column of the matching history table, copied out in setData; the three
     * arrays of a policy always have the same length.
     */
    private int[] FIFO_gets_arr;
    private int[] FIFO_puts_arr;
    private int[] PGET_item_arr;
    private int[] PGET_gets_arr;
    private int[] PGET_puts_arr;
    private int[] PPUT_item_arr;
    private int[] PPUT_gets_arr;
    private int[] PPUT_puts_arr;
    //--------------------------------------------------------------------------
    private int FIFO_cnt; // process [item][gets][puts] => [count][average][std_dev][frequency]
    /**
     * Row counts per policy, taken from the item arrays and used to derive the frequencies below.
     */
    private int PGET_cnt;
    private int PPUT_cnt;
    /**
     * Share of all history rows that belongs to each policy; the three add up to 1 when at least
     * one row exists.
     */
    private double FIFO_freq;
    private double PGET_freq;
    private double PPUT_freq;
    /**
     * Column means; 0 for a policy with no rows.
     */
    private double FIFO_item_avg;
    private double FIFO_gets_avg;
    private double FIFO_puts_avg;
    private double PGET_item_avg;
    private double PGET_gets_avg;
    private double PGET_puts_avg;
    private double PPUT_item_avg;
    private double PPUT_gets_avg;
    private double PPUT_puts_avg;
    /**
     * Sample standard deviations with divisor n - 1; 0 for a policy with fewer than two rows.
     */
    private double FIFO_item_std;
    private double FIFO_gets_std;
    private double FIFO_puts_std;
    private double PGET_item_std;
    private double PGET_gets_std;
    private double PGET_puts_std;
    private double PPUT_item_std;
    private double PPUT_gets_std;
    private double PPUT_puts_std;
    //--------------------------------------------------------------------------
    private double FIFO_item_p; // partial probabilities
    /**
     * Normal densities of the latest inputs, overwritten on every getBestPolicy call.
     */
    private double FIFO_gets_p;
    private double FIFO_puts_p;
    private double PGET_item_p;
    private double PGET_gets_p;
    private double PGET_puts_p;
    private double PPUT_item_p;
    private double PPUT_gets_p;
    private double PPUT_puts_p;
    //--------------------------------------------------------------------------
    private double FIFO_prob_temp;
    private double PGET_prob_temp;
    private double PPUT_prob_temp;
    /**
     * Scores divided by their sum, so the three final values add to 1 when that sum is positive
     * and finite.
     */
    private double FIFO_prob_final;
    private double PGET_prob_final;
    private double PPUT_prob_final;
    //--------------------------------------------------------------------------

    // Constructor
    public PolicyChooser(int[][] arrFIFO, int[][] arrPGET, int[][] arrPPUT)
    {
        setData(arrFIFO, arrPGET, arrPPUT);
    }

    //--------------------------------------------------------------------------
    // this method uses the history data to determine the best policy to be applied
    static final int POLICY_FIFO = 0;
    /**
     * Return codes of getBestPolicy.
     */
    static final int POLICY_PGET = 1;
    static final int POLICY_PPUT = 2;

    /**
     * Puts and gets arrive in that order here, matching columns 1 and 2 of the history rows. Each
     * input is scored with the normal density of that policy's column: a value equal to the mean
     * scores highest, and the score falls with distance measured in standard deviations. Results
     * rely on calcStats having run, which the constructor ensures.
     */
    public int getBestPolicy(int item, int puts, int gets)
    {
        // Scratch exponent reused for all nine densities; each is -0.5 times the squared distance
        // from the mean over the variance.
        double power = 0;

        // FIFO_item_p (partial probability that will be multiplied to other partial probabilities of the other row to make it full probability)
        // normpdf(x,mu,std)
        power = -0.5 * (item - FIFO_item_avg) * (item - FIFO_item_avg) / (FIFO_item_std * FIFO_item_std);
        // Example: item 12 with mean 10 and std 2 gives power -0.5, so the density is about 0.61
        // of its peak value at the mean.
        FIFO_item_p = 0.39894228 / FIFO_item_std * Math.exp(power);

        // FIFO_puts_p
        power = -0.5 * (puts - FIFO_puts_avg) * (puts - FIFO_puts_avg) / (FIFO_puts_std * FIFO_puts_std);
        FIFO_puts_p = 0.39894228 / FIFO_puts_std * Math.exp(power);

        // FIFO_gets_p
        power = -0.5 * (gets - FIFO_gets_avg) * (gets - FIFO_gets_avg) / (FIFO_gets_std * FIFO_gets_std);
        FIFO_gets_p = 0.39894228 / FIFO_gets_std * Math.exp(power);

        //------------------------------
        // PPUT_item_p
        power = -0.5 * (item - PPUT_item_avg) * (item - PPUT_item_avg) / (PPUT_item_std * PPUT_item_std);
        // Same formula with the PPUT statistics; the order of the three blocks does not matter,
        // since each writes only its own fields.
        PPUT_item_p = 0.39894228 / PPUT_item_std * Math.exp(power);

        // PPUT_puts_p
        power = -0.5 * (puts - PPUT_puts_avg) * (puts - PPUT_puts_avg) / (PPUT_puts_std * PPUT_puts_std);
        PPUT_puts_p = 0.39894228 / PPUT_puts_std * Math.exp(power);

        // PPUT_gets_p
        power = -0.5 * (gets - PPUT_gets_avg) * (gets - PPUT_gets_avg) / (PPUT_gets_std * PPUT_gets_std);
        PPUT_gets_p = 0.39894228 / PPUT_gets_std * Math.exp(power);

        //------------------------------
        // PGET_item_p
        power = -0.5 * (item - PGET_item_avg) * (item - PGET_item_avg) / (PGET_item_std * PGET_item_std);
        PGET_item_p = 0.39894228 / PGET_item_std * Math.exp(power);

        // PGET_puts_p
        power = -0.5 * (puts - PGET_puts_avg) * (puts - PGET_puts_avg) / (PGET_puts_std * PGET_puts_std);
        PGET_puts_p = 0.39894228 / PGET_puts_std * Math.exp(power);

        // PGET_gets_p
        power = -0.5 * (gets - PGET_gets_avg) * (gets - PGET_gets_avg) / (PGET_gets_std * PGET_gets_std);
        PGET_gets_p = 0.39894228 / PGET_gets_std * Math.exp(power);

        //------------------------------
        System.out.println("------------------------- partial probabilities");
        System.out.println("FIFO_item_p : " + FIFO_item_p);
        System.out.println("FIFO_puts_p : " + FIFO_puts_p);
        System.out.println("FIFO_gets_p : " + FIFO_gets_p);
        System.out.println("PGET_item_p : " + PGET_item_p);
        System.out.println("PGET_puts_p : " + PGET_puts_p);
        System.out.println("PGET_gets_p : " + PGET_gets_p);
        System.out.println("PPUT_item_p : " + PPUT_item_p);
        System.out.println("PPUT_puts_p : " + PPUT_puts_p);
        System.out.println("PPUT_gets_p : " + PPUT_gets_p);

        //------------------------------
        // calculate the final probability
        FIFO_prob_temp = FIFO_freq * FIFO_item_p * FIFO_gets_p * FIFO_puts_p;
        // Per policy, the three densities are multiplied as if the inputs were independent, and
        // the product is weighted by the policy's share of the history.
        PPUT_prob_temp = PPUT_freq * PPUT_item_p * PPUT_gets_p * PPUT_puts_p;
        PGET_prob_temp = PGET_freq * PGET_item_p * PGET_gets_p * PGET_puts_p;
        // Example: raw scores 0.02, 0.01 and 0.01 sum to 0.04, giving final values 0.5, 0.25 and
        // 0.25 and the FIFO choice.
        double tmp = FIFO_prob_temp + PPUT_prob_temp + PGET_prob_temp;
        // If tmp is 0, as when every density underflows for inputs far from all means, each final
        // value becomes NaN.
        FIFO_prob_final = FIFO_prob_temp / tmp;
        PPUT_prob_final = PPUT_prob_temp / tmp;
        PGET_prob_final = PGET_prob_temp / tmp;

        System.out.println("------------------------- final probabilities");
        System.out.println("FIFO_prob_final : " + FIFO_prob_final);
        System.out.println("PPUT_prob_final : " + PPUT_prob_final);
        // In the decision below, FIFO wins any tie, then PPUT, and PGET is returned otherwise;
        // because any comparison with NaN is false, NaN final values also lead to PGET.
        System.out.println("PGET_prob_final : " + PGET_prob_final);

        //------------------------------
        // decide the policy to be applied
        if (FIFO_prob_final >= PPUT_prob_final && FIFO_prob_final >= PGET_prob_final)
            return POLICY_FIFO;
        else if (PPUT_prob_final >= FIFO_prob_final && PPUT_prob_final >= PGET_prob_final)
            return POLICY_PPUT;
        else
            return POLICY_PGET;
    }

    //--------------------------------------------------------------------------
    // input[][] ==> [items][puts][gets]
    public void setData(int[][] arrFIFO, int[][] arrPGET, int[][] arrPPUT)
    {        
        // FIFO
        FIFO_item_arr = new int[arrFIFO.length];
        // Rows are [item, puts, gets]: puts comes from column 1 and gets from column 2, and a row
        // with fewer than three entries makes the indexing throw.
        FIFO_gets_arr = new int[arrFIFO.length];
        FIFO_puts_arr = new int[arrFIFO.length];
        // Only the FIFO table length is printed.
        System.out.println("arr length of arrFIFO is " + arrFIFO.length);

        for (int i = 0; i < arrFIFO.length; i++)
        {
            // Example: row {5, 3, 7} stores item 5, gets 7 and puts 3.
            FIFO_item_arr[i] = arrFIFO[i][0];
            FIFO_gets_arr[i] = arrFIFO[i][2];
            FIFO_puts_arr[i] = arrFIFO[i][1];
        }

        // PGET
        PGET_item_arr = new int[arrPGET.length];
        // The PGET and PPUT tables are split the same way.
        PGET_gets_arr = new int[arrPGET.length];
        PGET_puts_arr = new int[arrPGET.length];

        for (int i = 0; i < arrPGET.length; i++)
        {
            PGET_item_arr[i] = arrPGET[i][0];
            PGET_gets_arr[i] = arrPGET[i][2];
            PGET_puts_arr[i] = arrPGET[i][1];
         }


        // PPUT
        PPUT_item_arr = new int[arrPPUT.length];
        PPUT_gets_arr = new int[arrPPUT.length];
        PPUT_puts_arr = new int[arrPPUT.length];

        // Once all three tables are split, calcStats below recomputes every statistic, so the
        // fields never mix old and new data.
        for (int i = 0; i < arrPPUT.length; i++)
        {
            PPUT_item_arr[i] = arrPPUT[i][0];
            PPUT_gets_arr[i] = arrPPUT[i][2];
            PPUT_puts_arr[i] = arrPPUT[i][1];
        }

        // calculate values needed for the computation of the best policy
        calcStats();
    }

    //--------------------------------------------------------------------------
    // this method calculates [count][frequency][average][standard deviation] for getBestPolicy() method
    private void calcStats()
    {
        // count
        FIFO_cnt = FIFO_item_arr.length;
        // Counts equal the row counts of the input tables.
        PGET_cnt = PGET_item_arr.length;
        PPUT_cnt = PPUT_item_arr.length;

        System.out.println("------------------------- counts");
        System.out.println("FIFO_cnt : " + FIFO_cnt);
        System.out.println("PGET_cnt : " + PGET_cnt);
        System.out.println("PPUT_cnt : " + PPUT_cnt);

        //--------------------------------------------------------------------------
        // frequency
        FIFO_freq = 1.0 * FIFO_cnt / (FIFO_cnt + PGET_cnt + PPUT_cnt);
        // Example: counts 2, 3 and 5 give frequencies 0.2, 0.3 and 0.5. If all three tables are
        // empty, the 0/0 makes each frequency NaN.
        PGET_freq = 1.0 * PGET_cnt / (FIFO_cnt + PGET_cnt + PPUT_cnt);
        PPUT_freq = 1.0 * PPUT_cnt / (FIFO_cnt + PGET_cnt + PPUT_cnt);

        System.out.println("------------------------- frequencies");
        System.out.println("FIFO_freq : " + FIFO_freq);
        System.out.println("PGET_freq : " + PGET_freq);
        System.out.println("PPUT_freq : " + PPUT_freq);

        //--------------------------------------------------------------------------
        // average
        FIFO_item_avg = getAverage(FIFO_item_arr);
        // The means come from getAverage; getStdev computes its own mean separately.
        FIFO_puts_avg = getAverage(FIFO_puts_arr);
        FIFO_gets_avg = getAverage(FIFO_gets_arr);
        PGET_item_avg = getAverage(PGET_item_arr);
        PGET_puts_avg = getAverage(PGET_puts_arr);
        PGET_gets_avg = getAverage(PGET_gets_arr);
        PPUT_item_avg = getAverage(PPUT_item_arr);
        PPUT_puts_avg = getAverage(PPUT_puts_arr);
        PPUT_gets_avg = getAverage(PPUT_gets_arr);

        System.out.println("------------------------- averages");
        System.out.println("FIFO_item_avg : " + FIFO_item_avg);
        System.out.println("FIFO_puts_avg : " + FIFO_puts_avg);
        System.out.println("FIFO_gets_avg : " + FIFO_gets_avg);
        System.out.println("PGET_item_avg : " + PGET_item_avg);
        System.out.println("PGET_puts_avg : " + PGET_puts_avg);
        System.out.println("PGET_gets_avg : " + PGET_gets_avg);
        System.out.println("PPUT_item_avg : " + PPUT_item_avg);
        System.out.println("PPUT_puts_avg : " + PPUT_puts_avg);
        System.out.println("PPUT_gets_avg : " + PPUT_gets_avg);

        //--------------------------------------------------------------------------
        // std
        FIFO_item_std = getStdev(FIFO_item_arr);
        // Sample standard deviation of each column via getStdev.
        FIFO_puts_std = getStdev(FIFO_puts_arr);
        FIFO_gets_std = getStdev(FIFO_gets_arr);
        PGET_item_std = getStdev(PGET_item_arr);
        PGET_puts_std = getStdev(PGET_puts_arr);
        PGET_gets_std = getStdev(PGET_gets_arr);
        PPUT_item_std = getStdev(PPUT_item_arr);
        PPUT_puts_std = getStdev(PPUT_puts_arr);
        PPUT_gets_std = getStdev(PPUT_gets_arr);

        System.out.println("------------------------- standard deviations");
        System.out.println("FIFO_item_std : " + FIFO_item_std);
        System.out.println("FIFO_puts_std : " + FIFO_puts_std);
        System.out.println("FIFO_gets_std : " + FIFO_gets_std);
        System.out.println("PGET_item_std : " + PGET_item_std);
        System.out.println("PGET_puts_std : " + PGET_puts_std);
        System.out.println("PGET_gets_std : " + PGET_gets_std);
        System.out.println("PPUT_item_std : " + PPUT_item_std);
        System.out.println("PPUT_puts_std : " + PPUT_puts_std);
        System.out.println("PPUT_gets_std : " + PPUT_gets_std);
    }

    //--------------------------------------------------------------------------
    private double getAverage(int[] arr)
    {
        // Returns 0 for an empty array instead of dividing by zero; otherwise the integer sum over
        // the length, e.g. {2, 4, 6} gives 4.0.
        int sum = 0;

        if (arr.length == 0)
            return 0;

        for (int i = 0; i < arr.length; i++)
            sum += arr[i];

        // Multiplying by 1.0 makes the division floating point, so {1, 2} gives 1.5 rather than 1.
        return (1.0 * sum / arr.length);
    }
    //--------------------------------------------------------------------------
    private double getStdev(int[] arr)
    {
        int sum = 0;
        // Zero or one value counts as having no spread here, so 0 is returned.
        if (arr.length <= 1)
            return 0;

        for (int i = 0; i < arr.length; i++)
            sum += arr[i];

        double avg = 1.0 * sum / arr.length;

        double sum_sq_diff = 0;
        for (int i = 0; i < arr.length; i++)
            sum_sq_diff += (arr[i] - avg) * (arr[i] - avg);

        // Divides by n - 1. Example: {2, 4, 6} has mean 4 and squared differences 4 + 0 + 4 = 8; 8
        // / 2 = 4, so the result is 2.0.
        return Math.sqrt(1.0 * sum_sq_diff / (arr.length - 1));
    }
    //--------------------------------------------------------------------------
}
