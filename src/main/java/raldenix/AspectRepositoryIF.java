/*
 * A registry that groups advices by aspect and method name. Its before and after hooks are called
 * around each intercepted buffer method.
 */
package raldenix;

import java.lang.reflect.Method;

public interface AspectRepositoryIF {

  public void addAdvice(String aspect_name, String method_name, AdviceIF advice);
  public void removeAdvice(String aspect_name, String method_name);
  public void removeAspect(String aspect_name);

  public void beforeAdvice(Object obj, Method m, Object [] args);
  public void afterAdvice(Object obj, Method m, Object [] args, Object result);
}
