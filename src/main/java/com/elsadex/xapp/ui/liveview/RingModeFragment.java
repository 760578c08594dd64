/*
 * Shows the ring modes the connected camera currently supports and lets the user pick one. The
 * owning CameraControlActivity supplies the camera properties, the control section height and back
 * navigation, and is held weakly from onCreate onward. createList rebuilds the adapter from
 * scratch, marking the entry that matches ringMode. onItemClick stores the chosen mode and calls
 * createList again so the check mark moves. The chosen mode stays in the public ringMode field for
 * callers to read.
 */
package com.elsadex.xapp.ui.liveview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elsadex.xapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////
//
//  リングモード管理
//
///////////////////////////////////////////////////////////////////////////////
public class RingModeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    ///////////////////////////////////////////////////////////////////////////
    //  フィールド変数定義
    ///////////////////////////////////////////////////////////////////////////

    // リングモード
    public enum RING_MODE {
        ZOOM(0),
        SHUTTER_SPEED(1),
        EXPOSURE(2),
        EXPOSURE_CORRECTION(3);

        private int typeValue;

        private RING_MODE(int value){ this.typeValue = value; }

        public int getValue() { return this.typeValue; }

        /**
         * Maps a stored integer back to its mode; any value outside 0 to 3 gives null, so callers
         * must handle a null result.
         */
        public static RING_MODE getType(int value) {
            switch (value) {
                case 0: return ZOOM;
                case 1: return SHUTTER_SPEED;
                case 2: return EXPOSURE;
                case 3: return EXPOSURE_CORRECTION;
                default: return null;
            }
        }
    }
    /**
     * Currently chosen mode; while null, no list entry is checked.
     */
    public RING_MODE ringMode = null;

    private ListView mList = null;
    /**
     * Held weakly so the fragment does not keep the activity alive; each get() relies on the
     * activity still being attached when called.
     */
    private WeakReference<CameraControlActivity> mAct = null;
    private ImageButton mBtnBack = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  親Activityのコンテキスト取得
        mAct = new WeakReference<CameraControlActivity>((CameraControlActivity) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the activity to lift its control limit each time this screen returns to the
        // foreground.
        mAct.get().releseControlLimit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_ringmode,null);

        mList = (ListView) view.findViewById(R.id.lstRingMode);
        mList.setOnItemClickListener(this);

        mBtnBack = (ImageButton) view.findViewById(R.id.ibtnHistoryBack);
        mBtnBack.setOnClickListener(this);

        // Resets the shared list font size to -1 before this screen's adapter is built.
        PhotoGateUtil.listFontSize = -1f;
        createList();

        return view;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能：リストの作成
    //
    ///////////////////////////////////////////////////////////////////////////
    private void createList() {

        // A mode gets a row only when the camera reports its property and that property is
        // enabled, so the list holds zero to four rows in the fixed order zoom, shutter speed,
        // exposure, exposure correction.
        CameraControlActivity.CameraProperty property = mAct.get().getProperty();
        ArrayList<CameraPropertyListItem> listItem = new ArrayList<CameraPropertyListItem>();

        // ZOOM 【ズーム】
        if(property.chkPropertyExists(CameraControlActivity.CameraProperty.PROPERTY_ZOOM)){
            if (property.getProperty(CameraControlActivity.CameraProperty.PROPERTY_ZOOM).isEnabled) {
                CameraPropertyListItem item = new CameraPropertyListItem();
                item.setLayout(R.layout.camera_property_list_value);
                if (ringMode == RING_MODE.ZOOM) item.setCheck(true);
                listItem.add(item);
            }
        }

        // SS 【せんけつ】
        if(property.chkPropertyExists(CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX)){
            if (property.getProperty(CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX).isEnabled) {
                CameraPropertyListItem item = new CameraPropertyListItem();
                item.setLayout(R.layout.camera_property_list_value);
                item.setValueSelect(getString(R.string._12_02_002));
                if (ringMode == RING_MODE.SHUTTER_SPEED) item.setCheck(true);
                listItem.add(item);
            }
        }

        // Aperture 【こうけつ】
        if(property.chkPropertyExists(CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE)){
            if (property.getProperty(CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE).isEnabled) {
                CameraPropertyListItem item = new CameraPropertyListItem();
                item.setLayout(R.layout.camera_property_list_value);
                item.setValueSelect(getString(R.string._12_02_003));
                if (ringMode == RING_MODE.EXPOSURE) item.setCheck(true);
                listItem.add(item);
            }
        }

        // EC 【ほせい】
        if(property.chkPropertyExists(CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION)){
            if (property.getProperty(CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION).isEnabled) {
                CameraPropertyListItem item = new CameraPropertyListItem();
                item.setLayout(R.layout.camera_property_list_value);
                item.setValueSelect(getString(R.string._12_02_004));
                if (ringMode == RING_MODE.EXPOSURE_CORRECTION) item.setCheck(true);
                listItem.add(item);
            }
        }

        CameraPropertyListAdapter adapter = new CameraPropertyListAdapter(mAct.get(), R.layout.camera_property_list_value, listItem);
        // Each row is one fifth of the activity's control section height; e.g. 500 px gives 100 px
        // rows.
        adapter.setRowHeight(mAct.get().getControlSectionHeight() / 5);
        mList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Starts as ZOOM, so a row whose label matches none of the compared strings selects ZOOM.
        RING_MODE selectedRingMode = RING_MODE.ZOOM;

        CameraPropertyListAdapter adapter = (CameraPropertyListAdapter) parent.getAdapter();
        CameraPropertyListItem item = adapter.getItem(position);

        // The mode is recovered from the row's label text, so these comparisons must stay in step
        // with the labels set in createList.
        String str = item.getValueSelect().toString();
        if (str.equals("ズーム")) {
            selectedRingMode = RING_MODE.ZOOM;

        } else if (str.equals(getString(R.string._12_02_002))) {
            selectedRingMode = RING_MODE.SHUTTER_SPEED;

        } else if (str.equals(getString(R.string._12_02_003))) {
            selectedRingMode = RING_MODE.EXPOSURE;

        } else if (str.equals(getString(R.string._12_02_004))) {
            selectedRingMode = RING_MODE.EXPOSURE_CORRECTION;
        }

        ringMode = selectedRingMode;
        // Rebuilding replaces the adapter, so only the newly chosen row is checked.
        createList();
    }

    @Override
    public void onClick(View v) {

        // The back button hands navigation to the activity.
        mAct.get().onHistoryBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //  リスナー 削除
        mList.setOnItemClickListener(null);
        // Together with the list listener above, this detaches the fragment so the destroyed views
        // no longer call back into it.
        mBtnBack.setOnClickListener(null);

    }
}
