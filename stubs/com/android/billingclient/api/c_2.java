// Stand-in for the Play billing library's purchase flow parameters.
package com.android.billingclient.api;

import java.util.ArrayList;

public class c_2 {

    final String a;
    final int b;
    final ArrayList<SkuDetails> c;

    c_2(a_2 builder) {
        a = builder.a;
        b = builder.b;
        c = builder.c;
    }

    // The builder: a the old purchase token, b the replacement mode, c the SKU details to buy.
    public static class a_2 {

        public String a;
        public int b;
        public ArrayList c;

        public c_2 a() {
            return new c_2(this);
        }
    }
}
