package com.telnono.quanmin.app.utils;

import com.telnono.quanmin.app.server.bean.SortModel;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter A-Z, with "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        boolean other1 = l1.equals("#");
        boolean other2 = l2.equals("#");
        if (other1 && other2) {
            return 0;
        } else if (other1) {
            return 1;
        } else if (other2) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
