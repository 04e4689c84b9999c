/*
 * Data holder for one row of the signature details list: an icon resource, an optional title, a
 * details text and a warning flag that can be set in chained style after construction.
 */
package com.evtania.app.pdf.viewer.signaturedetails;

class DetailItem {
    private final int icon;
    private final String title;
    private final String details;
    private boolean warning;

    /**
     * Leaves the title null, which makes DetailsViewHolder.bind render the item as a single-line
     * entry.
     */
    DetailItem(int icon, String details) {
        this(icon, null, details);
    }

    public DetailItem setWarning(boolean warning) {
        this.warning = warning;
        return this;
    }

    int getIcon() {
        return icon;
    }

    String getTitle() {
        return title;
    }

    public boolean isWarning() {
        return warning;
    }

    String getDetails() {
        return details;
    }

    DetailItem(int icon, String title, String details) {
        this.icon = icon;
        this.title = title;
        this.details = details;
    }
}
