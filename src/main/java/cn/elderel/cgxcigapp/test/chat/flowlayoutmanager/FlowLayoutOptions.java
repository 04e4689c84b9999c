package cn.elderel.cgxcigapp.test.chat.flowlayoutmanager;

/**
 * Options for a flow layout.
 * - {@link FlowLayoutOptions#alignment} - how items are aligned
 * - {@link FlowLayoutOptions#itemsPerLine} - maximum items per line,
 * {@link FlowLayoutOptions#ITEM_PER_LINE_NO_LIMIT} means no limit
 */
public class FlowLayoutOptions {

    public static final int ITEM_PER_LINE_NO_LIMIT = 0;

    public Alignment alignment = Alignment.LEFT;
    public int itemsPerLine = ITEM_PER_LINE_NO_LIMIT;

    /**
     * Copies both fields into a new instance, so changing the copy leaves the source untouched;
     * alignment is an enum constant and can be shared.
     */
    public static FlowLayoutOptions clone(FlowLayoutOptions layoutOptions) {
        FlowLayoutOptions result = new FlowLayoutOptions();

        result.alignment = layoutOptions.alignment;
        result.itemsPerLine = layoutOptions.itemsPerLine;

        return result;
    }
}
