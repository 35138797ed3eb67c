package raldenix;

import java.lang.reflect.Method;

/*

  This class provides implementation of the PointCutIF interface.
  It defines two interfaces: one that originating thread can use to
  invoke an advice (beforeAdvice() and afterAdvice), and second interface
  used by Aspect Program so that it can associate a particular advice with
  this pointcut

*/

public class PointCut implements PointCutIF {

  volatile AdviceIF _advice;
  String _name;

  public PointCut(String name){
     _name = name;
  }

  public String toString(){
    return _name;
  }

  /**
   * Holds only one advice. Adding another one replaces the previous one.
   */
  public void addAdvice(AdviceIF advice){
    _advice = advice;
    System.out.println("Advice added: ");
  }

  public void removeAdvice(){
     _advice = null;
  }

  /**
   * With no advice attached, the before and after calls do nothing. Each call reads the advice
   * once, so a removeAdvice from another thread cannot null it between the check and the call.
   */
  public void beforeAdvice(Object obj, Method method, Object[] args){
    AdviceIF advice = _advice;
    if(advice != null)
      advice.beforeAdvice(obj, method, args);
  }

  public void afterAdvice(Object obj, Method method, Object[] args, Object res){
    AdviceIF advice = _advice;
    if(advice != null)
      advice.afterAdvice(obj, method, args, res);
  }

  public String getAspectName(){
     AdviceIF advice = _advice;
     if(advice == null)
       return null;
     else
       return advice.getAspectName();
  }

  /**
   * Returns null while no advice is attached, even though _name is set. toString always returns
   * the name.
   */
  public String getPointCutName(){
    if(_advice == null)
       return null;
     else
       return _name;
  }

  public String getAdviceName(){
    AdviceIF advice = _advice;
    if(advice == null)
       return null;
     else
       return advice.getClass().getName();
  }

}
