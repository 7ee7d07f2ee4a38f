/*
 * Loads the whole place tree from the JSON asset into mPlaces once, in the constructor, and fills
 * the province wheel from its keys. The dialog listens to all three wheels. A province change
 * rebuilds the city list and resets it to the first city, which in turn rebuilds the district
 * list, while a district change just records the name. The picked names live in mCurrentProvince,
 * mCurrentCity and mCurrentDistrict, which getAddr and the getters read. The confirm button only
 * forwards to the commit listener; cancel dismisses.
 */
package com.miriren.softsky.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.wheel.OnWheelChangedListener;
import com.miriren.softsky.ui.custom.wheel.WheelView;
import com.miriren.softsky.ui.custom.wheel.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a province, a city of it and a district of that on three wheels (the picker layout shared
 * with the birthday picker). The places come from assets/province_data.json:
 * [{"name": province, "city": [{"name": city, "area": [district, ...]}, ...]}, ...].
 * Turning a wheel refills the wheels to its right from their first entry.
 */
public class AddrPickerDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {

    private static final String DATA_FILE = "province_data.json";

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private Button mBtnConfirm;

    /** province -> (city -> districts), in file order. */
    private final Map<String, Map<String, String[]>> mPlaces = new LinkedHashMap<>();
    /**
     * Names of the current level, kept in step with the adapter on each wheel, so a wheel index
     * maps straight to a name.
     */
    private String[] mProvinces = new String[0];
    private String[] mCities = new String[0];
    private String[] mDistricts = new String[0];

    /**
     * Empty strings rather than null, so getAddr never prints "null" when nothing could be picked.
     */
    private String mCurrentProvince = "";
    private String mCurrentCity = "";
    private String mCurrentDistrict = "";

    private View.OnClickListener mCommitListener;

    public AddrPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout has to provide the three wheels, both buttons and the three title texts, or
        // the casts and calls below fail.
        setContentView(R.layout.dialog_addr_picker);
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        ((TextView) findViewById(R.id.tieltTxt1)).setText("省份");
        ((TextView) findViewById(R.id.tieltTxt2)).setText("城市");
        ((TextView) findViewById(R.id.tieltTxt3)).setText("区县");

        // Listeners are attached before the adapters are set, so the resets in updateCities
        // already go through onChanged.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        loadPlaces(context);
        // The LinkedHashMap keeps file order, so provinces appear as listed in the file.
        mProvinces = mPlaces.keySet().toArray(new String[0]);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinces));
        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        mViewDistrict.setVisibleItems(5);
        // Fills the city and district wheels for the first province; with no data all three stay
        // empty and the names stay empty strings.
        updateCities();
    }

    /** Reads the place list; a missing or broken file leaves it empty. */
    private void loadPlaces(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(DATA_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The whole file is buffered before decoding, so multi-byte characters split across
            // reads decode correctly.
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                Map<String, String[]> cities = new LinkedHashMap<>();
                JSONArray cityArray = province.optJSONArray("city");
                // A province without a "city" array gets an empty city map, and a city without
                // "area" gets an empty district list. A missing "name" makes getString throw,
                // which empties everything.
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    JSONArray areaArray = city.optJSONArray("area");
                    List<String> areas = new ArrayList<>();
                    for (int k = 0; areaArray != null && k < areaArray.length(); k++) {
                        areas.add(areaArray.getString(k));
                    }
                    // A repeated city name within one province keeps its first position but takes
                    // the last one's districts.
                    cities.put(city.getString("name"), areas.toArray(new String[0]));
                }
                mPlaces.put(province.getString("name"), cities);
            }
        } catch (Exception e) {
            // Any failure, including one part-way through the file, drops every place, so the
            // wheels never show partial data.
            mPlaces.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void updateCities() {
        int index = mViewProvince.getCurrentItem();
        // getCurrentItem is never negative, so only the upper bound is checked; an empty list
        // gives "".
        mCurrentProvince = index < mProvinces.length ? mProvinces[index] : "";
        Map<String, String[]> cities = mPlaces.get(mCurrentProvince);
        mCities = cities == null ? new String[0] : cities.keySet().toArray(new String[0]);
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mCities));
        // setViewAdapter only clamps the index silently, so the wheel is moved to the first city
        // here. If it was already 0 no change is reported, which is why updateDistricts is called
        // directly next.
        mViewCity.setCurrentItem(0);
        updateDistricts();
    }

    private void updateDistricts() {
        int index = mViewCity.getCurrentItem();
        mCurrentCity = index < mCities.length ? mCities[index] : "";
        Map<String, String[]> cities = mPlaces.get(mCurrentProvince);
        String[] districts = cities == null ? null : cities.get(mCurrentCity);
        mDistricts = districts == null ? new String[0] : districts;
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mDistricts));
        // As with cities, moving to the first district may not notify, so the first district is
        // recorded directly afterwards.
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrict = mDistricts.length > 0 ? mDistricts[0] : "";
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Also called on each step of a drag, so dragging the province wheel rebuilds the lower
        // wheels once per province passed.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistricts();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrict = newValue < mDistricts.length ? mDistricts[newValue] : "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (mCommitListener != null) {
                // The button is passed as the clicked view; the dialog stays open unless the
                // listener dismisses it.
                mCommitListener.onClick(mBtnConfirm);
            }
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    /** Told when the confirm button is pressed; it decides whether to close the dialog. */
    public void setOnCommitClickListener(View.OnClickListener listener) {
        mCommitListener = listener;
    }

    /** The picked place as "province-city-district". */
    public String getAddr() {
        // With no places loaded this gives "--".
        return mCurrentProvince + "-" + mCurrentCity + "-" + mCurrentDistrict;
    }

    public String getProvice() {
        return mCurrentProvince;
    }

    public String getCityName() {
        return mCurrentCity;
    }

    public String getDistName() {
        return mCurrentDistrict;
    }
}
