/*
 * Declares a set of empty interfaces that all extend Freezable. Most are nested directly in a_2,
 * and two are nested in b_2. None declares its own members, so each only passes the Freezable
 * contract on to the types that implement it.
 */
package com.google.android.gms.plus.a.b;

public interface a_2 extends com.google.android.gms.common.data.Freezable {

    public interface g extends com.google.android.gms.common.data.Freezable {
    }

    public interface f_2 extends com.google.android.gms.common.data.Freezable {
    }

    public interface e_2 extends com.google.android.gms.common.data.Freezable {
    }

    public interface d_2 extends com.google.android.gms.common.data.Freezable {
    }

    public interface c_2 extends com.google.android.gms.common.data.Freezable {
    }

    public interface b_2 extends com.google.android.gms.common.data.Freezable {

        public interface b_3 extends com.google.android.gms.common.data.Freezable {
        }

        public interface a_3 extends com.google.android.gms.common.data.Freezable {
        }
    }

    public interface a_3 extends com.google.android.gms.common.data.Freezable {
    }
}
