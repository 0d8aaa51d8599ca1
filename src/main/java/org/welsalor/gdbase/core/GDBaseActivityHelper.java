package org.welsalor.gdbase.core;

/**
 * The GreenDroid half of the activity helper, handed to ActivityHelper.setWrapper at start-up.
 * The bar shells (org.welsalor.gdbase.activity) carry all GreenDroid behaviour themselves, so the
 * helper holds no state.
 */
public class GDBaseActivityHelper {
}
