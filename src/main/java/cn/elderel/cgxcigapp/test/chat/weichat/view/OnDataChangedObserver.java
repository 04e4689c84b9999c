package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.database.DataSetObserver;

/**
 * Calls onDataChanged whenever the list adapter's data changes or goes away.
 */
public abstract class OnDataChangedObserver extends DataSetObserver {
    protected abstract void onDataChanged();

    @Override
    public void onChanged() {
        onDataChanged();
    }

    @Override
    public void onInvalidated() {
        onDataChanged();
    }
}
