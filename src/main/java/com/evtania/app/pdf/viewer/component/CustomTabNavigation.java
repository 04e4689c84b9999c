/*
 * Builds the PDF viewer's custom navigation bar: a TabLayout strip above a ViewPager. Each page is
 * a horizontal row of action buttons, and the tabs come from the reader's custom tab creator.
 * createInternal inflates both parts into the custom tabs container and links them through a
 * TabPagerAdapter. Each page is a CustomTabContentFragment whose RecyclerView uses ButtonsAdapter
 * and ButtonViewHolder to draw the buttons. Incoming internal events rebuild the tabs, show or
 * hide the bar, or select a tab by title. Page selections, button taps and option picks go out as
 * local broadcasts through postInternalPDFContextEvent. mTabModified holds the selected tab id
 * shared by these paths, and createInternal has to run before hide, show, isVisible or
 * populateTabs, since they use the views it assigns without null checks.
 */
package com.evtania.app.pdf.viewer.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;
import com.evtania.app.pdf.params.navigation.impl.SimpleActionButton;
import com.evtania.app.pdf.params.navigation.impl.SpaceActionButton;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.InternalEvents;
import com.evtania.app.pdf.viewer.api.CustomTabNavigationApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.utils.ImageTint;
import com.evtania.app.utils.UIHelper;

import java.util.ArrayList;

/**
 * Registers itself on its own ViewPager, so every page change reaches onPageSelected and becomes
 * an outgoing event.
 */
public class CustomTabNavigation extends SubView implements CustomTabNavigationApi,
        ViewPager.OnPageChangeListener {

    private View mParentView;
    private LinearLayout mCustomTabNavigation;
    private TabLayout mCustomTabLayout;
    private ViewPager mCustomTabViewPager;
    private TabPagerAdapter sectionsPagerAdapter;
    /**
     * Id of the selected tab, or -1 until a page has been selected. While it is -1, onPageSelected
     * sends no unselected tab, and the tab-changed event and setSelectedTabId can overwrite it at
     * any time.
     */
    private int mTabModified = -1;

    public CustomTabNavigation(RhPDFReaderApi reader) {
        super(reader);
    }

    /**
     * In night mode only the container and parent get the fixed night color; the pager, tab strip,
     * tab text and indicator keep what the night layouts defined. Otherwise all four views share
     * the primary color, unselected tab text uses the disabled color and the selected tab uses the
     * normal color.
     */
    private void applyNightMode() {
        if (reader.isNightModeEnabled()) {
            mCustomTabNavigation.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_controller);
            mParentView.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_controller);
        } else {
            // getPrimaryColor yields a color resource id, which ContextCompat resolves to the
            // actual color value used below.
            int primaryColor = getPrimaryColor();
            int textColor = ContextCompat.getColor(getContext(), primaryColor);
            mCustomTabNavigation.setBackgroundColor(textColor);
            mCustomTabViewPager.setBackgroundColor(textColor);
            mCustomTabLayout.setBackgroundColor(textColor);
            mParentView.setBackgroundColor(textColor);
            mCustomTabLayout.setTabTextColors(getDisabledTextColor(), getNormalTextColor());
            mCustomTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(),getPrimaryDarkColor()));
        }
    }

    /**
     * Returns null when the reader has no tab creator; TabPagerAdapter treats a null array as zero
     * pages.
     */
    private CustomToolbarNavigation.NavigationTab[] getTabs() {
        CustomNavigationTabCreator tabCreator = reader.getCustomTabCreator();
        return tabCreator != null ? tabCreator.getNavigationTabs() : null;
    }

    private boolean isNightModeEnabled() {
        return reader.isNightModeEnabled();
    }

    /**
     * Wraps name, data and a fixed context name in an intent from InternalEvents carrying the
     * reader's event prefix, and delivers it with LocalBroadcastManager, so only receivers in this
     * app process see it. The nested holder classes also call this private method through their
     * navigation reference.
     */
    private void postInternalPDFContextEvent(String eventName, Bundle eventData) {
        Intent intent = InternalEvents.createIntent(reader.getEventPrefix());
        intent.putExtra("ContextName", "InternalEvent.PDF");
        intent.putExtra("EventName", eventName);
        intent.putExtra("EventData", eventData);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(reader.getActivity());
        lbm.sendBroadcast(intent);
    }

    @Override
    protected void createInternal() {
        // Both views are looked up in the reader's activity, so the activity layout must contain
        // these ids.
        mParentView = reader.findViewById(R.id.viewer_activity_content);
        mCustomTabNavigation = (LinearLayout) reader.findViewById(R.id.custom_tabs_layout);

        boolean isNightMode = reader.isNightModeEnabled();
        // Passing the container as root attaches each inflated layout to it, so the header is
        // added first and the pager content after it in child order.
        LayoutInflater.from(reader.getActivity()).
                inflate(isNightMode?R.layout.mosdk_pdf_reader_sv_tab_night_mode:R.layout.mosdk_pdf_reader_sv_tab_normal, mCustomTabNavigation);
        mCustomTabLayout = mCustomTabNavigation.findViewById(R.id.custom_tabs_header);

        LayoutInflater.from(reader.getActivity()).
                inflate(isNightMode?R.layout.mosdk_pdf_reader_sv_tab_content_night_mode:R.layout.mosdk_pdf_reader_sv_tab_content_normal, mCustomTabNavigation);
        mCustomTabViewPager = mCustomTabNavigation.findViewById(R.id.custom_tabs_container);

        // The adapter is built from the tabs present now; with no creator it starts with zero
        // pages.
        sectionsPagerAdapter = new TabPagerAdapter(reader.getSupportFragmentManager(), getTabs());
        mCustomTabViewPager.setAdapter(sectionsPagerAdapter);
        // setupWithViewPager makes one tab per adapter page, titled by getPageTitle, and keeps tab
        // and page selection in step.
        mCustomTabLayout.setupWithViewPager(mCustomTabViewPager);
        // Removes this object before adding it again, so it is never registered twice.
        mCustomTabViewPager.removeOnPageChangeListener(this);
        mCustomTabViewPager.addOnPageChangeListener(this);
        // Colors are applied last because applyNightMode touches every view found above.
        applyNightMode();
    }

    @Override
    public void destroy() {
        // The null check covers a destroy without a prior createInternal. Removing all children
        // drops the inflated header and pager, so another createInternal would not append second
        // copies.
        if (mCustomTabNavigation != null) {
            visibilityGone(mCustomTabNavigation);
            mCustomTabNavigation.removeAllViews();
        }
    }

    /**
     * Returns -1 while no tab has been selected or set.
     */
    public int getSelectedTabId() {
        return mTabModified;
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.NAVIGATION_MENU;
    }

    /**
     * Events without data are passed only to the base class. Of the three names handled here, the
     * first replaces the tab set, the second shows or hides the bar by page view type, and the
     * third selects a tab by its title.
     */
    @Override
    public void handleInternalEvent(String eventName, Bundle eventData) {
        super.handleInternalEvent(eventName, eventData);
        if (eventData != null) {
            if ("InternalEvent.PDFViewerNavTabChanged".equals(eventName)) {
                CustomNavigationTabCreator originalCreator = eventData.
                        getParcelable("PDFViewerNavTabSource");
                // The value under the modifier key is kept as the selected tab id, so the next
                // onPageSelected reports the tab with that id as unselected.
                mTabModified = eventData.getInt("PDFViewerNavTabModifier");
                // populateTabs reads the creator back from the reader, so the reader hears of the
                // new creator before the pages are rebuilt.
                reader.notifyCustomTabCreatorChanged(originalCreator);
                populateTabs();
            } else if ("InternalEvent.PageViewTypeSet".equals(eventName)) {
                String pageViewTypeName = eventData.getString("PageViewTypeName");
                RhPDFPageViewType pageViewType = RhPDFPageViewType.fromName(pageViewTypeName);
                // An unknown or missing type name does not equal HAND_SIGNATURE and falls to show.
                // Signature mode hides the bar only when settings exist and ask for it; otherwise
                // the bar stays as it is.
                if (RhPDFPageViewType.HAND_SIGNATURE.equals(pageViewType)) {
                    PDFSettings settings = reader.getSettings();
                    if (settings != null && settings.getUiSpecification()
                            .isHideNavigationBarOnSignMode()) {
                        hide();
                    }
                } else {
                    show();
                }
            } else if ("InternalEvent.OptSelectCustomNavTab".equals(eventName)) {
                // Matches the first tab whose text equals the given string, for example "Edit"
                // among tabs "View" and "Edit" selects index 1. With no match the selection stays
                // unchanged, and a real page change reaches onPageSelected through the listener.
                String tabTag = eventData.getString("OptNavTabVal");
                int tabCount = mCustomTabLayout.getTabCount();
                for(int index = 0; index < tabCount; ++index) {
                    TabLayout.Tab tab = mCustomTabLayout.getTabAt(index);
                    if (tab != null && tab.getText() != null && tab.getText().equals(tabTag)) {
                        mCustomTabViewPager.setCurrentItem(index);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Slides the bar up by its own height with acceleration and sets it gone only when the
     * animation ends. If the bar has no height yet, it simply turns gone in place.
     */
    @Override
    public void hide() {
        mCustomTabNavigation.animate()
                .translationY(-mCustomTabNavigation.getHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        visibilityGone(mCustomTabNavigation);
                    }
                }).start();
    }

    /**
     * Checks only the visibility flag, so during a hide animation this still returns true until
     * the end callback runs.
     */
    @Override
    public boolean isVisible() {
        return mCustomTabNavigation.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Looks the tab up by position in the creator, not in the adapter's array. Example: with -1
     * stored, selecting page 0 whose tab id is 7 sends tab 7 and a null unselected tab; then page
     * 1 with id 9 sends tab 9, reports tab 7 as unselected, and stores 9.
     */
    @Override
    public void onPageSelected(final int position) {
        CustomNavigationTabCreator tabsCreator = reader.getCustomTabCreator();
        if (tabsCreator != null && !tabsCreator.isEmpty()) {
            CustomToolbarNavigation.NavigationTab tab = tabsCreator.getNavigationTabByIndex(position);
            CustomToolbarNavigation.NavigationTab unSelectedTab = null;
            if (mTabModified == -1) {
                mTabModified = tab.getId();
            } else {
                unSelectedTab = tabsCreator.getNavigationTab(mTabModified);
                mTabModified = tab.getId();
            }
            Bundle eventArgs = new Bundle();
            eventArgs.putParcelable("InternalEvent.OptSelectedNavTab", tab);
            eventArgs.putParcelable("InternalEvent.OptUnselectedNavTab", unSelectedTab);
            postInternalPDFContextEvent("OptSelectedNavTab", eventArgs);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * With no creator nothing changes. An empty creator clears the strip and hides the bar.
     * Otherwise the old adapter is emptied, a new one is built from the current tabs and linked to
     * the pager and strip, and the tabs are pushed once more through updateTabs.
     */
    public void populateTabs() {
        CustomNavigationTabCreator tabsCreator = reader.getCustomTabCreator();
        if (tabsCreator != null) {
            if (tabsCreator.isEmpty()) {
                if (mCustomTabLayout != null) {
                    mCustomTabLayout.removeAllTabs();
                }
                hide();
            } else {
                if (sectionsPagerAdapter != null) {
                    // Emptying the old adapter first makes it report zero pages before the pager
                    // switches to the new one.
                    sectionsPagerAdapter.clearTabs();
                }
                sectionsPagerAdapter = new TabPagerAdapter(reader.getSupportFragmentManager(),
                        getTabs());
                mCustomTabViewPager.setAdapter(sectionsPagerAdapter);
                mCustomTabLayout.setupWithViewPager(mCustomTabViewPager);
                sectionsPagerAdapter.updateTabs(tabsCreator.getNavigationTabs());
            }
        }
    }

    /**
     * The given id is what the next onPageSelected looks up as the unselected tab.
     */
    public void setSelectedTabId(int modifierId) {
        this.mTabModified = modifierId;
    }

    /**
     * Shows only when the creator has tabs, and falls back to hide otherwise. Colors are reapplied
     * before the bar becomes visible and slides back to its place over 500 ms.
     */
    @Override
    public void show() {
        CustomNavigationTabCreator tabsCreator = reader.getCustomTabCreator();
        if (tabsCreator != null && !tabsCreator.isEmpty()) {
            applyNightMode();
            visibilityShow(mCustomTabNavigation);
            // The view's animator keeps its listener between animations; clearing it stops hide's
            // end callback from setting the bar gone after this slide finishes.
            mCustomTabNavigation.animate()
                    .setDuration(500)
                    .translationY(0)
                    .setListener(null)
                    .setInterpolator(new DecelerateInterpolator()).start();
        } else {
            hide();
        }
    }

    /**
     * One page of the pager, showing the tab's action buttons in a horizontal RecyclerView.
     */
    public static class CustomTabContentFragment extends Fragment {
        private CustomToolbarNavigation.NavigationTab tabInstance;
        private CustomTabNavigation tabNavigation;
        /**
         * Stays null until onCreateView builds it with both the tab and the navigation present.
         */
        private ButtonsAdapter mButtonsAdapter;

        /**
         * The tab travels in the arguments as a Parcelable. The navigation reference is held only
         * in a field, so a fragment that the fragment manager restores has none and shows no
         * buttons.
         */
        public static CustomTabContentFragment newInstance(CustomTabNavigation tabNavigation,
                                                           CustomToolbarNavigation.NavigationTab tabInstance) {
            CustomTabContentFragment fragment = new CustomTabContentFragment();
            Bundle args = new Bundle();
            args.putParcelable("TabInstance", tabInstance);
            fragment.setArguments(args);
            fragment.setTabNavigation(tabNavigation);
            return fragment;
        }

        /**
         * Re-reads the tab's buttons into the existing adapter and redraws. Before the view has an
         * adapter it does nothing, and the adapter exists only when tabInstance is set.
         */
        public void notifyDataSetChanged() {
            if (mButtonsAdapter != null) {
                mButtonsAdapter.buttons = tabInstance.getActionButtons();
                mButtonsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The tab is read back from the arguments, so a recreated fragment still has it.
            if (getArguments() != null) {
                tabInstance = getArguments().getParcelable("TabInstance");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the pager attaches the returned view itself.
            View root = inflater.inflate(R.layout.mosdk_rv_pdf_custom_nav_tab, container, false);
            RecyclerView rvButtonsView = root.findViewById(R.id.action_buttons);
            // Without a tab or navigation the list has no adapter and stays empty.
            if (tabInstance != null && tabNavigation != null) {
                ArrayList<CustomToolbarNavigation.ActionButton> tabButtons = tabInstance
                        .getActionButtons();
                mButtonsAdapter = new ButtonsAdapter(tabNavigation, tabButtons);
                rvButtonsView.setAdapter(mButtonsAdapter);
                rvButtonsView.setLayoutManager(new LinearLayoutManager(container.getContext(),
                        RecyclerView.HORIZONTAL, false));
                // The background is the night color in night mode; in day mode it is the
                // navigation's primary color when a viewer exists, otherwise a fixed light color.
                if (tabNavigation.isNightModeEnabled()) {
                    rvButtonsView.setBackgroundColor(ContextCompat.getColor(getContext(),
                            R.color.mosdk_pdf_viewer_night_mode_controller));
                } else {
                    RhPDFReaderApi viewer = tabNavigation.getViewer();
                    if (viewer != null) {
                        tabNavigation.getPrimaryDarkColor();
                        int navPrimaryId = tabNavigation.getPrimaryColor();
                        rvButtonsView.setBackgroundColor(ContextCompat.getColor(getContext(),navPrimaryId));
                    } else {
                        rvButtonsView.setBackgroundColor(ContextCompat.getColor(getContext(),
                                R.color.mosdk_barely_white_as_view_bg_light));
                    }
                }
            }


            return root;
        }

        public void setTabNavigation(CustomTabNavigation tabNavigation) {
            this.tabNavigation = tabNavigation;
        }
    }

    /**
     * An inner class so that getItem can hand the enclosing navigation to each new fragment.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private CustomToolbarNavigation.NavigationTab[] tabs;

        TabPagerAdapter(FragmentManager fm, CustomToolbarNavigation.NavigationTab[] tabs) {
            super(fm);
            this.tabs = tabs;
        }

        /**
         * Afterwards getCount is 0 and every page is reported as changed.
         */
        void clearTabs() {
            updateTabs(new CustomToolbarNavigation.NavigationTab[0]);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null tab array counts as zero pages.
            return tabs != null ? tabs.length : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on every call; FragmentPagerAdapter calls it only when it
            // finds no fragment stored under the item id.
            CustomToolbarNavigation.NavigationTab tab = tabs[position];
            return CustomTabContentFragment.newInstance(CustomTabNavigation.this, tab);
        }

        @Override
        public long getItemId(int position) {
            // The id goes into the high 32 bits and the modifier into the low 32, and the mask
            // stops a negative modifier from filling the high bits with ones. Example: id 3 with
            // modifier 5 gives 12884901893; with modifier -1 it gives 17179869183.
            CustomToolbarNavigation.NavigationTab tab = tabs[position];
            // FragmentPagerAdapter finds an existing fragment by this id and reuses it instead of
            // calling getItem, so the id and the modifier together decide whether a tab keeps its
            // old fragment. For example, raising the modifier of a tab gives a new item id, so a
            // fresh fragment is built.
            return ((long) tab.getId() << 32) | (tab.getModifier() & 0xffffffffL);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // These titles label the strip's tabs and are the text that the select-by-title event
            // matches.
            return tabs[position].getTitle();
        }

        /**
         * Replaces the array, tells the pager that the set changed, then builds each page's
         * fragment through getItem and asks it to refresh its buttons.
         */
        void updateTabs(CustomToolbarNavigation.NavigationTab[] newTabs) {
            tabs = newTabs;
            notifyDataSetChanged();
            for(int index = 0, count = getCount(); index < count; ++index) {
                Fragment fragment = getItem(index);
                if (fragment instanceof CustomTabContentFragment) {
                    CustomTabContentFragment item = (CustomTabContentFragment) fragment;
                    item.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The button list is replaced from outside by the fragment's notifyDataSetChanged, and
     * getItemCount expects it to be non-null.
     */
    static class ButtonsAdapter extends RecyclerView.Adapter<ButtonViewHolder> {
        private CustomTabNavigation tabNavigation;
        private ArrayList<CustomToolbarNavigation.ActionButton> buttons;

        ButtonsAdapter(CustomTabNavigation tabNavigation, ArrayList<CustomToolbarNavigation.ActionButton> buttons) {
            this.tabNavigation = tabNavigation;
            this.buttons = buttons;
        }

        @Override
        public int getItemCount() {
            return buttons.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ButtonViewHolder holder, int position) {
            CustomToolbarNavigation.ActionButton button = buttons.get(position);
            holder.bind(button);
        }

        @NonNull
        @Override
        public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View buttonView = layoutInflater.inflate(R.layout.mosdk_rv_item_action_drawable_button,
                    parent, false);
            return new ButtonViewHolder(tabNavigation, buttonView);
        }
    }

    /**
     * A holder is reused for different buttons, and spacer buttons change its size and background,
     * so bind restores the saved layout before drawing anything.
     */
    static class ButtonViewHolder extends RecyclerView.ViewHolder {
        private CustomTabNavigation tabNavigation;

        /**
         * 当前绑定的操作按钮
         */
        private CustomToolbarNavigation.ActionButton actionButton;

        /**
         * 操作按钮的选项菜单
         */
        private PopupMenu optionsMenu;

        /**
         * A new LayoutParams copied from the inflated item, so later changes to the live params
         * leave these defaults intact.
         */
        private final RecyclerView.LayoutParams defaultLayoutParams;
        private final Drawable defaultBackground;

        ButtonViewHolder(CustomTabNavigation tabNavigation, View itemView) {
            super(itemView);
            this.tabNavigation = tabNavigation;
            this.defaultLayoutParams = new RecyclerView.LayoutParams(
                    (RecyclerView.LayoutParams) itemView.getLayoutParams());
            this.defaultBackground = itemView.getBackground();
        }

        /**
         * Undoes a spacer's earlier size, margins and background before this holder shows another
         * button.
         */
        private void resetItemLayout() {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.width = defaultLayoutParams.width;
            lp.height = defaultLayoutParams.height;
            lp.topMargin = defaultLayoutParams.topMargin;
            lp.leftMargin = defaultLayoutParams.leftMargin;
            lp.rightMargin = defaultLayoutParams.rightMargin;
            itemView.setBackground(defaultBackground);
        }

        /**
         * The first matching state wins: enabled views get the normal text color and all others
         * get the disabled color.
         */
        private ColorStateList createTextColorStates() {
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_enabled }, // enabled
                    new int[] {-android.R.attr.state_enabled }, // disabled
            };
            int[] colors = new int[]{tabNavigation.getNormalTextColor(),tabNavigation.getDisabledTextColor()};
            return new ColorStateList(states, colors);
        }

        /**
         * The option is null when no entry has the menu item's id. The event carries both the
         * bound button and that option.
         */
        private void handleOptionSelected(MenuItem item) {
            CustomToolbarNavigation.ActionButton.OptionEntry option = findOption(item.getItemId());
            Bundle eventArgs = new Bundle();
            eventArgs.putParcelable("NavButton", actionButton);
            eventArgs.putParcelable("NavButtonOption", option);
            tabNavigation.postInternalPDFContextEvent("InternalEvent.NavButtonOptionAction", eventArgs);
        }

        /**
         * Linear search over the bound button's options; the first entry with a matching id wins.
         */
        private CustomToolbarNavigation.ActionButton.OptionEntry findOption(int id) {
            CustomToolbarNavigation.ActionButton.Options optionEntries = actionButton.getOptions();
            for(CustomToolbarNavigation.ActionButton.OptionEntry oe : optionEntries) {
                if (oe.getId() == id) {
                    return oe;
                }
            }
            return null;
        }

        /**
         * SimpleActionButton draws an icon, a title and an optional options arrow; every other
         * button is laid out as a spacer or a divider.
         */
        void bind(CustomToolbarNavigation.ActionButton buttonModel) {
            this.actionButton = buttonModel;
            resetItemLayout();
            boolean nightMode = tabNavigation.isNightModeEnabled();
            if (buttonModel instanceof SimpleActionButton) {
                SimpleActionButton button = (SimpleActionButton) buttonModel;
                boolean buttonEnabled = button.isEnabled();
                int buttonIdentifier = button.getIcon();
                Drawable icon = null;
                // ContextCompat.getDrawable throws Resources.NotFoundException for an unknown id,
                // and catching Throwable keeps binding going for that or any other failure.
                try {
                    icon = ContextCompat.getDrawable(itemView.getContext(), buttonIdentifier);
                } catch (Throwable parseException) {
                    // no usable icon: the button shows its title only
                }
                if (icon != null) {
                    AppCompatImageView iconView = itemView.findViewById(R.id.mosdk_button_icon);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(icon);
                    AppCompatTextView titleView = itemView.findViewById(R.id.mosdk_button_title);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(buttonModel.getTitle());
                    // Night mode tints icon and title with a shared state-list resource; day mode
                    // builds the list from the navigation's normal and disabled colors.
                    if (nightMode) {
                        titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mosdk_barely_white));
                        ColorStateList tintColor = AppCompatResources
                                .getColorStateList(itemView.getContext(),
                                        R.color.mosdk_assistive_context_menu_states);
                        ImageTint.setImageTint(iconView, tintColor);
                        titleView.setTextColor(tintColor);
                    } else {
                        titleView.setTextColor(tabNavigation.getNormalTextColor());
                        ColorStateList tintColor = createTextColorStates();
                        ImageTint.setImageTint(iconView, tintColor);
                        titleView.setTextColor(tintColor);
                    }
                    // These enabled flags pick the entry of the color state lists set above, so a
                    // disabled button shows the disabled color.
                    iconView.setEnabled(buttonEnabled);
                    titleView.setEnabled(buttonEnabled);
                } else {
                    // Without an icon the title gets a fixed color with no state list, so a
                    // disabled button differs only in its enabled flag.
                    AppCompatImageView iconView = itemView.findViewById(R.id.mosdk_button_icon);
                    iconView.setVisibility(View.GONE);
                    AppCompatTextView titleView = itemView.findViewById(R.id.mosdk_button_title);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(buttonModel.getTitle());
                    titleView.setEnabled(buttonEnabled);
                    titleView.setTextColor(ContextCompat.getColor(itemView.getContext(),
                            nightMode?R.color.mosdk_barely_white:R.color.mosdk_canvas));
                }
                // The same action is set on the ripple and on the wrapper. A disabled button hides
                // the ripple, so it takes no clicks, and clears the wrapper's listener.
                View.OnClickListener performButtonAction = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postButtonAction();
                    }
                };

                View rippleView = itemView.findViewById(R.id.mosdk_action_ripple);
                View layoutWrapper = itemView.findViewById(R.id.mosdk_action_wrapper_layout);
                if (!buttonEnabled) {
                    rippleView.setVisibility(View.GONE);
                    layoutWrapper.setOnClickListener(null);
                } else {
                    rippleView.setVisibility(View.VISIBLE);
                    rippleView.setOnClickListener(performButtonAction);
                    layoutWrapper.setOnClickListener(performButtonAction);
                }

                final AppCompatImageView optionsIcon = itemView.findViewById(R.id.mosdk_button_options_icon);
                CustomToolbarNavigation.ActionButton.Options options = buttonModel.getOptions();
                // The arrow appears only when options exist, and a new PopupMenu anchored to it is
                // created on each bind. Opening the menu shows the expand-less icon, and
                // dismissing it restores expand-more.
                if (options == null || options.isEmpty()) {
                    optionsIcon.setVisibility(View.GONE);
                } else {
                    optionsIcon.setVisibility(View.VISIBLE);
                    optionsMenu = new PopupMenu(itemView.getContext(), optionsIcon);
                    optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            handleOptionSelected(item);
                            return true;
                        }
                    });
                    optionsMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu popupMenu) {
                            optionsIcon.setImageDrawable(ContextCompat
                                    .getDrawable(itemView.getContext(), R.drawable.mosdk_outline_expand_more_24px));
                        }
                    });
                    optionsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            optionsIcon.setImageDrawable(ContextCompat
                                    .getDrawable(itemView.getContext(), R.drawable.mosdk_outline_expand_less_24px));
                            showOptionsMenu();
                        }
                    });
                    // The arrow takes the same enabled and disabled colors as the day-mode titles.
                    ImageTint.setImageTint(optionsIcon, createTextColorStates());
                }
            } else {
                // Every button that is not a SimpleActionButton is cast to SpaceActionButton, and
                // the icon, title and arrow are all hidden.
                itemView.findViewById(R.id.mosdk_button_icon).setVisibility(View.GONE);
                itemView.findViewById(R.id.mosdk_button_title).setVisibility(View.GONE);
                itemView.findViewById(R.id.mosdk_button_options_icon).setVisibility(View.GONE);
                SpaceActionButton buttonSpace = (SpaceActionButton) buttonModel;
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (SpaceActionButton.SpaceType.DIVIDER.equals(buttonSpace.getSpaceType())) {
                    lp.width = UIHelper.convertDpToPx(2);
                    lp.height = UIHelper.convertDpToPx(32);
                    // Half the spacer width, at least 2, becomes each side margin. For example,
                    // width 10 gives 5, while widths 3 and 0 both give 2.
                    int padding = Math.max(2,buttonSpace.getWidth() / 2);
                    lp.topMargin = UIHelper.convertDpToPx(8);
                    lp.leftMargin = padding;
                    lp.rightMargin = padding;
                    if (nightMode) {
                        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.mosdk_canvas_alpha100));
                    } else {
                        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),tabNavigation.getPrimaryDarkColor()));
                    }
                } else {
                    // A plain spacer changes only the width, set to the raw value from getWidth
                    // without dp conversion; the height stays the default restored by
                    // resetItemLayout.
                    itemView.getLayoutParams().width = buttonSpace.getWidth();
                }
            }
        }

        /**
         * Sends the button bound at tap time, so a reused holder reports its latest button.
         */
        private void postButtonAction() {
            Bundle eventArgs = new Bundle();
            eventArgs.putParcelable("NavButton", actionButton);
            tabNavigation.postInternalPDFContextEvent("InternalEvent.NavButtonAction", eventArgs);
        }

        /**
         * The menu is rebuilt from the current options on every open. Each item's id is the option
         * id that findOption later matches, its group and order are its position, and it is
         * enabled per option.
         */
        private void showOptionsMenu() {
            Menu menu = optionsMenu.getMenu();
            menu.clear();
            int index = 0;
            for(CustomToolbarNavigation.ActionButton.OptionEntry oe : actionButton.getOptions()) {
                MenuItem item = menu.add(index, oe.getId(), index, oe.getTitle());
                item.setEnabled(oe.isEnabled());
                ++index;
            }
            optionsMenu.show();
        }
    }
}
