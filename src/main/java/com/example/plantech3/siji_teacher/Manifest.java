/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.example.plantech3.siji_teacher;

 public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.example.plantech3.siji_teacher.permission.JPUSH_MESSAGE";
  }
}
