/*
 * Stand-in for the Tencent street view SDK's marker overlay (com.tencent.street.overlay.ItemizedOverlay);
 * not the vendor's SDK. The stand-in renderer draws no markers; the type is what the app's
 * listener returns.
 */
package com.tencent.street.overlay;

public class ItemizedOverlay {
}
