/*
 * A contract for an aspect that keeps advices by method name and runs them before and after an
 * intercepted call.
 */
package raldenix;

import java.lang.reflect.Method;

public interface AspectIF {

  public void addAdvice(String method_name, AdviceIF advice);
  public void removeAdvice(String method_name);
  public void beforeAdvice(Object obj, Method m, Object [] args);
  public void afterAdvice(Object obj, Method m, Object [] args, Object res);
}
