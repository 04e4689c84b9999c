/*
 * Shows a media URI in an ImageView. It treats the URI as a video when the MIME type looked up
 * from its extension starts with "video". A video gets a thumbnail, a click that opens the player
 * and a visible play icon. Anything else is loaded as a plain image, with clicks turned off and
 * the icon hidden.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.video.PlayVideoActivity;

/**
 * 显示图片或视频封面
 */

public class ImageVideoHelper {

    public static void showImageOrVideo(String uri, ImageView imageView) {
        // An empty or null URI only clears the picture; the click listener and the play icon are
        // left as they were.
        if (TextUtils.isEmpty(uri)) {
            imageView.setImageDrawable(null);
            return;
        }
        // With no dot in the URI, lastIndexOf returns -1, so the whole string is used as the
        // extension. "clip.mp4" gives "mp4", but "clip.mp4?t=1" gives "mp4?t=1", which does not
        // map to a video type.
        String extension = uri.substring(uri.lastIndexOf('.') + 1);
        String mpeg = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        final ImageView ivPlay = findVideoPlayImageView(imageView);
        if (mpeg != null && mpeg.startsWith("video")) {
            AvatarHelper.getInstance().asyncDisplayOnlineVideoThumb(uri, imageView);
            imageView.setOnClickListener(view -> {
                PlayVideoActivity.start(view.getContext(), uri);
            });
            if (ivPlay != null) {
                ivPlay.setVisibility(View.VISIBLE);
            }
        } else {
            AvatarHelper.getInstance().displayUrl(uri, imageView);
            // The listener is cleared here so that an ImageView that earlier showed a video no
            // longer opens the player.
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
            if (ivPlay != null) {
                ivPlay.setVisibility(View.GONE);
            }
        }
    }

    private static ImageView findVideoPlayImageView(ImageView imageView) {
        ViewParent parent = imageView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            final int childCount = viewGroup.getChildCount();
            // The play icon is found only as the second child of the parent, and only if that
            // child is an ImageView with the id ivPlay.
            if (childCount >= 2) {
                View view = viewGroup.getChildAt(1);
                if (view instanceof ImageView && view.getId() == R.id.ivPlay) {
                    return (ImageView) view;
                }
            }
        }
        return null;
    }

}
