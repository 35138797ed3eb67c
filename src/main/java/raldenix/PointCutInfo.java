/*
 * Plain record of three public name fields, with no behavior.
 */
package raldenix;

public class PointCutInfo {
   public String aspectName;
   public String pointCutName;
   public String adviceName;
}
