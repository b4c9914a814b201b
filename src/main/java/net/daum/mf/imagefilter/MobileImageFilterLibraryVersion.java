/*
 * Build version string returned by MobileImageFilterLibrary.getVersion().
 */
package net.daum.mf.imagefilter;

final class MobileImageFilterLibraryVersion {
	public static final String BUILD    = "3.3.0";
}
