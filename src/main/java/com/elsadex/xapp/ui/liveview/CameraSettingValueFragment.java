/*
 * Shows the values one camera property can take as a single-choice list and sends each tapped
 * value to the hosting activity right away; OK keeps the applied value and Cancel restores the
 * value held when the screen opened. The host supplies the property through setProperty and the
 * title through setHeaderTitle or setTitle before the view is built. createList runs after the
 * first layout and builds the display rows plus a parallel PropertyValueList, sorted in the same
 * order, so a tapped position maps back to its raw value. The isExec flag blocks further taps from
 * one tap until onSetProperty reports the outcome, which then moves the checked row or, after a
 * cancel, returns to the previous screen. setOrientation resizes and rotates the root view for
 * ±90° layouts.
 */
package com.elsadex.xapp.ui.liveview;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 「カメラ設定」画面：設定値をリストにして選択させる
 */
public class CameraSettingValueFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Held weakly so the fragment does not keep the activity alive; it is set in onCreate and read
     * with get() throughout.
     */
    private WeakReference<CameraControlActivity> mAct = null;
    /** ログ用タグ文字列 */
    private static final String LOG_TAG = "CameraSettingValueFragment";
    /** リスト先頭部 */
    private TextView mHeaderText = null;
    /** カメラ設定値リスト */
    private ListView mLstSetting = null;
    /** OKボタン */
    private Button mBtnOK = null;
    /** キャンセルボタン */
    private Button mBtnCancel = null;
    /** 受け取ったプロパティ */
    public CameraControlActivity.PropertysProperty mProperty = null;
    /** 選択されたポジションのインデクス */
    private int mPosition = -1;
    /** 前回選択されたポジションのインデクス */
    private int mOldPosition = -1;
    /** プロパティ設定をキャンセルしたフラグ */
    public boolean isCanceled = false;
    /** リストの値 */
    public long mOldValue = 0;
    /** 選択された値 */
    public long mNewValue = 0;

    /** カメラ設定値リストのタイトル */
    private String mTitle = null;
    /** プロパティと内部ソートデータ */
    private final ArrayList<PropertyValueList> mPropertyValueList = new ArrayList<>();
    /**
     * プロパティ変更中フラグ
     * true:実行中
     * false:実行していない
     */
    private boolean isExec = false;

    /** ISO感度のAutoその他の値のデータをsort()に使う場合には、末尾へ送る関係で最大を利用する */
    final long ISO_AUTO = 0xFFFFFFFFL;

    /** 毎回生成を防ぐためフィールドにしておく */
    private View mView = null;
    /** 毎回生成を防ぐためフィールドにしておく */
    private int mViewWidth = 0;
    /** 毎回生成を防ぐためフィールドにしておく */
    private int mViewHeight = 0;
    /** リストの向き */
    private float rotation = 0.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the hosting activity to be a CameraControlActivity; any other host
        // throws ClassCastException here.
        mAct = new WeakReference<>((CameraControlActivity) getActivity());
    }

    /**
     * Viewが生成された時に呼ばれる。
     * 各画面項目を初期化する。
     *
     * @param inflater           フラグメントに紐づけるリソースのインフレータ
     * @param container          UIを構成する親ViewGroup
     * @param savedInstanceState 再生成時データ
     * @return 子の基底Viewの参照
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the container it is
        // attached to; setOrientation later casts them to FrameLayout.LayoutParams.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_camerasetting_value, null);
        mView = view;
        // 各ボタン、リスト
        mHeaderText = view.findViewById(R.id.txtValueHeader);
        mLstSetting = view.findViewById(R.id.lstSettingValue);
        mBtnOK = view.findViewById(R.id.ibtnOK);
        mBtnCancel = view.findViewById(R.id.ibtnCancel);

        // リスト
        mLstSetting.setItemsCanFocus(false);
        // Single choice mode lets only one row be checked at a time.
        mLstSetting.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // リストの文字サイズを初期化する
        PhotoGateUtil.listFontSize = -1f;

        // Row taps and both button clicks are routed to this fragment's onItemClick and onClick.
        mLstSetting.setOnItemClickListener(this);
        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // リストの向きの処理が下記viewの幅、高さを取得しロジックを分けるため
        // リストの生成は(幅、高さが取得できた後の処理を実行する以降)後に回す
        view.post(() -> {
            // リストの向き用にLayoutを調整する
            mViewWidth = view.getWidth();
            // post() runs after the first layout pass, so width and height are real sizes here;
            // before this they are 0 and setOrientation returns early.
            mViewHeight = view.getHeight();
            // Applies any rotation received before the size was known, because setOrientation only
            // stored it then.
            setOrientation(rotation);
            // リストの生成はview.post()の中で行う
            createList();
        });
        // タイトル
        mHeaderText.setText(mTitle);

        return view;
    }

    /**
     * createList
     */
    private void createList() {
        // Gets the enclosing method's name through an anonymous class, for use in log lines; the
        // same pattern opens the other logging methods.
        final String _methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "start.");

        // setProperty must have been called before the view is built; with a null value list the
        // method returns before any adapter is set, so the list stays empty.
        if (null == mProperty.valueList) {
            LogUtil.INSTANCE.log(LOG_TAG, _methodName, "list is null");
            return;
        }
        // Cleared first so a second call does not append a second set of position-to-value
        // entries.
        mPropertyValueList.clear();

        // プロパティリスト名と値のリスト
        ArrayList<CameraPropertyListItem> itemList = new ArrayList<>();

        // ISO感度の時はsortデータがないので直接作る
        if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_ISO || mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_MOVIE_ISO) {
            // SDKからvalueListが戻った順に並び替えていく
            for (int i = 0; i < mProperty.valueList.length; i++) {
                CameraPropertyListItem item = new CameraPropertyListItem();
                // Raw ISO value as returned in the property's value list; it is both the row's
                // value and its later sort key.
                long focalLength = mProperty.valueList[i];
                // ISO感度の時は文字変換
                String rowtext = PhotoGateUtil.getISOString(mAct.get().getApplicationContext(), (int) focalLength, false);
                // リストの行構成をセット
                item.setLayout(R.layout.camera_property_list_value);
                // リストに表示するテキストをセット
                item.setValueSelect(rowtext);
                // ISO感度ではsortをつくらないのでvalueを持つ
                item.setValue(focalLength);
                // リストの選択状態(レジスタに保持しているプロパティの値と比較して一致したソートを選ぶ)ステータスをセット
                if ((int) mProperty.valueList[i] == (int) mProperty.currentValue) {
                    // 選択された行のポジション
                    item.setCheck(true);
                    // Records the camera's current value as the one Cancel restores; the match
                    // compares only the low 32 bits because both sides are cast to int.
                    mOldValue = mProperty.currentValue;
                } else {
                    item.setCheck(false);
                }
                LogUtil.INSTANCE.log(LOG_TAG, _methodName, item.toString());
                itemList.add(item);
            }
            // 値で並び替え(ISO感度のみ)
            itemList.sort(new DataComparatorForISO());
            // 並び替え後のリストに合わせて内部sortを振る
            // ※valueの順になるのでvalueも一応持つ
            for (int i = 0; i < itemList.size(); i++) {
                // Sort numbers follow the order after sorting, starting at 1; three sorted rows
                // get 1, 2 and 3, so mPropertyValueList is already in display order without its
                // own sort.
                CameraPropertyListItem item = itemList.get(i);
                item.setSort((i + 1));
                PropertyValueList propValue = new PropertyValueList();
                // Stored as an int, so only the low 32 bits of the value are kept for onItemClick.
                propValue.value = (int) itemList.get(i).getValue();
                propValue.sort = (i + 1);
                mPropertyValueList.add(propValue);
            }
        } else {
            // プロパティ名のリストを生成
            // createPropertyValues() の戻り値がnullになる設定値も存在する
            HashMap<Long, String> proList = PhotoGateUtil.createPropertyValues(mAct.get().getApplicationContext(), mProperty.propertyCode);

            // SDKから戻った valueList 順の値をキーにPhotoGateUtilにある表記名リストの値を使う
            // SDKからvalueListが戻った順に内部sortを振る
            for (int i = 0; i < mProperty.valueList.length; i++) {
                CameraPropertyListItem item = new CameraPropertyListItem();
                // 設定値「名」
                String rowtext = null;
                // createPropertyValues can return null for some properties; the row text then
                // stays null.
                if (proList != null) {
                    rowtext = proList.get(mProperty.valueList[i]);
                }
                // リストの行構成をセット
                item.setLayout(R.layout.camera_property_list_value);
                // リストに表示するテキストをセット
                item.setValueSelect(rowtext);
                // リストの選択状態(レジスタに保持しているプロパティの値と比較して一致したソートを選ぶ)ステータスをセット
                if ((int) mProperty.valueList[i] == (int) mProperty.currentValue) {
                    // 選択された行のポジション
                    item.setCheck(true);
                    mOldValue = mProperty.currentValue;
                } else {
                    item.setCheck(false);
                }
                // 用意したPhotoGateUtilの表記順にsortを振る
                // valueも残す
                // APIのvalueと目的のリスト(Photogate)のsortが一致しない場合、APIのValueがsortになる
                int test = PhotoGateUtil.getSortOrder(mProperty.propertyCode, mProperty.valueList[i]);

                PropertyValueList propValue = new PropertyValueList();
                propValue.value = (int) mProperty.valueList[i];
                // A sort order of 0 means PhotoGateUtil has no entry for this value, so the raw
                // value becomes the key; a value of 5 with no entry sorts as 5.
                if (test == 0) {
                    test = (int) mProperty.valueList[i];
                }
                item.setSort(test);
                propValue.sort = test;
                LogUtil.INSTANCE.log(LOG_TAG, _methodName, item.toString());
                itemList.add(item);
                mPropertyValueList.add(propValue);
            }

            // sortで並び替え
            itemList.sort(new DataComparator());
            // Both lists are sorted by the same key, and List.sort is stable, so index i in
            // itemList and in mPropertyValueList always describes the same value, even when keys
            // tie.
            mPropertyValueList.sort(new PropertyComparator());
        }

        // リストの選択位置を設定
        int position = 0;
        // 選択肢をリストする
        for (int i = 0; i < itemList.size(); i++) {
            // Picks the first checked row as the initial scroll position; if no value matched the
            // current one, position stays 0.
            if (itemList.get(i).getCheck()) {
                position = i;
                break;
            }
        }

        // アダプタの作成
        CameraPropertyListAdapter adapter = new CameraPropertyListAdapter(
                mAct.get(),                         // Activityオブジェクトを渡す
                R.layout.camera_property_list_value,      // 1行のレイアウトを渡す
                itemList             // リストビュー(1列目)に追加する項目を渡す
        );
        // 1行の高さを决定
        adapter.setRowHeight(mAct.get().getControlSectionHeight());
        // リストアイテムを受け取ったアダプタで置き換える
        mLstSetting.setAdapter(adapter);
        // リストの選択位置を設定
        mLstSetting.setSelection(position);

        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "end.");
    }

    /**
     * resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clears the busy flag on resume so a flag left set before pausing cannot block every
        // later tap.
        setOnExec(false);
        if (null != mTitle) {
            // タイトル用のTextView
            mHeaderText.setText(mTitle);
        }

        mAct.get().releseControlLimit();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // リスイベントの無効化
        mLstSetting.setOnItemClickListener(null);
        // Detaches the listeners so the views no longer call back into this fragment.
        mBtnOK.setOnClickListener(null);
        mBtnCancel.setOnClickListener(null);
    }

    /**
     * fragment消滅
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // リスイベントの無効化
        mLstSetting.setOnItemClickListener(null);
        mBtnOK.setOnClickListener(null);
        mBtnCancel.setOnClickListener(null);
    }

    /**
     * ：リストのDataクリック（画面左ボタンタップ）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
        final String _methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "start.");

        // 連＋ボタン、押下
        view.setEnabled(false);
        // The tapped row is disabled for 500 ms to absorb fast repeated taps; the re-enable is
        // posted even when the tap is then ignored.
        new Handler(Looper.getMainLooper()).postDelayed(() -> view.setEnabled(true), 500L);

        // 他のボタンを操作出来ないようにする
        if (isExec) {
            // An earlier tap or button is still waiting for onSetProperty, so this tap is dropped
            // without changing any value.
            LogUtil.INSTANCE.log(LOG_TAG, _methodName, "pushing any button");
            return;
        }

        // 他のボタンを操作出来ないようにする
        setOnExec(true);

        // Google Analytics、選択で記録
        mAct.get().loggingTappedEvent(
                mAct.get().getOrientationScreenID(ScreenKind.LiveViewSettingList),
                ButtonKind.LiveView.SettingList.selection.getId()
        );
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "アイテムリスト押下");

        // ボタンパラメータから選択された値を取り出す
        int selectedValue = mPropertyValueList.get(pos).value;
        // ポジション
        mPosition = pos;
        // キャンセルボタン押下フラグ
        isCanceled = false;
        // ボタンを押されたプロパティ、フラグ
        LogUtil.INSTANCE.log(LOG_TAG, "onItemClick", "currentValue[" + mProperty.currentValue + "], selectedValue[" + selectedValue + "]");

        // 選択値を内部に保持
        mNewValue = selectedValue;
        // pos indexes mPropertyValueList, which createList ordered like the adapter rows, so
        // selectedValue is the tapped row's raw value. The change is sent at once and isExec stays
        // true until the host reports the result through onSetProperty.
        mAct.get().setDevidePropValue(mProperty.propertyCode, mProperty.propertyType, (long) selectedValue);

        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "end.");
    }

    /**
     * onClick
     */
    @Override
    public void onClick(final View v) {
        final String _methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "start.");

        // 連＋ボタン、押下
        v.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> v.setEnabled(true), 500L);

        // 他のボタンを操作出来ないようにする
        if (isExec) {
            LogUtil.INSTANCE.log(LOG_TAG, _methodName, "pushing any button");
            return;
        }

        // 他のボタンを操作出来ないようにする
        setOnExec(true);

        // OK logs the tap, asks the host to refresh all property descriptions on the next request
        // and hands control back through onClickSettingValueOK; the value applied by the last tap
        // is kept.
        if (v.getId() == mBtnOK.getId()) {
            LogUtil.INSTANCE.log(LOG_TAG, _methodName, "OKボタン押下");
            // Google Analytics、OKで記録
            mAct.get().loggingTappedEvent(
                    mAct.get().getOrientationScreenID(ScreenKind.LiveViewSettingList),
                    ButtonKind.LiveView.SettingList.apply.getId()
            );
            // プロパティ値の申請時に一括アップデートを実行させる
            mAct.get().setExecDevicePropDescAll(true);
            mAct.get().onClickSettingValueOK();

        } else if (v.getId() == mBtnCancel.getId()) {
            LogUtil.INSTANCE.log(LOG_TAG, _methodName, "キャンセルボタン押下");
            // Google Analytics、キャンセルで記録
            mAct.get().loggingTappedEvent(
                    mAct.get().getOrientationScreenID(ScreenKind.LiveViewSettingList),
                    ButtonKind.LiveView.SettingList.cancel.getId()
            );
            // A value was applied since the screen opened, e.g. opened at 100 and tapped 200, so
            // 100 is sent back and isCanceled makes onSetProperty leave the screen after the
            // restore succeeds; with no change the screen is left at once.
            if (mNewValue != mOldValue) {
                // キャンセルフラグ
                isCanceled = true;
                // 選択して値を変更後に値を戻す場合
                mAct.get().setDevidePropValue(mProperty.propertyCode, mProperty.propertyType, mOldValue);
            } else {
                // 設定変更前にキャンセルを選択した場合、カメラ操作にバックするだけでok
                mAct.get().onHistoryBack();
            }

        }

        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "end.");
    }

    /**
     * 受け取ったプロパティを格納する
     */
    public void setProperty(final CameraControlActivity.PropertysProperty prop) {
        final String _methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "start. property[" + prop + "]");

        // Must be called before the view is created, since createList reads this property.
        mProperty = prop;

        // Both values start at the current setting, so Cancel before any tap sees no change and
        // just goes back.
        mOldValue = mProperty.currentValue;
        mNewValue = mProperty.currentValue;

        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "end.");
    }

    /**
     * タイトルを格納する
     */
    public void setHeaderTitle(String title) {
        // Only stored here; the text is applied to the header in onCreateView and again in
        // onResume.
        mTitle = title;
    }

    /**
     * プロパティ変更結果を受け取った時に呼ばれる。
     *
     * @param result true:成功、false:失敗
     */
    public void onSetProperty(boolean result) {
        final String _methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "start. result[" + result + "], isCanceled[" + isCanceled + "]");
        // isCanceled is set only by Cancel, so a successful result here is either the restore
        // after Cancel or the value sent by a row tap.
        if (result) {

            if (isCanceled) {
                //　選択設定値で変更された設定値を戻し
                //　ポップバックするためポップバックメソッドを直接コールする。
                mAct.get().onHistoryBack();
            } else {
                // リストラジオ選択ステータス
                LogUtil.INSTANCE.log(LOG_TAG, _methodName, "mOldPosition[" + mOldPosition + "], mPosition[" + mPosition + "]");

                // Unmarks the previously applied row, if any, and marks the tapped one, then
                // records the new value as current so later comparisons start from it.
                CameraPropertyListAdapter adapter = (CameraPropertyListAdapter) mLstSetting.getAdapter();

                if (mOldPosition != -1) {
                    adapter.getItem(mOldPosition).setSelected(false);
                }

                if (mPosition != -1) {
                    adapter.getItem(mPosition).setSelected(true);
                }

                // ラジオの選択ステータス更新
                adapter.notifyDataSetChanged();

                // ポジションの保存
                mOldPosition = mPosition;
                mPosition = 0;
                // 現在値を選択された値に更新
                mProperty.currentValue = (int) mNewValue;
            }
        } else {
            // On failure only a toast is shown; the checked row, currentValue and isCanceled stay
            // as they were.
            Toast.makeText(mAct.get(), "Not Set Property!", Toast.LENGTH_SHORT).show();
        }

        // The busy flag is cleared on both outcomes, then setOrientation is rerun because it
        // returns early while isExec is true, so a rotation received during the change is applied
        // now.
        setOnExec(false);
        // 変更中に受け取った向きを反映する
        setOrientation(rotation);
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "end.");
    }

    /**
     * 画面タイトルを設定する
     */
    public void setTitle(String title) {
        // タイトルを保持
        mTitle = title;
    }

    /**
     * プロパティから、ISOオート情報を判断する
     */
    private static Boolean checkISOAutoExposure(final long mProp) {
        // Keeps bit 31 and every bit above it; after the shift any set bit leaves a positive
        // number, e.g. 0x80000064 gives 1 (true) and 0x64 gives 0 (false).
        long value = mProp & 0xFFFF_FFFF_8000_0000L;
        //  bit31以上が立っているかどうか
        value = value >> 31;
        return value > 0;
    }

    /**
     * プロパティ変更中フラグセット
     * <p>
     * 選択実行中に選択処理を実行させない
     */
    synchronized public void setOnExec(boolean mExec) {
        final String _methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "ロック：" + mExec);
        // Synchronized together with isExec() so both methods read and write the flag under the
        // same lock.
        isExec = mExec;
    }

    /**
     * プロパティ変更中フラグチェック処理
     * <p>
     * 選択実行中を判定する
     */
    synchronized public boolean isExec() {
        return isExec;
    }

    /**
     * 向きの更新処理
     */
    public void setOrientation(float newRotation) {
        final String _methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "start. newRotation[" + newRotation + "]");
        // Stored before the early returns so the latest rotation is the one applied once the size
        // is known or the busy flag clears.
        this.rotation = newRotation;
        if ((mViewHeight == 0) || (mViewWidth == 0)) {
            // Viewの幅、高さがまだ取得されていない場合は実行せずに終了
            LogUtil.INSTANCE.log(LOG_TAG, _methodName, "cannot get height or width");
            return;
        }
        // 連＋ボタン、押下
        if (isExec) {
            LogUtil.INSTANCE.log(LOG_TAG, _methodName, "pushing any button");
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();

        // The difference used to keep the rotated view centred: width 1000 and height 600 give
        // margin 200, and a 600×1000 box placed 200 right and 200 up has the same centre (500,
        // 300).
        int margin = (mViewWidth - mViewHeight) / 2;
        if ((rotation == 90) || (rotation == -90)) {
            // 90度か270度の場合
            // widthとheightが逆転
            // 幅と高さの差の半分をマージンとして調整
            params.width = mViewHeight;
            params.height = mViewWidth;
            params.leftMargin = margin;
            params.topMargin = -margin;

            Drawable shapeBackground;
            // +90 rounds the left-hand corners of the header and bottom bar, -90 the right-hand
            // ones.
            if (rotation == 90) {
                shapeBackground = AppCompatResources.getDrawable(mView.getContext(),
                        R.drawable.shape_topleft_corner_round_liveview); // 左上の角丸のみ設定
                mHeaderText.setBackground(shapeBackground);

                shapeBackground = AppCompatResources.getDrawable(mView.getContext(),
                        R.drawable.shape_bottomleft_corner_round_liveview); // 左下の角丸のみ設定
                mView.findViewById(R.id.viewBottom).setBackground(shapeBackground);
            } else {
                shapeBackground = AppCompatResources.getDrawable(mView.getContext(),
                        R.drawable.shape_topright_corner_round_liveview); // 右上の角丸のみ設定
                mHeaderText.setBackground(shapeBackground);

                shapeBackground = AppCompatResources.getDrawable(mView.getContext(),
                        R.drawable.shape_bottomright_corner_round_liveview); // 右下の角丸のみ設定
                mView.findViewById(R.id.viewBottom).setBackground(shapeBackground);
            }
        } else {
            // 0度か180度の場合
            // 高さとwidthとmarginを調整
            params.width = mViewWidth;
            params.height = mViewHeight;
            params.leftMargin = 0;
            params.topMargin = 0;

            Drawable shapeBackground = AppCompatResources.getDrawable(mView.getContext(),
                    R.drawable.shape_top_corner_round_liveview);
            mHeaderText.setBackground(shapeBackground);

            // 下部の背景色を設定
            int blackColor = mView.getContext().getColor(R.color.liveview_background_black3);
            mView.findViewById(R.id.viewBottom).setBackgroundColor(blackColor);
            mView.bringToFront();
        }

        mView.setLayoutParams(params);
        // setRotation turns the view about its pivot, which defaults to its centre, matching the
        // margins set above.
        mView.setRotation(rotation);
        LogUtil.INSTANCE.log(LOG_TAG, _methodName, "end.");
    }


    /**
     * Pairs a row's raw value with its sort key, in the same order as the adapter's rows.
     */
    private static class PropertyValueList {
        public int sort = -1;
        public int value = -1;
    }

    /**
     * Orders rows by ascending sort key.
     */
    public static class DataComparator implements Comparator<CameraPropertyListItem> {
        @Override
        public int compare(CameraPropertyListItem o1, CameraPropertyListItem o2) {
            return o1.getSort() - o2.getSort();
        }
    }

    /**
     * Orders value entries by the same ascending key, keeping them aligned with the rows.
     */
    public static class PropertyComparator implements Comparator<PropertyValueList> {
        @Override
        public int compare(PropertyValueList o1, PropertyValueList o2) {
            return o1.sort - o2.sort;
        }
    }

    /**
     * ISO感度のAutoその他のデータをsort()に使う場合には、末尾へ送る関係で最大を利用する
     */
    public class DataComparatorForISO implements Comparator<CameraPropertyListItem> {
        /**
         * A non-static inner class so it can read the fragment's ISO_AUTO field.
         */
        @Override
        public int compare(CameraPropertyListItem o1, CameraPropertyListItem o2) {
            long valueO1 = o1.getValue();
            long valueO2 = o2.getValue();

            // ISO_AUTO always sorts after any other value so the automatic entry sits at the end
            // of the list.
            if (valueO1 == ISO_AUTO) {
                // autoであれば、末尾へ送る。
                return 1;
            }
            if (valueO2 == ISO_AUTO) {
                // autoであれば、末尾へ送る。
                return -1;
            }
            Boolean asomeO1, asomeO2;
            asomeO1 = checkISOAutoExposure(valueO1);
            // Values with a flag at bit 31 or above go before unflagged ones; when both or neither
            // are flagged, the low 28 bits are compared in descending order, so 200 comes before
            // 100.
            asomeO2 = checkISOAutoExposure(valueO2);

            // 自動制御化
            if (asomeO1) {
                // 自動制御化されていれば、先頭へ送る
                if (!asomeO2) {
                    return -1;
                }

            } else {
                if (asomeO2) {
                    // 自動制御化されていないが、比較データは自動制御化の場合、比較データを先頭へ送る
                    if (!asomeO1) {
                        return 1;
                    }
                }
            }
            // それぞれの値から自動制御化ビットをクリアーしたあと降順ソート
            return Long.compare(valueO2 & 0xFFFFFFFL, valueO1 & 0xFFFFFFFL);
        }
    }
}
