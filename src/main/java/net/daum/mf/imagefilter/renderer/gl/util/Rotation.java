package net.daum.mf.imagefilter.renderer.gl.util;

public enum Rotation {
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
