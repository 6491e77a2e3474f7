package com.eldero.android.base.jmportal.activity.method;

import com.tencent.street.overlay.ItemizedOverlay;

/**
 * 街景上的自定义标注层 (the overlay StreetView hands the street view through getOverlay()).
 */
public class StreetOverlay extends ItemizedOverlay {
}
