// Stand-in for Google Play services' com.google.android.gms.common.data.Freezable (not served by a
// registry). The in-tree Plus model interfaces only extend it; no member is called.
package com.google.android.gms.common.data;

public interface Freezable<T> {
}
