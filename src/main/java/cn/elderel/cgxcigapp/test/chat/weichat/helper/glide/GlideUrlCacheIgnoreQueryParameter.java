/*
 * Loads images from the URL returned by LoginSecureHelper.insertHttpParam while keeping the
 * caller's own URL as Glide's cache key.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper.glide;

import androidx.annotation.NonNull;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginSecureHelper;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 请求时使用 LoginSecureHelper.insertHttpParam 插入参数后的url，缓存时以插入参数前的原始url作为key
 *
 */
public class GlideUrlCacheIgnoreQueryParameter extends GlideUrl {
    private String mSourceUrl;

    public GlideUrlCacheIgnoreQueryParameter(String url) {
        super(LoginSecureHelper.insertHttpParam(url));
        mSourceUrl = url;
    }

    @Override
    @NonNull
    public String getCacheKey() {
        // Keying on the untouched URL lets every load of one image share a cache entry, whatever
        // insertHttpParam returns.
        return mSourceUrl;
    }
}
