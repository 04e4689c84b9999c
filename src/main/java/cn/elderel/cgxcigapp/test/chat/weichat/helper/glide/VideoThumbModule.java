/*
 * Hooks video thumbnails into Glide's registry when Glide initialises its modules.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

@GlideModule
public final class VideoThumbModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend puts this loader ahead of any other VideoThumb-to-Bitmap loader; the appended
        // BitmapSourceEncoder, built on Glide's shared array pool, encodes Bitmap source data.
        registry.prepend(VideoThumb.class, Bitmap.class, new VideoThumbModelLoaderFactory());
        registry.append(Bitmap.class, new BitmapSourceEncoder(glide.getArrayPool()));
    }

}
