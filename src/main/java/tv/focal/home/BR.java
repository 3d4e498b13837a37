/*
 * Integer ids for data-binding variables, used as keys by the binding runtime; _all is 0.
 */
package tv.focal.home;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int item = 2;

  public static final int toolbar = 3;

  public static final int toolbarViewModel = 4;

  public static final int data = 5;
}
