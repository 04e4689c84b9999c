/*
 * Shows a two-level menu passed in the intent extras, reports taps and switch toggles as events,
 * and accepts live updates to single items. postOnPermissionsGranted reads the
 * PDFAssistiveTouchMenu, mapMenu turns it into root entries plus a SparseArray of child arrays
 * keyed by parent id, and the adapter shows whichever array is in currentEntries. A tap on an item
 * with children swaps the adapter to the child array and clears mRootLevel. A tap on a leaf
 * finishes the activity. Back and the home button restore the root array through
 * handleSubMenuReturn.
 */
package com.evtania.app.pdf.viewer.component.assistive;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.base.event.EventReceiver;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.params.assistive.event.PDFAssistiveTouchMenuItemClickedEvent;
import com.evtania.app.pdf.params.assistive.event.PDFAssistiveTouchMenuItemSwitchedEvent;

public class PDFAssistiveTouch extends UICompatActivity {

    /**
     * Extras key under which the caller puts the PDFAssistiveTouchMenu parcelable;
     * postOnPermissionsGranted finishes the activity when it is absent.
     */
    public static final String ARG_MENU = "menu";

    /**
     * Same array reference the adapter holds (rootEntries or one subEntries value), so edits to
     * its entries show after a notify without calling setMenu.
     */
    private PDFAssistiveTouchMenuAdapter.MenuEntry[] currentEntries;
    private PDFAssistiveTouchMenuAdapter mMenuAdapter;
    private RecyclerView mRecyclerView;
    private PDFAssistiveTouchMenuAdapter.MenuEntry[] rootEntries;
    private PDFAssistiveTouchMenu mPDFAssistiveTouchMenu;
    private EventBroadcaster mEvtPoster;
    private EventReceiver mEvtReceiver;
    /**
     * Only root ids whose menu has items get a key here, so a null from get means the clicked
     * entry has no sub level.
     */
    private SparseArray<PDFAssistiveTouchMenuAdapter.MenuEntry[]> subEntries = new SparseArray<>();
    private boolean mRootLevel = true;

    /**
     * Both the broadcaster and the receiver are built with this prefix; a missing intent, missing
     * extras or missing key all give the default.
     */
    private String getEventPrefix(){
        if(getIntent() != null){
            Bundle args = getIntent().getExtras();
            if(args != null){
                return args.getString("events.prefix", "");
            }
        }
        return "";
    }

    /**
     * Returns true and consumes the action only while a sub level is shown, restoring the root
     * array, the menu title and the menu icon. At root it returns false so callers fall back to
     * default handling. The full notify is needed because the whole backing array is swapped.
     */
    @SuppressLint("NotifyDataSetChanged")
    private boolean handleSubMenuReturn() {
        if (!mRootLevel) {
            mRootLevel = true;
            currentEntries = rootEntries;
            mMenuAdapter.setMenu(currentEntries);
            mMenuAdapter.notifyDataSetChanged();
            getSupportActionBar().setTitle(mPDFAssistiveTouchMenu.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.mosdk_baseline_menu_24px));

            return true;
        }
        return false;
    }

    /**
     * Runs once at the end of setup and again from the switch handler whenever the receiver is not
     * registered; each call replaces both mEvtPoster and mEvtReceiver.
     */
    private void initializeEvtListeners() {
        String prefix = getEventPrefix();
        mEvtPoster = new EventBroadcaster(prefix);
        mEvtReceiver = new EventReceiver(prefix);
        // Messages must pass accept before onReceiveInternalMessage runs, which then checks sender
        // and event code and ignores any payload that is not a PDFAssistiveTouchMenu.Menu.
        mEvtReceiver.register(this, new InternalMessageListener() {
            @Override
            public boolean accept(String eventTarget, String sender) {
                return "InternalEvent.PDFAssistiveMenuSourceInvalidate".equals(sender);
            }

            @Override
            public void onReceiveInternalMessage(String eventTarget, String sender, String evtCode, Bundle evtParams) {
                if("InternalEvent.PDF".equals(sender) &&
                        "InternalEvent.PDFAssistiveMenuSourceInvalidate".equals(evtCode)){
                    Parcelable parcelable = evtParams.getParcelable("AssistiveMenuSource");
                    if(parcelable instanceof PDFAssistiveTouchMenu.Menu){
                        PDFAssistiveTouchMenu.Menu menu = (PDFAssistiveTouchMenu.Menu)parcelable;
                        handleMenuSourceUpdate(menu);
                    }
                }
            }
        });
    }

    /**
     * Maps only one level of nesting: items of a sub item are not read. Example: a root menu with
     * id 5 and three items gives rootEntries[i] with parentId -1 and id 5, and subEntries key 5
     * holding three entries whose parentId is 5.
     */
    private void mapMenu() {
        rootEntries = new PDFAssistiveTouchMenuAdapter.MenuEntry[mPDFAssistiveTouchMenu.size()];
        for (int i = 0; i < mPDFAssistiveTouchMenu.size(); i++) {
            PDFAssistiveTouchMenu.Menu menu = mPDFAssistiveTouchMenu.indexOf(i);
            // root entries have no parent
            rootEntries[i] = new PDFAssistiveTouchMenuAdapter.MenuEntry(-1, menu.getId(), menu.getTitle(),
                    menu.getIcon(), menu.getDescription(), menu.isCheckable(), menu.isChecked(),
                    menu.getCheckMark(), menu.isDisabled());

            // Leaf menus get no subEntries key, which is what makes a click on them close the
            // activity.
            if (menu.getItems().length != 0) {
                subEntries.delete(menu.getId());

                int len = menu.getItems().length;
                PDFAssistiveTouchMenuAdapter.MenuEntry[] submenus = new PDFAssistiveTouchMenuAdapter.MenuEntry[len];
                for (int j = 0; j < menu.getItems().length; j++) {
                    PDFAssistiveTouchMenu.Menu subMenu = menu.getItems()[j];
                    submenus[j] = new PDFAssistiveTouchMenuAdapter.MenuEntry(menu.getId(), subMenu.getId(),
                            subMenu.getTitle(), subMenu.getIcon(), subMenu.getDescription(),
                            subMenu.isCheckable(), subMenu.isChecked(), subMenu.getCheckMark(),
                            subMenu.isDisabled());
                }
                subEntries.put(menu.getId(), submenus);
            }
        }
    }

    /**
     * Matches by id only among currentEntries and stops at the first match, so an update for an
     * item on the level not shown changes nothing. Fields are copied into the existing entry
     * rather than replacing it, keeping the adapter's array reference valid. Returns early when
     * called before setup has built the entries.
     */
    public void handleMenuSourceUpdate(PDFAssistiveTouchMenu.Menu menu){
        if(menu == null || currentEntries== null){
            return;
        }

        for (PDFAssistiveTouchMenuAdapter.MenuEntry currentEntry : currentEntries) {
            if (currentEntry.id == menu.getId()) {
                currentEntry.disabled = menu.isDisabled();
                currentEntry.title = menu.getTitle();
                currentEntry.description = menu.getDescription();
                currentEntry.icon = menu.getIcon();
                currentEntry.checkable = menu.isCheckable();
                currentEntry.checkMark = menu.getCheckMark();
                currentEntry.checked = menu.isChecked();

                // The refresh runs 200 ms later on the RecyclerView's message queue, not inside
                // this call.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMenuAdapter.notifyDataSetChanged();
                    }
                }, 200);
                break;
            }
        }

    }
    /**
     * The first back press from a sub level returns to root; only at root does the default back
     * handling run.
     */
    @Override
    public void onBackPressed() {
        if (handleSubMenuReturn()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Null when setup finished early because no menu was passed.
        if (mEvtReceiver != null) {
            mEvtReceiver.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // At root the home button falls through to super, so the menu icon shown there has no
        // handling in this method.
        if (android.R.id.home == item.getItemId()) {
            if (handleSubMenuReturn()) {
                return true;
            }
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void postOnPermissionsDenied() {

    }

    /**
     * Order matters: the toolbar must be the support action bar before it is configured, the menu
     * must be read before mapMenu, and mapMenu must fill rootEntries before the adapter is built
     * from currentEntries. The listeners are registered last.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {
        setContentView(R.layout.mosdk_activity_assistive_context_menu);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                mPDFAssistiveTouchMenu = bundle.getParcelable(ARG_MENU);
            }
        }

        // Finishing here skips creating the receiver, which is why onDestroy checks mEvtReceiver
        // for null.
        if (null == mPDFAssistiveTouchMenu) {
            Log.w("ExampleVendor", "没有菜单项");
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mPDFAssistiveTouchMenu.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.mosdk_baseline_menu_24px));
        }

        mapMenu();

        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(PDFAssistiveTouch.this));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(PDFAssistiveTouch.this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(PDFAssistiveTouch.this, R.drawable.mosdk_default_divider);
        itemDecoration.setDrawable(dividerDrawable);
        mRecyclerView.addItemDecoration(itemDecoration);

        currentEntries = rootEntries;
        mMenuAdapter = new PDFAssistiveTouchMenuAdapter(currentEntries) {
            @Override
            protected void onMenuClicked(PDFAssistiveTouchMenuAdapter.MenuEntry menu) {
                if(menu.disabled){
                    return;
                }

                Bundle data = new Bundle();
                PDFAssistiveTouchMenuItemClickedEvent clickedEvent = new PDFAssistiveTouchMenuItemClickedEvent(
                        menu.parentId,
                        menu.id,
                        menu.title
                );
                data.putParcelable("AssistiveMenuSource", clickedEvent);
                mEvtPoster.sendPdfEvent(
                        PDFAssistiveTouch.this,
                        "InternalEvent.PDFAssistiveMenuItemClicked",
                        data);


                // The lookup uses the clicked entry's id alone, whatever level the entry is on.
                PDFAssistiveTouchMenuAdapter.MenuEntry[] subMenu = subEntries.get(menu.id);
                if (subMenu != null && subMenu.length > 0) {
                    currentEntries = subMenu;
                    mRootLevel = false;
                    mMenuAdapter.setMenu(subMenu);
                    mMenuAdapter.notifyDataSetChanged();

                    getSupportActionBar().setTitle(menu.title);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // The arrow icon marks the sub level; handleSubMenuReturn puts the menu icon
                    // back.
                    getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(PDFAssistiveTouch.this, R.drawable.mosdk_arrow_left));
                } else {
                    finish();
                }
            }

            @Override
            protected void onMenuSwitcherClicked(PDFAssistiveTouchMenuAdapter.MenuEntry menu) {
                for (PDFAssistiveTouchMenuAdapter.MenuEntry currentEntry : currentEntries) {
                    if (currentEntry.id == menu.id) {
                        currentEntry.checked = menu.checked;
                    }
                }
                // Re-creates the receiver and poster if registration was lost, before mEvtPoster
                // is used below.
                if(!EventReceiver.isRegistered(PDFAssistiveTouch.this, mEvtReceiver)){
                    initializeEvtListeners();
                }

                Bundle data = new Bundle();
                PDFAssistiveTouchMenuItemSwitchedEvent switchedEvent = new PDFAssistiveTouchMenuItemSwitchedEvent(
                        menu.parentId,
                        menu.id,
                        menu.title,
                        menu.checked
                );
                data.putParcelable("AssistiveMenuSource", switchedEvent);
                mEvtPoster.sendPdfEvent(
                        PDFAssistiveTouch.this,
                        "InternalEvent.PDFAssistiveMenuItemClicked",
                        data);
            }
        };

        mRecyclerView.setAdapter(mMenuAdapter);
        // Setup ends by registering the event listeners, so a menu update sent earlier in setup is
        // not received.
        mMenuAdapter.notifyDataSetChanged();

        initializeEvtListeners();
    }


    @Override
    protected String getViewNameForTheme() {
        return "PDFAssistiveTouch";
    }
}
