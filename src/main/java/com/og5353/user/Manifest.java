/*
 * Holds permission names as string constants in a nested permission class: two are scoped to the
 * app's package and two are platform permission names.
 */
package com.og5353.user;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.og5353.user.permission.C2D_MESSAGE";
    public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    public static final String MAPS_RECEIVE = "com.og5353.user.permission.MAPS_RECEIVE";
    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
  }
}
