/*
 * Keeps one shared picker whose settings, set by chained calls, are handed to a new
 * CityPickerDialogFragment on each show. The fragment lists the stored cities in pinyin order
 * under a located-city row and calls back into its picker: a picked row goes to
 * OnPickListener.onPick, a location request to onLocate, and the fragment's destruction clears the
 * picker's link to it. Location results come back through locateComplete, which moves to the main
 * thread, remembers a successful city for later shows and refreshes the open dialog. The settings
 * live only in fields, not in fragment arguments, so a dialog rebuilt by the system closes itself.
 */
package com.telnono.quanmin.app.ui.widget.city;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.CityLocation;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.ui.widget.city.adapter.InnerListener;
import com.telnono.quanmin.app.ui.widget.city.adapter.OnPickListener;
import com.telnono.quanmin.app.ui.widget.city.model.LocateState;
import com.telnono.quanmin.app.ui.widget.city.model.LocatedCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Full-screen city chooser over the cities stored in the CityLocation table, sorted by pinyin. The
 * first row is the located city: while it is unknown the picker asks OnPickListener.onLocate to
 * find it and shows "定位中…" until locateComplete reports the result. Picking a row calls onPick
 * and closes the picker.
 */
public class CityPicker {

    private static final String TAG = "CityPicker";
    /**
     * The single shared picker; its located city, listener and animation flag outlive each dialog,
     * so a later show reuses them.
     */
    private static CityPicker instance;

    private FragmentManager fragmentManager;
    private boolean enableAnim;
    /**
     * Updated by locateComplete on success, so the next show starts in SUCCESS with the last city
     * found.
     */
    private LocatedCity locatedCity;
    private OnPickListener onPickListener;
    /**
     * The dialog now open, or null; locateComplete passes results only to it.
     */
    private CityPickerDialogFragment dialogFragment;
    /**
     * Moves locateComplete's work onto the UI thread, because the result may arrive on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CityPicker() {
    }

    /**
     * Creates the instance on first use; synchronized so two threads calling at once cannot each
     * create one.
     */
    public static synchronized CityPicker getInstance() {
        if (instance == null) {
            instance = new CityPicker();
        }
        return instance;
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * true slides the picker in from the bottom.
     */
    public CityPicker enableAnimation(boolean enable) {
        this.enableAnim = enable;
        return this;
    }

    /**
     * The city shown in the located row; null starts locating when the picker opens.
     */
    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        this.locatedCity = locatedCity;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
        return this;
    }

    /**
     * Opens the picker with the settings made so far; needs setFragmentManager.
     */
    public void show() {
        // Returns silently without a manager; onDialogGone clears the manager when a dialog
        // closes, so setFragmentManager must be called again before each show.
        if (fragmentManager == null) {
            return;
        }
        // A fresh fragment each time; its fields are filled directly rather than through
        // arguments, which is why a recreated fragment finds picker null.
        dialogFragment = new CityPickerDialogFragment();
        dialogFragment.picker = this;
        dialogFragment.enableAnim = enableAnim;
        dialogFragment.located = locatedCity;
        // With no known city the dialog starts locating as soon as its view is built; with a known
        // one it shows that city at once.
        dialogFragment.locateState = locatedCity == null ? LocateState.LOCATING : LocateState.SUCCESS;
        dialogFragment.show(fragmentManager, TAG);
    }

    /**
     * Reports the result of a location lookup to the open picker. May be called from any thread.
     *
     * @param state one of LocateState.SUCCESS or LocateState.FAILURE
     */
    public void locateComplete(final LocatedCity city, @LocateState.State final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A failure keeps the last good city for later shows; only the open dialog learns
                // of the failure.
                if (state == LocateState.SUCCESS) {
                    locatedCity = city;
                }
                // With no dialog open, the result is only remembered.
                if (dialogFragment != null) {
                    dialogFragment.updateLocation(city, state);
                }
            }
        });
    }

    private void onDialogGone(CityPickerDialogFragment fragment) {
        // Identity check: if an older dialog is destroyed after a newer show, the newer dialog and
        // its manager stay set.
        if (dialogFragment == fragment) {
            dialogFragment = null;
            fragmentManager = null;
        }
    }

    /**
     * The picker's dialog; position 0 of its list is the located city, the stored cities follow.
     */
    public static class CityPickerDialogFragment extends DialogFragment implements InnerListener {

        CityPicker picker;
        boolean enableAnim;
        CityLocation located;
        int locateState = LocateState.LOCATING;
        /**
         * Stored cities in pinyin order; adapter position p shows cities[p - 1] because position 0
         * is the located row.
         */
        private final List<CityLocation> cities = new ArrayList<>();
        private CityAdapter adapter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A light full-screen theme without a title bar; onStart also stretches the window to
            // fill the screen.
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
            // Without its picker (after a process restart) the dialog has nothing to report to.
            if (picker == null) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_city_picker, container, false);
            view.findViewById(R.id.tv_city_picker_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            // Loaded before the adapter is made so its first getCount sees the cities; the whole
            // table is read on the UI thread.
            loadCities();
            ListView listView = (ListView) view.findViewById(R.id.lv_city_picker);
            adapter = new CityAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Example: with cities [a, b], position 2 picks b. Row 0 picks the located
                    // city only once it is known, retries after a failure and does nothing while
                    // locating.
                    if (position > 0) {
                        dismiss(position, cities.get(position - 1));
                    } else if (locateState == LocateState.SUCCESS && located != null) {
                        dismiss(position, located);
                    } else if (locateState == LocateState.FAILURE) {
                        locate();
                    }
                }
            });
            // Starts locating only on a fresh creation, not when the view is rebuilt from saved
            // state, so onLocate is not asked twice.
            if (locateState == LocateState.LOCATING && savedInstanceState == null) {
                locate();
            }
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            Window window = getDialog() == null ? null : getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The window animation is set here, once the dialog's window exists.
                if (enableAnim) {
                    window.setWindowAnimations(R.style.CityPickerAnimation);
                }
            }
        }

        private void loadCities() {
            cities.clear();
            List<CityLocation> stored = DBManager.getInstance(getActivity()).getDaoSession().getCityLocationDao().loadAll();
            if (stored != null) {
                cities.addAll(stored);
            }
            // Lowercased so letter case does not split the order; a null pinyin counts as empty
            // and sorts first. Collections.sort is stable, so equal keys keep table order.
            Collections.sort(cities, new Comparator<CityLocation>() {
                @Override
                public int compare(CityLocation a, CityLocation b) {
                    String pa = a.getPinyin() == null ? "" : a.getPinyin().toLowerCase();
                    String pb = b.getPinyin() == null ? "" : b.getPinyin().toLowerCase();
                    return pa.compareTo(pb);
                }
            });
        }

        void updateLocation(CityLocation city, int state) {
            // A failure keeps the previous located city, but the row shows the retry text because
            // getView checks the state first.
            locateState = state;
            if (state == LocateState.SUCCESS) {
                located = city;
            }
            // Null before onCreateView, so a result that arrives earlier only sets the fields that
            // the adapter reads later.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void dismiss(int position, CityLocation data) {
            // Closed first, then onPick gets the adapter position and the city; position 0 means
            // the located city.
            dismissAllowingStateLoss();
            if (picker != null && picker.onPickListener != null) {
                picker.onPickListener.onPick(position, data);
            }
        }

        @Override
        public void locate() {
            // Marks the row as locating and redraws it before asking the listener, whose answer
            // comes back through locateComplete.
            locateState = LocateState.LOCATING;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (picker != null && picker.onPickListener != null) {
                picker.onPickListener.onLocate();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Lets the picker drop its link so later results do not go to a destroyed dialog.
            if (picker != null) {
                picker.onDialogGone(this);
            }
        }

        private class CityAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                // One more than the cities for the located row, so the count is at least 1 even
                // with an empty table.
                return cities.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // Position 0 returns null while no city is located.
                return position == 0 ? located : cities.get(position - 1);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plain_text, parent, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tv_item_text);
                if (position == 0) {
                    String text;
                    // SUCCESS with a null city still shows the locating text.
                    if (locateState == LocateState.SUCCESS && located != null) {
                        text = "定位城市：" + located.getName();
                    } else if (locateState == LocateState.FAILURE) {
                        text = "定位失败，点击重试";
                    } else {
                        text = "定位中…";
                    }
                    textView.setText(text);
                } else {
                    textView.setText(cities.get(position - 1).getName());
                }
                return convertView;
            }
        }
    }
}
