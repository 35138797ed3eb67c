package raldenix;

import java.util.Date;

/**
 * One get() or put() call, named after its thread. The arrival time is taken when the task is
 * created, so it stays the same however often the task waits again.
 */
public class Task {

  private String _name;
  private Date _arrivalTime = new Date();

  public Task (String name) {
    _name = name;
  }

  public String toString () {
    return _name;
  }

  public Date getArrivalTime () {
    return _arrivalTime;
  }
}
