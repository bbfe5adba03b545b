// Stand-in for the image library's controller builder; the controller it builds is the builder itself.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2 {
    private b_2 imageRequest;
    private boolean tapToRetry;

    public c_2 a(b_2 imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    public c_2 a(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        return this;
    }

    /** Takes the controller it replaces; a new image needs nothing from it here. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    public c_2 c() {
        return this;
    }

    public b_2 getImageRequest() {
        return imageRequest;
    }
}
