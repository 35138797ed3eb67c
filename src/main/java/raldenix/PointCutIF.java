/*
 * Contract for a hook that attaches or detaches one advice and forwards before and after calls.
 */
package raldenix;

import java.lang.reflect.Method;

public interface PointCutIF {

   public void addAdvice(AdviceIF advice);
   public void removeAdvice();

   public void beforeAdvice(Object obj, Method method, Object[] args);
   public void afterAdvice(Object obj, Method method, Object[] args, Object res);

};
