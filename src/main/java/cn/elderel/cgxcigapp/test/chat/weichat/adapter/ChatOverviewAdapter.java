/*
 * Feeds a ViewPager with one zoomable image page per chat message. Each page is inflated once, set
 * up with a progress indicator, failure image and Glide view factory, and kept in a map by
 * position, so paging back reuses it. An image is loaded from the message's cached local upload
 * path when that file still exists, else from the message content. Taps and long presses are not
 * handled here but sent as app-wide broadcasts, and refreshItem lets a caller reload one page with
 * a new path.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UploadCacheUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.view.BigProgressIndicator;
import cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder.ImageViewHolder;

import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.GlideImageViewFactory;

import java.util.List;

public class ChatOverviewAdapter extends PagerAdapter {
	private Context mContext;
	private List<ChatMessage> mChatMessages;
	/**
	 * Pages by position. Entries are added in instantiateItem and never removed, so each view
	 * stays cached after its page is destroyed.
	 */
	private SparseArray<View> mViews = new SparseArray<>();

	public ChatOverviewAdapter(Context context, List<ChatMessage> chatMessages) {
		mContext = context;
		mChatMessages = chatMessages;
	}
	/**
	 * Looks the page up in the cache, so it works only for a position that has been instantiated
	 * before.
	 */
	public void refreshItem(String filePath, int currentItem) {
		View view = mViews.get(currentItem);
		showImage(filePath, view);
	}
	@Override
	public int getCount() {
		return mChatMessages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// Setup runs only the first time a position is shown; later calls reuse the cached view
		// and just reload its image.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_image_progress, container, false);
			// The root of the inflated layout is itself the BigImageView, which is why
			// getImageView is a plain cast.
			final BigImageView bivPhoto = getImageView(view);
			BigProgressIndicator progressIndicator = new BigProgressIndicator();
			bivPhoto.setProgressIndicator(progressIndicator);
			bivPhoto.setInitScaleType(5);
			bivPhoto.setOptimizeDisplay(true);
			bivPhoto.setFailureImage(mContext.getDrawable(R.drawable.image_download_fail_icon));
			bivPhoto.setFailureImageInitScaleType(ImageView.ScaleType.FIT_XY);
			bivPhoto.setImageViewFactory(new GlideImageViewFactory());
			mViews.put(position, view);
			bivPhoto.setOnClickListener(v -> {
				Intent intent = new Intent("cn.elderel.cgxcigapp.testsingledown");
				MyApplication.getInstance().sendBroadcast(intent);
			});
			bivPhoto.setOnLongClickListener(v -> {
				Intent intent = new Intent("cn.elderel.cgxcigapp.testlongpress");
				MyApplication.getInstance().sendBroadcast(intent);
				return true;
			});
		}
		ChatMessage imageMessage = mChatMessages.get(position);
		String mFilePath = UploadCacheUtils.get(mContext, imageMessage);
		// Falls back to the message content when no cache entry exists or the cached file has been
		// deleted.
		String url = (TextUtils.isEmpty(mFilePath) || !FileUtil.isExist(mFilePath)) ? imageMessage.getContent() : mFilePath;
		showImage(url, view);
		container.addView(view);
		return view;
	}

	private static BigImageView getImageView(View view) {
		return (BigImageView) view;
	}

	private void showImage(String filePath, View view) {
		BigImageView bigImageView = getImageView(view);
		// The same value is passed as the path and, through getRealUrl, as the second address.
		ImageLoadHelper.loadBigImage(filePath, ImageViewHolder.getRealUrl(filePath), bigImageView);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = mViews.get(position);
		// Destroys through the cache so that the view removed is the one added in instantiateItem;
		// the superclass is used only when no view was cached.
		if (view == null) {
			super.destroyItem(container, position, object);
		} else {
			container.removeView(view);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}
}
