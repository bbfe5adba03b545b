// Stand-in for the image library's entry point: hands out controller builders.
package com.facebook.drawee.a.a;

public class a_2 {
    public static class a {
        public static c_2 b() {
            return new c_2();
        }
    }
}
