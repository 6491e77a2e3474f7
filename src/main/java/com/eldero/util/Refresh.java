/*
 * Public mutable static flags with no synchronization, shared process-wide; each starts at the
 * default shown and is changed by direct assignment.
 */
package com.eldero.util;

/*
 * 在此类中制定是否需要去更新
 */
public class Refresh
{
    public static boolean refreshHome = false;

    public static boolean recoverHome = false;

    public static boolean homeKey = true;

    public static boolean loginAgain = false;

    public static boolean USER_GUIDE = false;

    public static boolean MESSAGE_CENTER = true;

    public static boolean APP_SQUARE = false;
}
