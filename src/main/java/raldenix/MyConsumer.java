/*
 * Consumer thread that sleeps a random 100 to 6099 ms, waits out any pause, then takes one item
 * from the shared buffer, repeating until MyDemo reports stopped.
 */
package raldenix;

import java.util.Random;
import java.util.concurrent.CancellationException;

public class MyConsumer extends Thread {
  private BoundedBufferIF _buf;
  private Random myRandom=null;

  MyConsumer(BoundedBufferIF buf){
    _buf = buf;
  }

  public void set_seed(int i){
    myRandom=new Random(i);
  }

  public void run(){

    int loop_counter=0;
    System.out.println(getName() + " is running.");
    while( !MyDemo.getStopped()  ){
      try{
        // myRandom stays null until set_seed runs, so set_seed must be called before start.
        sleep((int)(myRandom.nextDouble()*6000+100));
        // Checked after the random sleep, so no call starts while paused.
        while(MyDemo.getPaused()) sleep(500);
      }catch(InterruptedException e){}

      if(!MyDemo.getStopped()){
         try{
           _buf.get();
         }catch(CancellationException e){ break; }  // stopped while waiting

         Thread.yield();
         if((++loop_counter)>10){
          Thread.yield();
          loop_counter=0;
        }
      }

    }

  }

}
