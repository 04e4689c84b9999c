/*
 * Builds Glide load data for a VideoThumb. Its key is an ObjectKey of the URL, so every requested
 * width and height shares one key, and a new fetcher does the decoding.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

class VideoThumbModelLoader implements ModelLoader<VideoThumb, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(VideoThumb model, int width, int height, Options options) {
        return new LoadData<Bitmap>(new ObjectKey(model.getUrl()), new VideoThumbDataFetcher(model));
    }

    @Override
    public boolean handles(VideoThumb model) {
        return true;
    }
}
