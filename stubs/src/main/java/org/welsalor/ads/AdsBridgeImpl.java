// Stand-in for the ad service bridge: no ad SDK, no ads are shown.
package org.welsalor.ads;

import org.welsalor.base.bridge.AdsBridge;

public class AdsBridgeImpl implements AdsBridge {
}
