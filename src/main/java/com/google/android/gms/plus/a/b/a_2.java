package com.google.android.gms.plus.a.b;

public interface a_2 extends com.google.android.gms.common.data.a_2 {

    public interface g extends com.google.android.gms.common.data.a_2 {
    }

    public interface f_2 extends com.google.android.gms.common.data.a_2 {
    }

    public interface e_2 extends com.google.android.gms.common.data.a_2 {
    }

    public interface d_2 extends com.google.android.gms.common.data.a_2 {
    }

    public interface c_2 extends com.google.android.gms.common.data.a_2 {
    }

    public interface b_2 extends com.google.android.gms.common.data.a_2 {

        public interface b_3 extends com.google.android.gms.common.data.a_2 {
        }

        public interface a_3 extends com.google.android.gms.common.data.a_2 {
        }
    }

    public interface a_3 extends com.google.android.gms.common.data.a_2 {
    }
}
