/*
 * A circular buffer of strings. put and get write and read at separate indices that wrap modulo
 * _size, and _cnt tracks how many items are held. Neither method checks for full or empty, and
 * each sleeps 40 ms.
 */
package raldenix;

public class BoundedBuffer implements BoundedBufferIF {

  private String [] _sbuf;        // Buffer: Use only String type
  private int _nextPut = 0;
  private int _nextGet = 0;
  private int _cnt = 0;
  private int _size;

  BoundedBuffer (int size) {
    _size = size;
    _sbuf = new String[_size+1];
  }

  public void put (String s) {
    _sbuf[_nextPut] = s;
    // With _size 3, index 2 wraps to (2+1)%3 = 0.
    _nextPut = (_nextPut + 1) % _size;
    _cnt++;
    
    try {
      Thread.sleep(40);
    } catch (Exception e){}
  }

  public String get () {
    String x = _sbuf[_nextGet];
    _nextGet = (_nextGet + 1) % _size;
    _cnt--;

    try {
      Thread.sleep(40);
    } catch (Exception e){}

    return x;
  }

  public int getSize () {
    return _size;
  }

  public int getCnt () {
    return _cnt;
  }

  public int getNextPut () {
    return _nextPut;
  }
  public int getNextGet () {
    return _nextGet;
  }

}
