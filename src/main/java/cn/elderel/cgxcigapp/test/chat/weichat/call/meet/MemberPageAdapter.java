/*
 * Splits the meeting participant list into pages of nine for a ViewPager, each page a RecyclerView
 * grid driven by a MeetUserAdapter. It owns the audio level and connection quality maps handed to
 * every page adapter. It turns each incoming value into a single cell refresh, but only when the
 * value crosses its display threshold. Page views are cached by index and reused when the pager
 * asks for a page again. While both the old and new lists are under nine, setData reconfigures the
 * single page in place; otherwise it makes the pager rebuild every page.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meet;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.elderel.cgxcigapp.test.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberPageAdapter extends PagerAdapter {

    /**
     * Audio above this level shows the audio indicator in a cell.
     */
    public static final double AUDIO_LEVEL_LIMIT = 0.07;

    /**
     * A connection quality below this value shows the quality indicator in a cell.
     */
    public static final double CONNECTION_QUALITY_LIMIT = 33.4;

    private final Map<String, Double> audioLevelMap = new HashMap<>();

    private final Map<String, Double> connectionQualityMap = new HashMap<>();

    private List<MeetUserAdapter.Item> data = new ArrayList<>();

    /**
     * Page RecyclerViews keyed by page index; entries stay after destroyItem so a page can be
     * reused.
     */
    private SparseArray<ViewGroup> viewList = new SparseArray<>();

    private boolean joined = false;

    private OnInviteClickListener onInviteClickListener;

    public MemberPageAdapter(OnInviteClickListener onInviteClickListener) {
        this.onInviteClickListener = onInviteClickListener;
    }

    /**
     * A missing previous value counts as 100, so a first report refreshes a cell only if it is
     * already below the limit. Example: a first report of 20 is new-active against old-inactive,
     * so the cell refreshes; a later 25 stays active and refreshes nothing. quality must be
     * non-null, since it is unboxed for the comparison.
     */
    public void updateConnectionQuality(String id, Double quality) {
        Double oldValue = connectionQualityMap.get(id);
        if (oldValue == null) {
            oldValue = (double) 100;
        }

        boolean oldActive = oldValue < CONNECTION_QUALITY_LIMIT;
        boolean newActive = quality < CONNECTION_QUALITY_LIMIT;

        connectionQualityMap.put(id, quality);

        if (oldActive != newActive) {
            updateById(id);
        }
    }

    /**
     * Finds the first item with this id and gives -1 when none matches, which updateByIndex
     * ignores.
     */
    private void updateById(String id) {
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            MeetUserAdapter.Item item = data.get(i);
            if (TextUtils.equals(item.id, id)) {
                position = i;
                break;
            }
        }
        updateByIndex(position);
    }

    private void updateLocal() {
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            MeetUserAdapter.Item item = data.get(i);
            if (item.local) {
                position = i;
                break;
            }
        }
        updateByIndex(position);
    }

    /**
     * Converts a list index to its page and cell. Example: index 11 is page 1, cell 2. Nothing
     * happens if that page has not been instantiated yet.
     */
    private void updateByIndex(int position) {
        if (position < 0) {
            return;
        }

        int page = position / 9;

        View view = viewList.get(page);
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getAdapter() instanceof MeetUserAdapter) {
                ((MeetUserAdapter) recyclerView.getAdapter()).notifyItemChanged(position - page * 9);
            }
        }
    }

    /**
     * Same crossing rule as updateConnectionQuality, but a missing old value counts as 0, so a
     * first report triggers a refresh only when it is above the limit.
     */
    public void updateAudioLevel(String id, Double level) {
        Double oldValue = audioLevelMap.get(id);
        if (oldValue == null) {
            oldValue = 0d;
        }

        boolean oldActive = oldValue > AUDIO_LEVEL_LIMIT;
        boolean newActive = level > AUDIO_LEVEL_LIMIT;

        audioLevelMap.put(id, level);

        if (oldActive != newActive) {
            updateById(id);
        }
    }

    /**
     * The local user's level is kept under "local" and refreshed through the item flagged local,
     * since that item has no id.
     */
    public void updateLocalAudioLevel(Double level) {
        Double oldValue = audioLevelMap.get("local");
        if (oldValue == null) {
            oldValue = 0d;
        }

        boolean oldActive = oldValue > AUDIO_LEVEL_LIMIT;
        boolean newActive = level > AUDIO_LEVEL_LIMIT;

        audioLevelMap.put("local", level);

        if (oldActive != newActive) {
            updateLocal();
        }
    }

    /**
     * Returns the stored list itself, the same object last passed to setData.
     */
    public List<MeetUserAdapter.Item> getData() {
        return data;
    }

    public void setData(List<MeetUserAdapter.Item> data) {
        List<MeetUserAdapter.Item> oldData = this.data;

        int oldCount = oldData.size();
        int newCount = data.size();

        this.data = data;

        boolean big;
        // Both lists fit on a single page, so page 0 can be updated without rebuilding the pager.
        if (oldCount < 9 && newCount < 9) {
            // 只处理不足 9 人的情况
            View view = viewList.get(0);
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                if (recyclerView.getAdapter() instanceof MeetUserAdapter) {
                    MeetUserAdapter adapter = (MeetUserAdapter) recyclerView.getAdapter();
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        // Under four participants the page uses the 2-column big layout; otherwise
                        // it uses 3 columns.
                        boolean oldBig = oldCount < 4;
                        big = newCount < 4;
                        adapter.setBig(big);
                        adapter.setJoined(joined);
                        if (big) {
                            layoutManager.setSpanCount(2);
                        } else {
                            layoutManager.setSpanCount(3);
                        }
                        // When the size class changes, holders inflated with the old layout must
                        // not be reused. Assigning the adapter again makes RecyclerView drop the
                        // holders it already has.
                        if (oldBig != big) {
                            adapter.setData(data);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.setData(data);
                        }
                    }
                }
            }
        } else {
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
            // re-instantiate its pages, which picks up the new page count and data.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // One page per full nine plus one. For example, 8 items give 1 page and 9 give 2, which
        // leaves room for the invite cell on the last page.
        return data.size() / 9 + 1;
    }

    @Override

    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView view = (RecyclerView) viewList.get(position);

        // The big layout applies only on page 0 with fewer than four participants, matching
        // MeetUserAdapter.getItemCount.
        boolean big = position == 0 && data.size() < 4;

        MeetUserAdapter adapter;
        GridLayoutManager layoutManager;
        if (view == null) {
            view = (RecyclerView) LayoutInflater.from(container.getContext()).inflate(R.layout.page_audio_meet_member, container, false);
            layoutManager = new GridLayoutManager(container.getContext(), 3);
            view.setLayoutManager(layoutManager);
            // A zero change duration makes notifyItemChanged refreshes from level updates appear
            // at once.
            view.getItemAnimator().setChangeDuration(0);

            adapter = new MeetUserAdapter(container.getContext(), position, big, onInviteClickListener, audioLevelMap, connectionQualityMap);
            viewList.put(position, view);
        } else {
            adapter = (MeetUserAdapter) view.getAdapter();
            layoutManager = (GridLayoutManager) view.getLayoutManager();
        }

        if (big) {
            layoutManager.setSpanCount(2);
        } else {
            layoutManager.setSpanCount(3);
        }

        adapter.setJoined(joined);
        adapter.setData(data);
        // The adapter is set on every instantiation, reused views included.
        view.setAdapter(adapter);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; its entry in viewList is kept for reuse.
        container.removeView((View) object);
    }

    /**
     * Re-applies the current list so each page adapter receives the joined flag.
     */
    public void joined() {
        this.joined = true;
        setData(data);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
