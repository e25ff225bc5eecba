// Stand-in for TTAdConstant of the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): the ad orientations.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int HORIZONTAL = 2;
}
