/*
 * Shows a camera settings menu for the CameraProperty passed to setProperty. On each resume it
 * builds one row for every enabled property with a value list whose code is among six handled
 * codes. Rows and their PropertysProperty objects are sorted by the same fixed rank into two
 * lists, and a tapped row's position looks up its property in the second list. Taps pass that
 * property and the row's name to the host CameraControlActivity. The back button switches the
 * activity to its control view.
 */
package com.elsadex.xapp.ui.liveview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.liveview.CameraControlActivity.CameraProperty;
import com.elsadex.xapp.ui.liveview.CameraControlActivity.PropertysProperty;
import com.elsadex.xapp.ui.liveview.CameraControlActivity.VIEW_FRAGMENT;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSettingFragment extends Fragment implements
View.OnClickListener, AdapterView.OnItemClickListener  {

	/**
	 * Host activity captured in onCreate; every use reads it through get().
	 */
	private WeakReference<CameraControlActivity> mAct = null;
	private TextView mHeaderText = null;
	private ImageButton mBtnBack = null;
	private ListView mLstSetting = null;
	private CameraProperty mProperty = null;

	/**
	 * Properties behind the visible rows, in row order; cleared and refilled by createList.
	 */
	private List<PropertysProperty> mPropertyValue = new ArrayList<PropertysProperty>(12);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = new WeakReference<CameraControlActivity>((CameraControlActivity) getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = View.inflate(getContext(), R.layout.fragment_camerasetting, null);

		mHeaderText = (TextView) view.findViewById(R.id.txtValueHeader);
		mBtnBack = (ImageButton) view.findViewById(R.id.ibtnHistoryBack);
		mLstSetting = (ListView) view.findViewById(R.id.lstSetting);

		mHeaderText.setText(getString(R.string._12_01A_001));

		mBtnBack.setOnClickListener(this);
		mLstSetting.setOnItemClickListener(this);

		return view;
	}


	/**
	 * Ranks are ISO 1, film simulation 2, white balance 3, flash 5, timer 6, movie ISO 7. Example:
	 * with only flash and ISO enabled, row 0 is ISO and row 1 is flash in both lists.
	 */
	private void createList() {

		ArrayList<CameraPropertyListItem> items = new ArrayList<CameraPropertyListItem>();
		int cnt = mProperty.getPropertyCount();

		mPropertyValue.clear();
		for (int i = 0; i < cnt; i++) {
			CameraPropertyListItem cs = new CameraPropertyListItem();
			cs.setLayout(R.layout.camera_property_list_item);
			PropertysProperty pp = mProperty.getPropertyFromIndex(i);
			// Null or disabled properties, and those without a value list, get no row.
			if (pp != null && pp.isEnabled) {
				if (pp.valueList != null ) {
					switch(pp.propertyCode){
						case CameraProperty.PROPERTY_ISO:
							cs.setItemName(getString(R.string._12_02_005));
							// Both ISO codes are formatted through PhotoGateUtil; the other codes
							// show their raw numeric value as text.
							cs.setValueName( PhotoGateUtil.getISOString(mAct.get().getApplicationContext(), (int)pp.currentValue, false) );
							cs.setSort(1);
							pp.sort = 1;
							items.add(cs);
							break;
						case CameraProperty.PROPERTY_FILM_SUMILATION:
							cs.setItemName(getString(R.string._12_02_006));
							cs.setValueName( String.valueOf(pp.currentValue));
							cs.setSort(2);
							pp.sort = 2;
							items.add(cs);
							break;
						case CameraProperty.PROPERTY_WHITE_BALANCE:
							cs.setItemName(getString(R.string._12_02_007));
							cs.setValueName( String.valueOf(pp.currentValue));
							cs.setSort(3);
							pp.sort = 3;
							items.add(cs);
							break;
						case CameraProperty.PROPERTY_FLASH:
							cs.setItemName(getString(R.string._12_02_008));
							cs.setValueName( String.valueOf(pp.currentValue));
							cs.setSort(5);
							pp.sort = 5;
							items.add(cs);
							break;
						case CameraProperty.PROPERTY_TIMER:
							cs.setItemName(getString(R.string._12_02_009));
							cs.setValueName( String.valueOf(pp.currentValue));
							cs.setSort(6);
							pp.sort = 6;
							items.add(cs);
							break;
						case CameraProperty.PROPERTY_MOVIE_ISO:
							cs.setItemName(getString(R.string._12_02_010));
							cs.setValueName( PhotoGateUtil.getISOString(mAct.get().getApplicationContext(), (int)pp.currentValue,false) );
							cs.setSort(7);
							pp.sort = 7;
							items.add(cs);
							break;
					}
					// The rank stored on the property decides whether it joins mPropertyValue,
					// keeping it in step with the rows added in the switch.
					if(pp.sort > 0) {
						mPropertyValue.add(pp);
					}
				}
			}
		}
		// Both lists use the same ranks, so after sorting each row index matches its property.
		Collections.sort(items, new DataComparator());
		Collections.sort(mPropertyValue, new DataPropertyComparator());

		CameraPropertyListAdapter ada = new CameraPropertyListAdapter(mAct.get(), R.layout.camera_property_list_item, items);

		// Row height is one fifth of the activity's control section, so five rows fill it.
		ada.setRowHeight(mAct.get().getControlSectionHeight() / 5);

		mLstSetting.setAdapter(ada);
	}
	@Override
	public void onResume(){
		super.onResume();
		// The list is rebuilt on every resume, and the font size is reset to -1 before the adapter
		// is created.
		mAct.get().releseControlLimit();
		PhotoGateUtil.listFontSize = -1;
		createList();
	}
	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Clears the listeners so the views no longer call back into this fragment.
		mBtnBack.setOnClickListener(null);
		mLstSetting.setOnItemClickListener(null);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		mBtnBack.setOnClickListener(null);
		mLstSetting.setOnItemClickListener(null);
	}
	/**
	 * Orders rows by ascending rank; the ranks used are between 1 and 7, so the subtraction cannot
	 * overflow.
	 */
	public class DataComparator implements Comparator<CameraPropertyListItem> {
		// 大小比較の比較ルール
		public int compare(CameraPropertyListItem item1, CameraPropertyListItem item2){
			return item1.getSort() - item2.getSort();
		}
	}
	public class DataPropertyComparator implements Comparator<PropertysProperty> {
		// 大小比較の比較ルール
		public int compare(PropertysProperty item1, PropertysProperty item2){
			return item1.sort - item2.sort;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, final View v, int i, long l) {

		// The row stays disabled for 500 ms to absorb repeated taps.
		v.setEnabled(false);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 500);

		CameraPropertyListItem item = (CameraPropertyListItem)adapterView.getAdapter().getItem(i);
		// Position i indexes mPropertyValue, which depends on both lists being sorted by the same
		// rank.
		PropertysProperty property = mPropertyValue.get(i);
		String key = item.getItemName();
		mAct.get().onClickSettingItem(property, key);
	}

	@Override
	public void onClick(View view) {
		// Back returns history, then shows the control fragment.
		mAct.get().onHistoryBack();
		mAct.get().setViewFragment(VIEW_FRAGMENT.CONTROL);
	}

	/**
	 * Must be called before onResume, because createList reads mProperty there.
	 */
	public void setProperty(CameraProperty pp ) {
		mProperty = pp;
	}
}
