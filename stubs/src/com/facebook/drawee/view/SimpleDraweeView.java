// Stand-in for the image library's view: shows the controller's resource, or loads its http URL off the main thread.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;
import com.facebook.imagepipeline.l.b_2;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private c_2 controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2 getController() {
        return controller;
    }

    public void setController(c_2 controller) {
        this.controller = controller;
        final b_2 request = controller.getImageRequest();
        if (request.getUri() == null) {
            setImageResource(request.getResourceId());
            return;
        }
        setImageDrawable(null);
        // Every call starts its own thread and download, with no cache, unlike the image library,
        // which loads through its pipeline's caches and executors. A result is dropped if a newer
        // request has replaced this one by the time it arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (SimpleDraweeView.this.controller.getImageRequest() == request) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception ex) {
                    Log.e("SimpleDraweeView", "image load failed", ex);
                }
            }
        }).start();
    }
}
