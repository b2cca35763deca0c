/*
 * Caldroid calendar fragment whose date grid is a CaldroidCustomAdapter carrying a list of
 * CalendarModel events. getNewDatesGridAdapter passes the month, year, Caldroid data, extraData
 * and that list to a new adapter and keeps the latest one for getCustomAdapter.
 */
package com.brasazo.snac.activity;

import com.brasazo.snac.adapter.CaldroidCustomAdapter;
import com.brasazo.snac.model.CalendarModel;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.util.List;

public class CaldroidCustomFragment extends CaldroidFragment {

    /**
     * Stays null when the no-argument constructor is used.
     */
    private List<CalendarModel> lstEvent;
    /**
     * Null until Caldroid first asks for a grid adapter.
     */
    private CaldroidCustomAdapter customAdapter;

    public CaldroidCustomFragment(List<CalendarModel> lstEvent) {
        super();
        this.lstEvent = lstEvent;
    }
    // Constructor mặc định
    public CaldroidCustomFragment() {
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        customAdapter = new CaldroidCustomAdapter(getActivity(), month, year,
                getCaldroidData(), extraData, lstEvent);
        return customAdapter;
    }

    public CaldroidCustomAdapter getCustomAdapter() {
        return customAdapter;
    }
}
