/*
 * Compile-time switches read by DSActivityHelper's debug, test and UMeng getters.
 */
package org.welsalor.ds.core;

public class DSConst {
    public final static boolean DEBUG = false;
    public final static boolean TEST = false;
    public final static boolean ENABLE_UMENG = true;
}
