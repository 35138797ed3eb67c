/*
 * The string buffer operations that the AspectWeaver proxy exposes and intercepts.
 */
package raldenix;

public interface BoundedBufferIF {

  void put(String value);

  String get();

  int getSize();

  int getCnt();

  int getNextPut();

  int getNextGet();

}
