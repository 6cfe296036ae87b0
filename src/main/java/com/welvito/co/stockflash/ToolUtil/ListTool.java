package com.welvito.co.stockflash.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class ListTool {

    /**
     * Consecutive pages of at most size elements: 23 elements in pages of 10 give 10, 10, 3.
     */
    public static <T> List<List<T>> chopped(List<T> list, final int size) {
        List<List<T>> parts = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            parts.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return parts;
    }
}
