/*
 * Supplies Glide with VideoThumbModelLoader instances for the VideoThumb-to-Bitmap registration.
 * build ignores the multi-loader factory because the loader uses no other loaders, and teardown
 * has nothing to release.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

class VideoThumbModelLoaderFactory implements ModelLoaderFactory<VideoThumb, Bitmap> {

    @NonNull
    @Override
    public ModelLoader<VideoThumb, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new VideoThumbModelLoader();
    }

    @Override
    public void teardown() {

    }
}
