/*
 * Describes the navigation bar as a button direction plus a preferText flag; plain() gives START
 * and false. The no-argument constructor leaves the direction null. In a Parcel the direction is
 * written as its enum ordinal, with -1 for null, followed by one byte for the flag.
 */
package com.evtania.app.pdf.params.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationBarSpecification implements Parcelable {
    public enum ButtonsDirection {
        START(1),
        END(2);

        private int value;

        ButtonsDirection(int value) {
            this.value = value;
        }

        /**
         * Maps 1 to START and every other int, such as 0, 2 or -1, to END, so it never returns
         * null.
         */
        public static ButtonsDirection fromValue(int value){
            if(value == 1){
                return START;
            }
            return END;
        }

    }

    private ButtonsDirection buttonsDirection;

    private boolean preferText;

    public static NavigationBarSpecification plain(){
        return new NavigationBarSpecification(
                ButtonsDirection.START,
                false
        );
    }

    public NavigationBarSpecification() {
    }

    public ButtonsDirection getButtonsDirection() {
        return buttonsDirection;
    }

    public boolean isPreferText() {
        return preferText;
    }

    public void setButtonsDirection(ButtonsDirection buttonsDirection) {
        this.buttonsDirection = buttonsDirection;
    }

    public void setPreferText(boolean preferText) {
        this.preferText = preferText;
    }

    @Override
    public String toString() {
        return "NavigationBarSpecification{" +
                "buttonsDirection=" + buttonsDirection +
                ", preferText=" + preferText +
                '}';
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, not the value field: START is written as 0, END as 1 and null as -1;
        // reordering the constants would change what a written Parcel decodes to.
        dest.writeInt(this.buttonsDirection == null ? -1 : this.buttonsDirection.ordinal());
        dest.writeByte(this.preferText ? (byte) 1 : (byte) 0);
    }

    public NavigationBarSpecification(ButtonsDirection buttonsDirection, boolean preferText) {
        this.buttonsDirection = buttonsDirection;
        this.preferText = preferText;
    }

    protected NavigationBarSpecification(Parcel in) {
        int tmpButtonsDirection = in.readInt();
        // Indexes values() by the number read, so 1 gives END; any number other than -1, 0 or 1
        // would throw ArrayIndexOutOfBoundsException.
        this.buttonsDirection = tmpButtonsDirection == -1 ? null : ButtonsDirection.values()[tmpButtonsDirection];
        this.preferText = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NavigationBarSpecification> CREATOR = new Parcelable.Creator<NavigationBarSpecification>() {
        @Override
        public NavigationBarSpecification createFromParcel(Parcel source) {
            return new NavigationBarSpecification(source);
        }

        @Override
        public NavigationBarSpecification[] newArray(int size) {
            return new NavigationBarSpecification[size];
        }
    };
}
