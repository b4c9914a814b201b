package net.daum.mf.imagefilter;

public final class R {

    public static final class raw {
    	public static final int aq02=0x7f050006;
    	public static final int aq03=0x7f050007;
    	public static final int aq04=0x7f050008;
    	public static final int aq06=0x7f050009;
    	public static final int aq10=0x7f05000a;
    	public static final int bw04=0x7f05000b;
    	public static final int cl02=0x7f05000c;
    	public static final int cl03=0x7f05000d;
    	public static final int cl04=0x7f05000e;
    	public static final int cl05=0x7f05000f;
    	public static final int cl06=0x7f050010;
    	public static final int cl07=0x7f050011;
    	public static final int cl08=0x7f050012;
    	public static final int cl09=0x7f050013;
    	public static final int cl10=0x7f050014;
    	public static final int po02=0x7f050024;
    	public static final int re01=0x7f050025;
    	public static final int re02=0x7f050026;
    	public static final int re04=0x7f050027;
    	public static final int so02=0x7f050028;
    	public static final int so11=0x7f050029;
    	public static final int vignette_black_rect=0x7f05002a;
    	public static final int vignette_brown_rect=0x7f05002b;
    	
    }

    public static final class string {
    	public static final int app_name=0x7f070029;
    }
}
