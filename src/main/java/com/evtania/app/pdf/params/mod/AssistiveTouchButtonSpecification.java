/*
 * Describes the assistive touch button as width, height, icon drawable resource and view
 * visibility. These are kept as ints and sent through a Parcel in that order. The width and height
 * setters turn positive dp values into pixels and store other values unchanged. The three-argument
 * constructor, which defaultButton uses, stores its values without any conversion. The visibility
 * setter allows only the three View constants.
 */
package com.evtania.app.pdf.params.mod;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.utils.DensityUtils;

public class AssistiveTouchButtonSpecification implements Parcelable {
    private int width;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int icon = R.drawable.mosdk_dark_dot_24px;
    private int visibility;

    /**
     * Builds a 48 by 48 button with the mosdk_dark_dot_24px icon; because it goes through the
     * three-argument constructor, the 48s are stored as given and visibility starts as View.GONE.
     */
    public static AssistiveTouchButtonSpecification defaultButton() {
        return new AssistiveTouchButtonSpecification(
                48,
                48,
                R.drawable.mosdk_dark_dot_24px);
    }

    /**
     * Width becomes WRAP_CONTENT here and height gets it from its initializer; visibility stays 0,
     * which is View.VISIBLE.
     */
    public AssistiveTouchButtonSpecification() {
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getHeight() {
        return height;
    }

    public int getIcon() {
        return icon;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        // Positive values are taken as dp and converted using the system Resources; zero and
        // negatives are kept, so setHeight(ViewGroup.LayoutParams.WRAP_CONTENT) stores -2
        // unchanged.
        if(height>0){
            this.height = DensityUtils.dpToPx(Resources.getSystem(), height);
        }else{
            this.height = height;
        }

    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setVisibility(int visibility) {
        // Any other value falls back to GONE; for example, setVisibility(5) stores View.GONE.
        if(      View.GONE == visibility
                || View.INVISIBLE == visibility
                || View.VISIBLE == visibility){
            this.visibility = visibility;
        }else{
            this.visibility = View.GONE;
        }
    }

    public void setWidth(int width) {
        if(width>0){
            this.width = DensityUtils.dpToPx(Resources.getSystem(), width);
        }else{
            this.width = width;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.icon);
        dest.writeInt(this.visibility);
    }

    public AssistiveTouchButtonSpecification(int width, int height, int icon) {
        this.width = width;
        this.height = height;
        this.icon = icon;
        this.visibility = View.GONE;
    }

    protected AssistiveTouchButtonSpecification(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.icon = in.readInt();
        this.visibility = in.readInt();
    }

    public static final Parcelable.Creator<AssistiveTouchButtonSpecification> CREATOR = new Parcelable.Creator<AssistiveTouchButtonSpecification>() {
        @Override
        public AssistiveTouchButtonSpecification createFromParcel(Parcel source) {
            return new AssistiveTouchButtonSpecification(source);
        }

        @Override
        public AssistiveTouchButtonSpecification[] newArray(int size) {
            return new AssistiveTouchButtonSpecification[size];
        }
    };
}
