/*
 * Integer ids for data-binding variable names, used as keys by the generated bindings.
 */
package tv.focal.interact;

public class BR {
  public static final int _all = 0;

  public static final int data = 5;

  public static final int item = 2;

  public static final int toolbar = 3;

  public static final int toolbarViewModel = 4;

  public static final int viewModel = 1;
}
