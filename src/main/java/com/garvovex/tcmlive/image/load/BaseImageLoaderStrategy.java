/*
 * Defines how images are loaded into views, either from a path or from an ImageLoader
 * configuration.
 */
package com.garvovex.tcmlive.image.load;

import android.content.Context;
import android.widget.ImageView;

public interface BaseImageLoaderStrategy {

    void loadImage(Context context, String path, ImageView imageView);

    void loadImage(Context context, ImageLoader config);

}
