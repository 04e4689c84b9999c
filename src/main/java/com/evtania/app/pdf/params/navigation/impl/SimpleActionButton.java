/*
 * Models a clickable toolbar button with a fixed id, icon resource, title and creation timestamp,
 * plus a mutable enabled flag and a set of option entries. Options live in a SparseArray keyed by
 * option id. They are reached only through the anonymous Options view that getOptions returns,
 * which adds, looks up and iterates them. The button parcels itself field by field, writing each
 * option inline, and the Parcel constructor reads the same sequence back, rebuilding the options
 * through that view.
 */
package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.ActionButton;

import java.util.Iterator;

public class SimpleActionButton implements ActionButton, Parcelable {

    /**
     * Final, so subclasses always report BUTTON.
     */
    @Override
    public final Type getType() {
        return Type.BUTTON;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor exactly: modifier, id, icon, title,
        // enabled, option count, then each option's id, title and enabled state.
        dest.writeLong(this.modifier);
        dest.writeInt(this.id);
        dest.writeInt(this.icon);
        dest.writeString(this.title);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);

        // The count comes from the backing SparseArray, and the loop walks that same array, so the
        // count and the entries written agree.
        dest.writeInt(this.options.size());
        for (Iterator<OptionEntry> iterator = getOptions().iterator(); iterator.hasNext(); ) {
            OptionEntry entry = iterator.next();
            dest.writeInt(entry.getId());
            dest.writeString(entry.getTitle());
            dest.writeByte(entry.isEnabled() ? (byte) 1 : (byte) 0);
        }
    }

    public SimpleActionButton(int id, int drawable, String title) {
        this.id = id;
        this.icon = drawable;
        this.title = title;
        // Creation time from System.nanoTime(); the Parcel constructor restores the written value
        // instead of taking a new one.
        this.modifier = System.nanoTime();
    }

    /**
     * Buttons built without this constructor start enabled, since the field defaults to true.
     */
    public SimpleActionButton(int id, int drawable, String title, boolean enable) {
        this(id, drawable, title);
        this.enabled = enable;
    }

    protected SimpleActionButton(Parcel in) {
        this.modifier = in.readLong();
        this.id = in.readInt();
        this.icon = in.readInt();
        this.title = in.readString();
        this.enabled = in.readByte() != 0;

        final int optionsSize = in.readInt();
        // A count of zero or less reads no options.
        if (optionsSize > 0) {
            for (int i = 0; i < optionsSize; i++) {
                // Options read back go through add(key, val, enabled), keeping their enabled state.
                this.getOptions().add(in.readInt(), in.readString(), in.readByte() != 0);
            }
        }
    }

    /**
     * Typed on ActionButton but always builds a SimpleActionButton.
     */
    public static final Creator<ActionButton> CREATOR = new Creator<ActionButton>() {
        @Override
        public SimpleActionButton createFromParcel(Parcel source) {
            return new SimpleActionButton(source);
        }

        @Override
        public SimpleActionButton[] newArray(int size) {
            return new SimpleActionButton[size];
        }
    };

    @Override
    public int getIcon() {
        return this.icon;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public long getModifier() {
        return this.modifier;
    }

    @Override
    public Options getOptions() {
        return OptionsImpl;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * Adding an existing option id replaces that entry, and iteration follows ascending id order.
     */
    private SparseArray<OptionEntryImpl> options = new SparseArray<>();

    private final int icon;
    private final int id;
    private final String title;
    private final long modifier;
    private boolean enabled = true;

    /**
     * getOptions returns this same instance on every call, so changes made through it alter this
     * button's options.
     */
    private Options OptionsImpl = new Options() {

        @Override
        public void add(int key, String val) {
            options.put(key, new OptionEntryImpl(key, val));
        }

        @Override
        public void add(int key, String val, boolean enabled) {
            options.put(key, new OptionEntryImpl(key, val, enabled));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <OE extends OptionEntry> OE get(int index) {
            return (OE) options.get(index);
        }

        @Override
        public boolean isEmpty() {
            return options.size() == 0;
        }

        @Override
        public Iterator<OptionEntry> iterator() {
            return new Iterator<OptionEntry>() {
                // next() reads valueAt(i) with no bound check, so callers must test hasNext first.
                int i = 0;

                @Override
                public boolean hasNext() {
                    // The size is reread on each call rather than fixed when the iterator is made.
                    return !(options.size() == 0 || i >= options.size());
                }

                @Override
                public OptionEntry next() {
                    return options.valueAt(i++);
                }
            };
        }
    };

    /**
     * Option entry with an id, title and enabled flag. Its own parcel layout is the same id, title
     * and enabled byte that SimpleActionButton writes inline for each option, though the button
     * reads options back through add rather than this constructor.
     */
    static class OptionEntryImpl implements OptionEntry {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        }

        /**
         * The two-argument form starts enabled.
         */
        OptionEntryImpl(int key, String val) {
            this.id = key;
            this.title = val;
            this.enabled = true;
        }

        OptionEntryImpl(int key, String val, boolean enabled) {
            this.id = key;
            this.title = val;
            this.enabled = enabled;
        }

        protected OptionEntryImpl(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.enabled = in.readByte() != 0;
        }

        public static final Creator<OptionEntryImpl> CREATOR = new Creator<OptionEntryImpl>() {
            @Override
            public OptionEntryImpl createFromParcel(Parcel source) {
                return new OptionEntryImpl(source);
            }

            @Override
            public OptionEntryImpl[] newArray(int size) {
                return new OptionEntryImpl[size];
            }
        };

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        final int id;
        final String title;
        private boolean enabled;

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            return "OptionEntryImpl{" +
                    "key=" + id +
                    ", val='" + title + '\'' +
                    ", enabled=" + enabled +
                    '}';
        }
    }
}
