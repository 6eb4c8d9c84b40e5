/*
 * Holds a single static, mutable flag that starts out false.
 */
package app.config;

/**
 * APP 开关
 */
public abstract class AppFlags {
  public static boolean enabled = false;
}
