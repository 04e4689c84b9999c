/*
 * Declares the contract for a customizable PDF toolbar. A navigation holds a tab creator and a PDF
 * view context and can announce that a tab changed. Each tab holds a list of action buttons, and a
 * button may carry option entries. Buttons and option entries share a mutable enabled flag through
 * Accessible, and tabs and buttons are Parcelable, so the whole tree can be written to a Parcel or
 * Bundle and rebuilt.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFViewContext;

import java.util.ArrayList;
import java.util.Iterator;

public interface CustomToolbarNavigation {

    /**
     * Parcelable item with a mutable enabled flag; action buttons and option entries both extend
     * it.
     */
    interface Accessible extends Parcelable {
        boolean isEnabled();

        void setEnabled(boolean enabled);
    }

    interface ActionButton extends Accessible {

        /**
         * 枚举：操作项的类型.
         */
        enum Type {
            /**
             * 普通按钮
             */
            BUTTON(1),
            /***
             *  空白区域
             */
            SPACE(2),
            /**
             * 竖线分隔符
             */
            VERTICAL_DIVIDER(3);
            /**
             * Numeric code of the type; fromValue maps codes back to constants.
             */
            private final int value;

            Type(int value) {
                this.value = value;
            }

            /**
             * Any code other than 1 or 2 falls through to VERTICAL_DIVIDER. A code of 3 gives it,
             * but so do 0 or 9, so an unknown code is never rejected.
             */
            static Type fromValue(int val) {
                switch (val) {

                    case 1:
                        return BUTTON;
                    case 2:
                        return SPACE;
                    case 3:
                    default:
                        return VERTICAL_DIVIDER;

                }
            }
        }

        /***
         * 操作项选项容器的选项条目.
         */
        interface OptionEntry extends Accessible {
            int getId();

            String getTitle();
        }

        /**
         * Options attached to one button, each added under an int key with a title and optionally
         * an enabled state.
         */
        interface Options extends Iterable<OptionEntry> {
            void add(int key, String val);

            void add(int key, String val, boolean enabled);

            <OE extends OptionEntry> OE get(int index);

            boolean isEmpty();

            Iterator<OptionEntry> iterator();
        }


        int getIcon();

        int getId();

        long getModifier();

        <O extends Options> O getOptions();

        String getTitle();

        Type getType();
    }

    /**
     * NavigationTab 容器.
     */
    interface NavigationTab extends Parcelable {
        <AB extends ActionButton> AB addActionButton(AB actionButton);

        <AB extends ActionButton> ArrayList<AB> getActionButtons();

        /**
         * @return 获取ID
         */
        int getId();

        /**
         * @return 修改时间
         */
        long getModifier();

        /**
         * @return 获取标题
         */
        String getTitle();
    }

    <TC extends DefaultNavigationTabCreator> void createFrom(TC tabCreator);

    <TC extends DefaultNavigationTabCreator> TC getTabCreator();

    <VC extends PDFViewContext> VC getViewContext();

    <T extends NavigationTab> void notifyTabChanged(T tab);
}
