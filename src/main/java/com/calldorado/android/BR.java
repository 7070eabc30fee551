/*
 * Integer ids of the bindable names, counted from zero, with _all as zero.
 */
package com.calldorado.android;

public class BR {
  public static final int _all = 0;

  public static final int includingz = 1;

  public static final int includus = 2;

  public static final int onClickClass = 3;
}
