package com.gallevia.cloudplatform;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated value; change the permission in the manifest, not here.
     */
    public static final java.lang.String JPUSH_MESSAGE="com.gallevia.cloudplatform.permission.JPUSH_MESSAGE";
  }
}
