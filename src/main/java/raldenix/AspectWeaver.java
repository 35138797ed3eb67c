package raldenix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AspectWeaver implements InvocationHandler {
  private AspectRepository _ar;
  private Object _buf;

  /**
   * The proxy implements only the interfaces that buf's own class declares, so callers must use it
   * through BoundedBufferIF, never as a BoundedBuffer.
   */
  public static Object newInstance (Object buf, AspectRepository ar) {
    return Proxy.newProxyInstance
        (
          buf.getClass().getClassLoader(),
          buf.getClass().getInterfaces(),
          new AspectWeaver(buf, ar)
        );
  }

  private AspectWeaver (Object buf, AspectRepository ar) {
    _ar = ar;
    _buf = buf;
  }

  //invoked whenever a method of a Bounded Buffer
  //is intercepted via the Proxy
  public Object invoke (Object proxy, Method m, Object[] args) throws Throwable {
     Object result = null;
     try {
    //------ Invoking beforeAdvice() and afterAdvice before/after the original method---
       _ar.beforeAdvice(_buf, m, args);
       result = m.invoke(_buf, args);    //invoking the method on the buffer
       _ar.afterAdvice(_buf, m, args, result);
     } catch (InvocationTargetException e) {
          // Unwraps the reflection wrapper so the caller sees the buffer's own exception.
          throw e.getTargetException();
     }
     return result;
  }

}
