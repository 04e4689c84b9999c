package cn.elderel.cgxcigapp.test.chat.flowlayoutmanager;

/**
 * Holds the current state of a layout calculation.
 * When a separate state is needed, this context should be cloned.
 */

public class LayoutContext {
    public FlowLayoutOptions layoutOptions;
    public int currentLineItemCount;

    public static LayoutContext clone(LayoutContext flowLayoutContext) {
        LayoutContext result = new LayoutContext();

        result.currentLineItemCount = flowLayoutContext.currentLineItemCount;
        result.layoutOptions = FlowLayoutOptions.clone(flowLayoutContext.layoutOptions);

        return result;
    }

    /**
     * Keeps the given options without copying, so later changes to them show through. The line
     * count starts at zero; clone when separate state is needed.
     */
    public static LayoutContext fromLayoutOptions(FlowLayoutOptions flowOptions) {
        LayoutContext result = new LayoutContext();

        result.layoutOptions = flowOptions;

        return result;
    }
}
