/*
 * Holds the app's custom permission name as a string constant.
 */
package com.ralneno.canshiguanapp;

public final class Manifest {
  public static final class permission {
    public static final String canshiguanapp="getui.permission.GetuiService.com.ralneno.canshiguanapp";
  }
}
