/*
 * Assigns each bindable property name a fixed integer id, from 0 for _all up to 13. InnerBrLookup
 * in DataBinderMapperImpl maps the same ids back to these names, so the two must stay in step.
 */
package at.or.wellarel;

public class BR {
  public static final int _all = 0;

  public static final int actionAllowed = 1;

  public static final int activeColor = 2;

  public static final int buttonText = 3;

  public static final int cellText = 4;

  public static final int checked = 5;

  public static final int copyChecked = 6;

  public static final int copyLayoutVisibility = 7;

  public static final int emptyGroupListTextVisibility = 8;

  public static final int headerText = 9;

  public static final int items = 10;

  public static final int loading = 11;

  public static final int mode = 12;

  public static final int viewModel = 13;
}
