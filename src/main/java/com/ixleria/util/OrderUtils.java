package com.ixleria.util;

import com.ixleria.beans.IOrderable;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders IOrderables by their place-before and place-after lists.
 */
public class OrderUtils {
    /**
     * Returns a new list of the given items, each placed before the items whose order key is
     * in its place-before list and after those whose order key is in its place-after list.
     * Ids that no item has are ignored. Items keep their given order where nothing else is
     * asked: an item asking to be before others takes the place just before the first of them,
     * one asking to be after others the place just after the last of them, and of the items
     * that may come next the one with the earliest place comes next. When a cycle leaves no
     * such item, the rest follow in their given order.
     */
    public static List order(List orderables) {
        int n = orderables.size();
        // first[i][j]: item i must come before item j. place[i]: twice the index of the place
        // item i asks for, one less or more to stand just before or after its target; moved[i]:
        // a target has set it, so its own index no longer counts.
        boolean[][] first = new boolean[n][n];
        int[] place = new int[n];
        boolean[] moved = new boolean[n];
        for (int i = 0; i < n; i++) {
            place[i] = 2 * i;
        }
        for (int i = 0; i < n; i++) {
            if (!(orderables.get(i) instanceof IOrderable)) {
                continue;
            }
            IOrderable a = (IOrderable) orderables.get(i);
            for (int j = 0; j < n; j++) {
                if (i == j || !(orderables.get(j) instanceof IOrderable)) {
                    continue;
                }
                String key = ((IOrderable) orderables.get(j)).getOrderKey();
                if (key == null) {
                    continue;
                }
                if (a.getPlaceBeforeList() != null && a.getPlaceBeforeList().contains(key)) {
                    first[i][j] = true;
                    place[i] = moved[i] ? Math.min(place[i], 2 * j - 1) : 2 * j - 1;
                    moved[i] = true;
                }
                if (a.getPlaceAfterList() != null && a.getPlaceAfterList().contains(key)) {
                    first[j][i] = true;
                    place[i] = moved[i] ? Math.max(place[i], 2 * j + 1) : 2 * j + 1;
                    moved[i] = true;
                }
            }
        }
        List result = new ArrayList(n);
        boolean[] taken = new boolean[n];
        for (int count = 0; count < n; count++) {
            int next = -1;
            for (int i = 0; i < n; i++) {
                boolean free = !taken[i] && (next == -1 || place[i] < place[next]);
                for (int j = 0; j < n && free; j++) {
                    free = taken[j] || !first[j][i];
                }
                if (free) {
                    next = i;
                }
            }
            if (next == -1) {
                // a cycle: the rest stay in their given order
                for (int i = 0; i < n; i++) {
                    if (!taken[i]) {
                        result.add(orderables.get(i));
                    }
                }
                break;
            }
            taken[next] = true;
            result.add(orderables.get(next));
        }
        return result;
    }
}
