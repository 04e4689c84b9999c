package cn.elderel.cgxcigapp.test.chat.weichat.sortlist;

/**
 * An item of a list sorted by the first letter of its name ("#" for a name that doesn't start
 * with a Latin letter).
 */
public class BaseSortModel<T> {
    public T bean;
    private String firstLetter;

    public BaseSortModel(T bean, String firstLetter) {
        this.bean = bean;
        this.firstLetter = firstLetter;
    }

    public T getBean() {
        return bean;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
