package com.evtania.app.pdf.params;

public enum PDFViewMode {

    /**
     * 只读模式，不允许执行任何编辑属性的变换操作
     */
    READ_ONLY(-1),

    /**
     * 阅读模式
     */
    READ(0),

    /**
     * 编辑模式
     */
    CONTENT(1),

    /**
     * @deprecated 标识写模式，可以手写签名，建议直接使用 {@link PDFViewMode#TEXT_ANNOTATE}/{@link PDFViewMode#PEN_ANNOTATE}/{@link PDFViewMode#IMAGE_ANNOTATE}
     */
    @Deprecated
    WRITE(2),

    /**
     * 标识写模式，可以手写签名， Deprecated, 参考 {@link PDFViewMode#WRITE}
     */
    @Deprecated
    ANNOTATE(2),

    /**
     * 标识手写批注模式
     */
    PEN_ANNOTATE(2),

    /**
     * 键盘输入批注模式
     */
    TEXT_ANNOTATE(4),

    /**
     * 插入图片批注
     */
    IMAGE_ANNOTATE(5),

    /**
     * 签署模式
     */
    SIGN(3);

    private int value;

    PDFViewMode(int value) {
        this.value = value;
    }

    /**
     * If no match for the specified query, {@link PDFViewMode#READ} is returned.
     * <p>
     * Limitations: Only <b>readOnly</b> are supported currently, case ignored.
     *
     * @param query
     *
     * @return
     */
    public static PDFViewMode fromString(final String query) {
        if (null != query && "readonly".equals(query.toLowerCase().trim())) {
            return PDFViewMode.READ_ONLY;
        }

        return PDFViewMode.READ;
    }

    public static PDFViewMode fromValue(int value) {
        if (1 == value) {
            return CONTENT;
        } else if (2 == value) {
            return PEN_ANNOTATE;
        } else if (3 == value) {
            return SIGN;
        } else if (4 == value) {
            return TEXT_ANNOTATE;
        } else if (5 == value) {
            return IMAGE_ANNOTATE;
        } else if (0 == value) {
            return READ;
        } else {
            return READ_ONLY;
        }
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(name())
                .append("(")
                .append(value)
                .append(")");

        return builder.toString();
    }

}
