/*
 * Checks how RoomAdapter.toggleSelection behaves in each selection mode. getSelectedIds reports
 * row positions, not the ids stored in the rows.
 */
package com.rensavio.va.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Row selection: single mode (private room list) and multi mode (create-room member grid). */
@RunWith(RobolectricTestRunner.class)
public class RoomAdapterTest {
    /**
     * Builds a fresh adapter with three rows for each test, so no selection carries over from one
     * test to the next.
     */
    static RoomAdapter adapter(boolean single) {
        RoomAdapter adapter = new RoomAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(List.of(10001L, 10002L, 10003L)));
        adapter.setSelectMode(single);
        return adapter;
    }

    @Test
    public void singleModeKeepsAtMostOneRowSelected() {
        RoomAdapter adapter = adapter(true);
        adapter.toggleSelection(0);
        adapter.toggleSelection(2);
        // Selecting row 2 in single mode drops row 0, and tapping row 2 again leaves nothing
        // selected.
        assertEquals(List.of(2), adapter.getSelectedIds());
        adapter.toggleSelection(2);
        assertEquals(List.of(), adapter.getSelectedIds());
    }

    @Test
    public void multiModeFlipsEachTappedRow() {
        RoomAdapter adapter = adapter(false);
        adapter.toggleSelection(0);
        adapter.toggleSelection(2);
        // The result is compared as a set because this test only checks membership in multi mode,
        // not the order of the positions.
        assertEquals(Set.of(0, 2), new HashSet<>(adapter.getSelectedIds()));
        adapter.toggleSelection(0);
        assertEquals(List.of(2), adapter.getSelectedIds());
    }
}
