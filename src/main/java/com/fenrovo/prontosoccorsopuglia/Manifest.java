package com.fenrovo.prontosoccorsopuglia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission names declared by this app.
   */
  public static final class permission {
    /**
     * Full name of the app's C2D_MESSAGE permission.
     */
    public static final String C2D_MESSAGE="com.fenrovo.prontosoccorsopuglia.permission.C2D_MESSAGE";
  }
}
