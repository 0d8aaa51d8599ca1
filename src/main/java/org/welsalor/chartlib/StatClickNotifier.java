/*
 * Interface with no members, implemented by BaseStatChartActivityWrapper.
 */
package org.welsalor.chartlib;

public interface StatClickNotifier {

}
