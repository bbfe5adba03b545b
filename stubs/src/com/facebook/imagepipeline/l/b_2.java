// Stand-in for the image library's request builder: a request for a drawable resource or for a URI.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public class b_2 {
    private int resourceId;
    private Uri uri;

    public static b_2 a(int resId) {
        b_2 builder = new b_2();
        builder.resourceId = resId;
        return builder;
    }

    public static b_2 a(Uri uri) {
        b_2 builder = new b_2();
        builder.uri = uri;
        return builder;
    }

    /** Builds the request; it is this builder's state. */
    public b_2 a() {
        return this;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Uri getUri() {
        return uri;
    }
}
