package net.daum.mf.imagefilter.util;

import android.opengl.GLES20;

public class ShaderUtils {

	/**
	 * Compiles one shader for the program. Returns its id, or -1 when it does not compile.
	 */
	public static int compileShader(int program, int type, String source) {
		int shader = GLES20.glCreateShader(type);
		if (shader <= 0) {
			return -1;
		}
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			GLES20.glDeleteShader(shader);
			return -1;
		}
		return shader;
	}

	public static boolean linkProgram(int program) {
		GLES20.glLinkProgram(program);

		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		return status[0] != 0;
	}

	public static void destroyShaders(int vertexShader, int fragmentShader, int program) {
		if (vertexShader > 0) {
			GLES20.glDeleteShader(vertexShader);
		}
		if (fragmentShader > 0) {
			GLES20.glDeleteShader(fragmentShader);
		}
		if (program > 0) {
			GLES20.glDeleteProgram(program);
		}
	}
}
