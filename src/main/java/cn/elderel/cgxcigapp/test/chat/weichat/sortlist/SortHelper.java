package cn.elderel.cgxcigapp.test.chat.weichat.sortlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Sorts items by the first letter of their names, A to Z, then "#".
 */
public class SortHelper {

    /**
     * The items as sorted models; existMap gets, for each first letter, how many items have it
     * (the side bar shows which letters are there).
     */
    public static <T> List<BaseSortModel<T>> toSortedModelList(List<T> items, Map<String, Integer> existMap, Function<T, String> name) {
        List<BaseSortModel<T>> list = new ArrayList<>();
        for (T item : items) {
            String letter = firstLetter(name.apply(item));
            existMap.merge(letter, 1, Integer::sum);
            list.add(new BaseSortModel<>(item, letter));
        }
        Collections.sort(list, (a, b) -> {
            String la = a.getFirstLetter();
            String lb = b.getFirstLetter();
            if (!la.equals(lb)) {
                return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
            }
            return String.valueOf(name.apply(a.getBean())).compareTo(String.valueOf(name.apply(b.getBean())));
        });
        return list;
    }

    private static String firstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        String first = name.substring(0, 1).toUpperCase(Locale.ROOT);
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }
}
