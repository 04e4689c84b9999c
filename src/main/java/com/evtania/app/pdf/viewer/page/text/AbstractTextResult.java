/*
 * Generic base for one text hit result: a subclass supplies the value, hasValue is true only when
 * that value is non-null, and the absolute flag is fixed when the result is built.
 */
package com.evtania.app.pdf.viewer.page.text;

/**
 * 抽象文字命中结果模型基类
 */
public abstract class AbstractTextResult<T> {

    private boolean absolute;

    public AbstractTextResult(final boolean absolute) {
        this.absolute = absolute;
    }

    public abstract T getValue();

    public boolean hasValue() {
        return getValue() != null;
    }

    public boolean isAbsolute() {
        return absolute;
    }
}
