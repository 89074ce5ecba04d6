/*
 * Permission-name string constants scoped to the app's package, grouped in a nested permission
 * class for code that checks or requests them.
 */
package cn.com.jalnorio.zqxh;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "cn.com.jalnorio.zqxh.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "cn.com.jalnorio.zqxh.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "cn.com.jalnorio.zqxh.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "cn.com.jalnorio.zqxh.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "cn.com.jalnorio.zqxh.permission.PROCESS_PUSH_MSG";
    /**
     * Unlike the other constants, this value puts the package name last, not first.
     */
    public static final String zqxh = "getui.permission.GetuiService.cn.com.jalnorio.zqxh";
  }
}
