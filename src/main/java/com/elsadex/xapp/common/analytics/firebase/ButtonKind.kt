/*
 * Defines fixed integer identifiers for buttons, gestures and dialog choices. Each identifier is
 * an enum constant, and the enums are nested inside holder classes named after screens or
 * features. Every constant carries a hand-assigned number, usually in a property named id, though
 * a few enums name it value or rawValue. Because the numbers are written out rather than taken
 * from declaration order, they repeat across enums and have gaps inside some, so a number means
 * something only together with its enum type. The single function,
 * PrivacySettingButtonID.toTargetCell, turns a list position into one of that enum's id values.
 */
package com.elsadex.xapp.common.analytics.firebase

/**
 * The private constructor stops ButtonKind from being instantiated, so it serves only as a
 * namespace, and every reference spells out the full path, such as
 * ButtonKind.Activity.ActivityTapKind.ShareButton.
 */
class ButtonKind private constructor() {


    /**
     * Holds the Activity enums. The private constructor means only the nested enums are ever used.
     */
    class Activity private constructor() {

        /**
         * Ids run from 1 to 9 with no gap, so here id always equals ordinal plus one; for example,
         * StillCamera has ordinal 2 and id 3. Read id rather than ordinal anyway, because many
         * enums later in this file break that pattern.
         */
        enum class ActivityTapKind(val id: Int) {

            /** スワイプによる更新 */
            UpdateBySwipe(1),

            /** タブのタップによる更新 */
            UpdateByTappedTab(2),

            /** 静止画のカメラのタップ */
            StillCamera(3),

            /** 静止画のレンズのタップ */
            StillLens(4),

            /** 静止画のフィルムシミュレーションのタップ */
            StillFilmSimulation(5),

            /** 動画のカメラのタップ */
            MovieCamera(6),

            /** 動画のレンズのタップ */
            MovieLens(7),

            /** 動画のフィルムシミュレーションのタップ */
            MovieFilmSimulation(8),

            /** SHAREボタンのタップ */
            ShareButton(9)
        }

        /**
         * This enum has a single constant, Setting(1), and that number is unique only within this
         * enum, since many sibling enums also use 1.
         */
        enum class LogInfoNonTapKind(val id: Int) {

            Setting(1)
        }

        /**
         * The create, save and share summarize-error enums each hold only OK(1), so the number
         * alone cannot tell them apart and the enum type has to travel with it.
         */
        enum class ActivitySummarizeCreateErrorTapKind(val id: Int) {

            OK(1)
        }

        enum class ActivitySummarizeSaveErrorTapKind(val id: Int) {

            OK(1)
        }

        enum class ActivitySummarizeShareErrorTapKind(val id: Int) {

            OK(1)
        }


        /**
         * The constant is spelled Ok, not OK as in the sibling enums above. Kotlin's valueOf
         * matches names case-sensitively, so looking this one up by the string "OK" would throw
         * IllegalArgumentException.
         */
        enum class ErrorModalButtonID(val id: Int) {

            Ok(1)
        }

    }




    /**
     * Holds the export/import enums. Each nested enum numbers its constants from 1 on its own.
     */
    class ExportImport private constructor() {

        /**
         * Several holders declare an enum named Dialog (this one, IPTC and
         * ActivityRecordExportImport), so an import of one needs qualifying to avoid a clash with
         * the others.
         */
        enum class Dialog(val id: Int) {
            // OK
            OK(1)
        }

        /**
         * Many holders declare an enum named Entrance, and their ids overlap; Back is 1 here and
         * in several others. Keep the holder type alongside the number to know which list it came
         * from.
         */
        enum class Entrance (val id: Int) {
            // 戻る
            Back(1),

            // バックアップボタン
            Backup(2),

            // リストアボタン
            Restore(3)
        }
    }

    /**
     * Holds the equipment list enum.
     */
    class EquipmentList private constructor() {

        /**
         * Ids 1 to 5 follow declaration order with no gap.
         */
        enum class Entrance(val id: Int) {

            // カメラ
            Camera(1),

            // レンズ
            Lens(2),

            // アクセサリ
            Accessory(3),

            // 追加
            Add(4),

            // 機材
            Equipment(5)
        }
    }

    /**
     * Holds the add/edit screen enums: one for the screen's own controls and two for its
     * confirmation dialogs, each numbered from 1.
     */
    class EquipmentAddEdit private constructor() {

        /**
         * Delete(4) and DeleteText(5) are separate ids, so the button and the link text for
         * deleting stay distinguishable.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // 完了
            Done(2),

            // 取り扱い機材追加
            Add(3),

            // 削除
            Delete(4),

            // 削除リンクテキスト
            DeleteText(5)
        }

        /** 登録編集中の戻る時の確認ダイアログ */
        enum class EditDiscardConfirmDialog(val id: Int) {

            /** 編集中の内容を破棄して戻る */
            Discard(1),

            /** 編集を継続 */
            Continue(2),
        }

        /** 登録時の削除確認ダイアログ */
        enum class DeleteConfirmDialog(val id: Int) {

            /** 削除する */
            Delete(1),

            /** 削除しない */
            Cancel(2)
        }
    }

    /**
     * Holds the equipment detail screen enum and its two error-dialog enums.
     */
    class EquipmentDetail private constructor() {

        /**
         * Ids 1 through 17 follow declaration order with no gap, so a constant appended at the end
         * would take 18. Giving a new constant an existing number would make two constants
         * indistinguishable by id.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // 編集
            Edit(2),

            // 同期
            Sync(3),

            // FWアップデート
            FWUpdate(4),

            // 保守
            Maintenance(5),

            // シャッター回数バナーのクローズ
            MaintenanceShutterCountClose(6),

            // センサー清掃
            MaintenanceSensorCleaningClose(7),

            // トータルシャッター回数アップデートのクローズ
            MaintenanceTotalShutterCountClose(8),

            // バッテリー使用開始日のお知らせ
            NoticeBatterAge(9),

            // シャッター回数アップデートのお知らせ
            NoticeShutterCount(10),

            // センサー清掃のお知らせ
            NoticeSensorCleaning(11),

            // トータルシャッター回数のお知らせ
            NoticeTotalShutterCount(12),

            // DETAILOVERVIEW（保守）トータルシャッター回数
            VitalOverviewTotalShutterCount(13),

            // DETAILOVERVIEW（保守）メカシャッター回数
            VitalOverviewShutterCount(14),

            // DETAILOVERVIEW（保守）バッテリー使用開始日
            VitalOverviewBatterAge(15),

            // DETAILOVERVIEW（保守）センサー清掃
            VitalOverviewSensorCleaning(16),

            // スワイプリフレッシュ
            SwipeRefresh(17)
        }

        /**
         * ErrorDialog and RemoteErrorDialog each hold only OK(1), so which dialog was dismissed is
         * known from the enum type, not from the number.
         */
        enum class ErrorDialog(val id: Int) {

            // OK
            OK(1)
        }

        enum class RemoteErrorDialog(val id: Int) {

            // OK
            OK(1)
        }
    }



    /**
     * Holds the maintenance policy enums.
     */
    class MaintenancePolicy private constructor() {

        /**
         * Agree is 2 here, while TermsAndPrivacyPolicyAgree.Entrance gives Agree the id 1, so the
         * same label maps to different numbers depending on the enum.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // 同意する
            Agree(2)
        }

        enum class ErrorDialog(val id: Int) {

            // OK
            OK(1)
        }
    }

    /**
     * Holds the firmware update enums: the main screen, the policy view, the in-banner transfer
     * controls, and two single-button completion and cancel dialogs.
     */
    class FWUpdate private constructor() {

        /**
         * Ids run from 1 to 8 in order. The constant UserPolicy(4) shares its name with the
         * sibling enum UserPolicy, which is a different type with its own ids.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // すべての変更をみる
            SeeMore(2),

            // アップデート
            Update(3),

            // コンテンツ利用規約（物理ボタン)
            UserPolicy(4),

            // 下へスワイプ
            Swipe(5),

            // エリア外（物理ボタン）
            OutOfArea(6),

            // 空き容量ダイアログで戻るタップ
            CloseOutOfStorageDialog(7),

            // 詳細を閉じる
            CloseDetails(8)
        }

        /**
         * Numbering restarts here, so OutOfArea is 2 in this enum but 6 in Entrance above.
         */
        enum class UserPolicy(val id: Int) {

            // 戻る
            Back(1),

            // エリア外（物理ボタン)
            OutOfArea(2)
        }

        /** 転送時カメラバナー内ボタン */
        enum class FWTransfer(val id: Int) {

            // ダウンロードの中断
            CancelDownload(1),
            // カメラのアップデートを中断
            CancelTransfer(2),
            // 転送エラーダイアログを閉じる
            CloseTransferErrorDialog(3),
            // カメラビジーダイアログを閉じる
            CloseCameraBusyDialog(4),
            // バッテリー不足ダイアログを閉じる
            CloseLowBatteryDialog(5),
            // 新しいFWのダイアログを閉じる
            CloseNewFWDialog(6),
            // ダウンロード中断ダイアログを閉じる
            CloseSuspendDownloadDialog(7),
            // BLE切断ダイアログを閉じる
            CloseDisconnectBLEDialog(8)
        }

        /**
         * Holds only OK(1), as does FwUpdateCancelDialog below. The enum names use Fw rather than
         * FW and must be typed exactly.
         */
        enum class FwTransferComplete(val id: Int) {

            // 転送完了　OK
            OK(1)
        }

        enum class FwUpdateCancelDialog(val id: Int) {

            OK(1)
        }
    }

    /**
     * Holds the app permission screen enum.
     */
    class PermitApp private constructor() {

        /**
         * Ids run from 1 to 7 in declaration order, including the last two constants, which share
         * a line split at a leading comma.
         */
        enum class Entrance(val id: Int) {

            // 「ファイルおよびメディア」がタップされた
            TapFileMedia(1),

            // 「位置情報」がタップされた
            TapLocation(2),

            // 「近くのデバイス」がタップされた
            TapNearbyDevice(3),

            // 「通知」がタップされた
            TapNotification(4),

            // 完了がタップされた
            TapComplete(5),

            /**
             * TapPhotoInfo(6) and TapPhotoInfoOK(7) carry no comments. The comma that opens the
             * next line is only layout and changes neither id.
             */
            TapPhotoInfo(6)
            , TapPhotoInfoOK(7)
        }
    }

    /**
     * Holds the permission confirmation enum.
     */
    class PermitConfirm private constructor() {

        /**
         * Back, Setting and Cancel map to 1, 2 and 3.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // 設定する
            Setting(2),

            // あとで設定
            Cancel(3)
        }
    }

    /**
     * Holds the terms and privacy policy agreement enum.
     */
    class TermsAndPrivacyPolicyAgree private constructor() {

        /**
         * Agree is 1 here, while MaintenancePolicy.Entrance uses 2 for a constant of the same
         * name.
         */
        enum class Entrance(val id: Int) {

            // 同意する
            Agree(1),

            // 利用規約
            Terms(2),

            // プライバシーポリシー
            PrivacyPolicy(3)
        }
    }

    /**
     * Holds the photo list enums: the list screen, a bottom sheet, the enlarged image view, an
     * error dialog, and a pinch-gesture enum.
     */
    class ActivityPhotoList private constructor() {

        /**
         * The ids are not contiguous. After Setting(6) the constants use 14, 15, 18, 20 and 21, so
         * ordinal and id diverge; for example, SectionTap has ordinal 6 but id 14. Storing or
         * comparing ordinal in place of id would give wrong numbers.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // サムネイルタップ
            Thumbnail(2),

            // 接続先
            Device(3),

            // 接続先切り替え
            SelectDevice(4),

            // 接続先切り替えキャンセル
            SelectDeviceCancel(5),

            // 設定
            Setting(6),

            // セクションヘッダタップ
            SectionTap(14),

            // タップ
            Tap(15),

            // SHARE
            Share(18),

            // INSTAXアプリ（メイン）
            InstaxApp(20),

            // INSTAXアプリ（すべて）
            InstaxApps(21)

        }
        /**
         * Numbering starts at 2 and runs to 8, so no constant in this enum has id 1.
         */
        enum class InstaxBottomSheet(val id: Int) {

            // WIDE
            Wide(2),

            // MINI
            Mini(3),

            // SQUARE
            Square(4),

            // liPlay
            LiPlay(5),

            // liPlay CHINA
            LiPlayChina(6),

            // mini Evo
            MiniEvo(7),

            // WIDE EVO
            WideEvo(8)
        }

        /**
         * The ids have no 1, 3 or 13 and end at 15. Timeline.ZoomImage uses the same labels with
         * matching numbers from Information(2) through InfoNext(11), but that enum stops there.
         */
        enum class ZoomImage(val id: Int) {

            // 詳細情報の表示
            Information(2),

            // 拡大した画像のピンチイン・アウト
            PinchInOut(4),

            // 詳細情報エリアの拡大
            ZoomInformation(5),

            // 詳細情報エリアのスワイプによる縮小
            ShrinkInformationBySwipe(6),

            // 詳細情報エリアのタップによる縮小
            ShrinkInformationByTap(7),

            // 詳細情報のスワイプ（縦）による画面クローズ
            CloseInformationBySwipe(8),

            // 拡大画像表示の下スワイプによる画面クローズ
            CloseZoomImageBySwipe(9),

            // 前の詳細情報
            InfoPrev(10),

            // 次の詳細情報
            InfoNext(11),

            // SHARE
            Share(12),
            // INSTAXアプリ（メイン）
            InstaxApp(14),

            // INSTAXアプリ（すべて）
            InstaxApps(15)
        }

        /**
         * ErrorDialog holds only OK(1).
         */
        enum class ErrorDialog(val id: Int) {

            OK(1)
        }

        /**
         * 拡大画像のUIタッチ種別
         */
        enum class EnlargeImage(val id: Int) {

            /** Img領域をピンチイン・アウト */
            PinchInOut(1)
        }

    }

    /**
     * Holds the automatic image transfer enums, each with a single constant numbered 1.
     */
    class AutoImageTransfer private constructor() {

        enum class Transferring(val id: Int) {

            // 転送の中断
            Abort(1)
        }

        enum class AbortDialog(val id: Int) {

            // OK
            OK(1)
        }

        enum class MismatchProtocolVersion(val id: Int) {

            // Error OK を押した場合
            OK(1)
        }
    }

    /**
     * Holds the backup enums: creating a backup, the backup list screen, and renaming.
     */
    class Backup private constructor() {

        /** バックアップ作成 */
        enum class CreateBackup(val id: Int) {

            /**
             * Unspecified(0) comes first, so in CreateBackup ordinal and id match for all six
             * constants, 0 to 5.
             */
            Unspecified(0),

            // キャンセル
            Cancel(1),

            // テキスト編集開始
            BeginTextEdit(2),

            // 保存
            Save(3),

            // ボタン以外による画面クローズ
            CloseViewWithoutByButton(4),

            // テキスト編集キャンセル
            CancelTextEdit(5)
        }

        /**
         * Id 5 is absent: ids run from 1 to 4, then from 6 to 16. From CloseBackupError on, the
         * ordinal is two less than the id; for example, CloseBackupError has ordinal 4 and id 6.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // バックアップ作成画面を開く
            OpenCreateBackupScreen(2),

            // リストア確認
            ConfirmRestore(3),

            // 設定表示
            DisplaySetting(4),

            // バックアップエラーを閉じる
            CloseBackupError(6),

            // リストア転送エラーを閉じる
            CloseRestoreTransferError(7),

            // リストアのカメラエラーを閉じる
            CloseRestoreCameraError(8),

            // カメラ設定更新
            UpdateCameraSetting(9),

            // 名前変更
            Rename(10),

            // 削除確認
            ConfirmDelete(11),

            // 設定キャンセル
            CancelSetting(12),

            // 削除実行
            ExecuteDelete(13),

            // バックアップ削除キャンセル
            CancelBackupDelete(14),

            // リストア実行
            ExecuteRestore(15),

            // リストアキャンセル
            CancelRestore(16)
        }

        /** 名前変更 */
        enum class Rename(val id: Int) {

            /**
             * As in CreateBackup, Unspecified(0) comes first and ids 0 to 5 equal ordinals.
             * CloseViewWithoutByButton is 5 here but 4 in CreateBackup.
             */
            Unspecified(0),

            // キャンセル
            Cancel(1),

            // 完了
            Complete(2),

            // 編集
            Edit(3),

            // テキスト領域外のタップ
            TapOutOfTextArea(4),

            // ボタン以外による画面クローズ
            CloseViewWithoutByButton(5)
        }
    }


    /**
     * Holds the camera connection enums: the camera card, pairing results, Bluetooth and Wi-Fi
     * connection errors, app-update prompts, toasts, and USB-related dialogs. Each enum numbers
     * its constants independently.
     */
    class CameraConnect private constructor() {

        /** カメラカード */
        enum class CameraCard(val id: Int) {

            //「本体を登録」ボタンのタップ
            AddPairingByHeaderButton(1),

            //「カメラ設定」リンクのタップ
            CameraSetting(2),

            //Xアプリからリモートレリーズが選択されたことによる、リモートレリーズ画面の表示
            RemoteRelease(4),

            //「バックアップ・リストア」リンクのタップ
            BackupRestore(5),

            //「APPログの取得」リンクのタップ
            GetXLog(6),

            //カードのスワイプ
            CardSwipe(7),

            //自動画像転送画面への遷移リンク
            AutoTransfer(10),

            /**
             * ScaleAutoTransfer(11) has no comment and sits between AutoTransfer(10) and the
             * tooltip entries (12 and 13). Across CameraCard the ids skip 3, 8 and 9, so from
             * RemoteRelease(4) onward ordinal and id no longer line up.
             */
            ScaleAutoTransfer(11),

            //自動画像転送通知のツールチップのテキストのタップ
            AutoImageNotificationToolTipText(12),

            //自動画像転送通知のツールチップのキャンセル
            AutoImageNotificationToolTipCancel(13),

            //バイタル転送のバナーのタップ
            VitalTransaction(14),

            //ライブビューリンクのタップ
            LiveView(15),

            //カード内のペアリングリンクのタップ
            Pairing(16),

            //Google Play へ誘導
            OpenGooglePlay(17),
        }

        /** カメラ登録数上限超過 */
        enum class CameraCardRegisterMaxOver(val id: Int) {

            /**
             * Holds only OK(1).
             */
            OK(1)
        }

        /** BLE接続エラー詳細 */
        enum class BLEConnectErrorDetail(val id: Int) {

            /** 戻る */
            Back(1),
        }

        /** BLE接続エラー補足ダイアログ */
        enum class BLEConnectError(val id: Int) {

            /** 戻る */
            Back(1),

            /** カメラ電源OFF */
            InfoCameraPowerOff(2),

            /** スマートフォンを近づける */
            InfoNearBySmartPhone(3),

            /** 磁気の影響を受けやすい */
            InfoMagnetic(4),

            /** BluetoothがOFF */
            InfoBluetoothOFF(5),

            /** 別のカメラに接続中 */
            InfoConnectOtherCamera(6),

            /** カメラが別モードになっている */
            InfoOtherCameraMode(7),

            /** 機内モードにしている。  */
            InfoAirplaneMode(8),

            /** OK */
            OK(9),

            /** 解決しない */
            NotResolved(10),
        }


        /** カメラ接続時のアプリ更新ダイアログ  */
        enum class CameraConnectUpdateAppDialog(val id: Int) {

            /** Google Play へ誘導 */
            OpenGooglePlay(1),

            /** スキップ */
            Skip(2)
        }

        /** ペアリングにおいての見つからない場合の遷移ボタン  */
        enum class FailedParingNotFoundCamera(val id: Int) {

            /** 戻る */
            Back(1),

            /** ファームウェアバージョンの確認  */
            ConfirmFWVersion(2),

            /** 新しいファームウェア  */
            NewFW(3),

            /** 新しいファームウェアバージョン  */
            NewFWVersion(4),

            /** 古いファームウェアバージョン  */
            OldFWVersion(5),

            /** その他  */
            Other(6),

            /** 他のアプリ  */
            OtherApp(7),
        }

        /** WiFi接続エラー補足ダイアログ */
        enum class WiFiConnectError(val id: Int) {

            /** 戻る */
            Back(1),

            /** カメラ電源OFF */
            InfoPowerOff(2),

            /** スマートフォンを近づける */
            InfoNearBySmartPhone(3),

            /** 磁気の影響を受けやすい */
            InfoMagnetic(4),

            /** 機内モードにしている */
            InfoAirplaneMode(5),

            /** OK */
            OK(6),

            /** 解決しない */
            NotResolved(7),
        }

        /** WiFi接続エラー詳細 */
        enum class WiFiConnectErrorDetail(val id: Int) {

            /** 戻る */
            Back(1)
        }

        /** 設定画面からの場合の遷移ボタン  */
        enum class MoveFromConnect(val id: Int) {

            /** 戻る  */
            Back(1)
        }

        /** ペアリング中にペアリングに失敗した場合の遷移ボタン  */
        enum class MoveFromFailPairing(val id: Int) {

            /** 戻る  */
            Back(1)
        }

        /**
         * PairingSuccess has no doc comment. Its ids start at Unspecified(0) and run to 4, so here
         * id equals ordinal for every constant.
         */
        enum class PairingSuccess(val id: Int) {

            Unspecified(0),

            /** 鉛筆アイコン  */
            Pencil(1),

            /** 登録  */
            Register(2),

            /** 登録後のカメラ名編集  */
            InputAfter(3),

            /** 「登録後のカメラ名入力」タップ外し  */
            OutOfTextArea(4)
        }

        /** Navigate画面の遷移ボタン  */
        enum class Navigate(val id: Int) {

            /** 戻るボタン  */
            Back6A(1),

            /** Xアプリでリモートレリーズを使う  */
            UseCameraRemote6A(2),

            /** アップデート方法の確認 */
            ConfirmHowToUpdate(3),

            /** 戻るボタン  */
            Back6B(4),

            /** Xアプリでリモートレリーズを使う  */
            UseCameraRemote6B(5),

            /** 閉じる  */
            Close(6),
        }

        /** 他アプリ案内画面のボタン  */
        enum class NavigateOtherApp(val id: Int) {

            /** 戻る  */
            Back(1),

            /** このまま使用する  */
            UseOtherApp(2)
        }

        /** Wi-FiがOFFの場合のダイアログの遷移ボタン  */
        enum class WifiOff(val id: Int) {

            /** 設定「を開く」  */
            SettingWifi(1),

            /** 戻るボタン  */
            ButtonBack(2)
        }

        /** USBWebCamモード切替エラー */
        enum class USBWebCamModeErrorModal(val id: Int) {

            /** 「OK」  */
            ButtonOK(1),
        }

        /** ペアリング時のアプリ更新ダイアログ */
        enum class PairingUpdateAppDialog(val id: Int) {

            /** Google Play へ誘導 */
            OpenGooglePlay(1),

            /** スキップ */
            Skip(2)
        }

        /** カメラ名登録失敗トースト */
        enum class FailedRegisterCameraNameToast(val id: Int) {

            /** 「閉じる」 */
            Close(1)
        }

        /** カメラが見つからない場合のトースト */
        enum class FailedParingNotFoundCameraToast(val id: Int) {

            /** 「閉じる」 */
            Close(1)
        }

        /**
         * SecureConnect and SecureConnectCanceled are separate types with one constant each,
         * Back(1) and OK(1). The trailing comma after Back is legal Kotlin and adds no constant.
         */
        enum class SecureConnect(val id: Int) {

            /** 戻る */
            Back(1),
        }

        enum class SecureConnectCanceled(val id: Int) {

            OK(1)
        }

        /**
         * ButtonBack is 1 here but 2 in WifiOff, so a ButtonBack id has meaning only together with
         * its enum.
         */
        enum class WIFIConnectionWaiting(val id: Int) {

            ButtonBack(1)
        }

        /**
         * WIFI接続エラーモーダル
         */
        enum class WIFIConnectingErrorModal(val id: Int) {

            /**
             * ButtonOK is 1 and ButtonCheck is 2. The trailing comma after ButtonCheck is legal
             * Kotlin and does not add a constant.
             */
            ButtonOK(1),

            ButtonCheck(2),
        }

        /** USBモード切替確認ダイアログ */
        enum class USBConnectionSettingChangeDialog(val id: Int) {

            /** 「OK」  */
            ButtonOK(1),
        }

        /** 接続エラーダイアログ */
        enum class USBConnectionOpenErrorDialog(val id: Int) {

            /** 「OK」  */
            ButtonOK(1),
        }

        /** REDデータ削除ダイアログ */
        enum class REDDeleteDialog(val id: Int) {

            /** 「OK」  */
            ButtonOK(1),
        }

        /** USBテザー固定設定ダイアログ */
        enum class USBConnectionSettingTetherFixedDialog(val id: Int) {

            /**
             * Uses the same ButtonOK(1) as the USB and RED dialog enums above, so only the enum
             * type separates these dialogs.
             */
            ButtonOK(1),
        }
    }


    /**
     * Holds the camera settings screen enum and its sub-dialog enums.
     */
    class CameraSetting private constructor() {

        /**
         * Ids run from 1 to 16 in declaration order. DeleteCameraExecute(9) and
         * DeleteCameraCancel(10) record the two answers of the delete confirmation within this
         * enum rather than in a separate dialog enum.
         */
        enum class Entrance(val id: Int) {

            // 画面下部の「完了」ボタンタップ
            Complete(1),

            // 画像リサイズのリンクのタップ
            ImageResize(2),

            // ログ記録
            LogMemorySet(3),

            // ログの転送
            LogTransfer(4),

            // カメラ名変更
            NameChange(5),

            // 位置情報同期
            LocationSync(6),

            // FWアップデート
            FWUpdate(7),

            // カメラ削除
            DeleteCamera(8),

            // カメラ削除確認OK
            DeleteCameraExecute(9),

            // カメラ削除確認Cancel
            DeleteCameraCancel(10),

            // 位置情報機能に連動リンク
            LinkLocationFunction(11),

            // 位置情報機能に連動パーミッション
            LinkLocationPermission(12),

            // リサイズ割合
            ResizeRateSelect(13),

            // IPTCセッティング
            IPTCSetting(14),

            // カメラ電源オフ時の接続
            ConnectWhilePowerOff(15),

            /**
             * NavigateToOSSetting(16) has no comment and is the last id, so the next free number
             * in this enum is 17.
             */
            NavigateToOSSetting(16)
        }

        enum class CameraNameInput(val id: Int) {

            /**
             * Unspecified(0) comes first, so ids 0 to 6 match ordinals throughout CameraNameInput.
             */
            Unspecified(0),

            // キャンセル
            Cancel(1),

            // カメラ名編集
            EditName(2),

            // カメラ名削除
            DeleteName(3),

            // 適用
            Apply(4),

            // カメラ名編集中のタップ外し
            TapOutOfTextArea(5),

            // カメラ名編集不正エラー（適用時）
            ErrorApplyOK(6)
        }

        /**
         * Several enums named ErrorModal exist (here, in Configuration and in Timeline), and each
         * holds only OK(1).
         */
        enum class ErrorModal(val id: Int) {

            // OK
            OK(1)
        }

        /**
         * There is no Unspecified here, so Cancel takes 1 and the S, XS and OFF options take 2 to
         * 4. ImportImage.ResizeRateSelect numbers the same three options 1 to 3 and puts its
         * cancel at 4.
         */
        enum class ResizeRate(val id: Int) {

            // キャンセル ボタン
            Cancel(1),

            // S
            SelectS(2),

            // XS
            SelectXS(3),

            // OFF
            SelectOFF(4),

            // 適用
            Apply(5),

            // エラー時のOK
            ErrorApplyOK(6)
        }

        /**
         * The only constant, Swipe, uses 5 rather than 1, so this enum defines no ids 1 to 4.
         */
        enum class FWUpdateStart(val id: Int) {

            // アップデートオファーバナーのスワイプ
            Swipe(5)
        }

        /**
         * ログ記録ON/OFF画面
         */
        enum class LogRec(val id: Int) {

            // キャンセルボタン
            Cancel(1),

            // 使用機種のON/OFF
            UsedModel(2),

            // カメラIDのON/OFF
            CameraId(3),

            // 電源ON/OFFのON/OFF
            PowerOnOff(4),

            // 撮影イベントのON/OFF
            ShootEvent(5),

            // 撮影時の使用レンズ名のON/OFF
            ShootUsedLensName(6),

            // 撮影時のレンズIDのON/OFF
            ShootLensId(7),

            // 撮影位置
            ShootLocation(8),

            // 撮影設定
            ShootSetting(9),

            // 撮影結果のON/OFF
            ShootResult(10),

            // FN操作
            FnOperation(11),

            // カメラの状態のON/OFF
            CameraStatus(12),

            // 画像転送のON/OFF
            ImageTransfer(13),

            // サムネイルのON/OFF
            Thumbnail(14),

            // 適用
            Apply(15)
        }
    }

    /**
     * Holds the IPTC enums for a dialog, an edit view and an info view.
     */
    class IPTC private constructor() {

        /**
         * OK is 1 and Cancel is 2.
         */
        enum class Dialog(val id: Int) {

            // OK
            OK(1),

            // キャンセル
            Cancel(2)
        }

        /**
         * Back, Erase, Save and Set map to 1 to 4 in order.
         */
        enum class Edit(val id: Int) {

            // 戻る
            Back(1),

            // 消去
            Erase(2),

            // 保存
            Save(3),

            // 設定
            Set(4)
        }

        /**
         * Ids run from 1 to 8 in order. The constant Edit(2) here is distinct from the sibling
         * enum also named Edit.
         */
        enum class Info(val id: Int) {

            // 戻る
            Back(1),

            // 編集
            Edit(2),

            // 完了
            Done(3),

            // カメラのプロファイル
            CameraProfile(4),

            // アプリのプロファイル
            AppProfile(5),

            // プロファイル作成
            CreateProfile(6),

            // カメラのプロファイル削除
            DeleteCameraProfile(7),

            // アプリのプロファイル削除
            DeleteAppProfile(8)
        }
    }

    /**
     * Holds the live view enums. Most constants in them use lower camel case names, unlike the
     * rest of the file. StillShoot skips id 16, so from switchingShoot onward its ordinal is two
     * less than its id; for example, switchingShoot has ordinal 15 and id 17.
     */
    class LiveView private constructor() {

        /**
         * DisconnectionOK(1) is the only constant and, unlike its neighbours, starts with a
         * capital letter.
         */
        enum class Disconnection(val id: Int) {

            // 「OK」タップ
            DisconnectionOK(1)
        }

        /**
         * protocolVerOK starts with a lower-case letter, and valueOf is case-sensitive, so any
         * lookup by name must use exactly that spelling.
         */
        enum class ProtocolVerError(val id: Int) {

            // 「OK」タップ
            protocolVerOK(1)
        }

        /**
         * Six OK variants for different error dialogs share one enum, with ids 1 to 6 in order.
         * The trailing comma after nonSDHotSwapOK adds nothing.
         */
        enum class Error(val id: Int) {

            // rebootErrorDialog の「OK」ボタンのタップ
            rebootOK(1),

            // その他のエラーダイアログの「OK」ボタンのタップ
            othersOK(2),

            // busyErrorDialog の「OK」ボタンのタップ
            busyOK(3),

            // mediaErrorDialog の「OK」ボタンのタップ
            mediaOK(4),

            // SDカードホットスワップ時の「OK」タップ
            sdHotSwapOK(5),

            // SDカード以外のホットスワップ時の「OK」タップ
            nonSDHotSwapOK(6),
        }

        /** 終了確認ダイアログ */
        enum class ExitDialog(val id: Int) {

            /**
             * exitOK is 1 and exitCancel is 2. Both carry no comments.
             */
            exitOK(1),
            exitCancel(2)
        }

        /** ライブビュー静止画モード */
        enum class StillShoot(val id: Int) {

            // ライブビューの戻るタップ
            back(1),

            // ライブビューのインポートタップ
            importImage(2),

            // 高速ズームアウト時のタップ
            highSpeedZoomOut(3),

            // ズームアウト時のタップ
            zoomOut(4),

            // ズームイン時のタップ
            zoomIn(5),

            // 高速ズームイン
            highSpeedZoomIn(6),

            // ISOタップ
            settingISO(7),

            // 設定プリセットタップ
            settingPresetMode(8),

            // WB
            settingWB(9),

            // フラッシュタップ
            settingFlash(10),

            // セルフタイマー
            settingCaptureDelay(11),

            // シャッタースピード
            settingShutterSpeed(12),

            // F値
            settingFValue(13),

            // 露出補正
            settingExposureBias(14),

            // ポストビュー
            settingPostView(15),

            // 撮影モード切替
            switchingShoot(17),

            // フォーカス
            focus(18),

            // 動画撮影
            movieRecStart(19),

            // 動画撮影終了
            movieRecStop(20),

            //  高速ズームアウト長押し開始
            highSpeedZoomOutLongTapStart(21),

            // ズームアウト長押し開始
            zoomOutLongTapStart(22),

            // ズームイン長押し開始
            zoomInLongTapStart(23),

            //  高速ズームイン長押し開始
            highSpeedZoomInLongTapStart(24),
        }

        /**
         * The two LongTapStart constants (4 and 5) are separate from minus(1) and plus(2), so a
         * tap and the start of a long tap on the same button carry different ids.
         */
        enum class SettingButton(val id: Int) {

            // ボタン-
            minus(1),

            // ボタン+
            plus(2),

            // 完了
            completion(3),

            // ボタン- 長押し開始
            minusLongTapStart(4),

            // ボタン+ 長押し開始
            plusLongTapStart(5)
        }

        /** 設定リスト */
        enum class SettingList(val id: Int) {

            // キャンセル
            cancel(1),

            // 適用
            apply(2),

            // リスト項目タップ
            selection(3)
        }
    }

    /**
     * Holds the log transfer enums: the entrance, the transfer in progress, and the views for
     * missing settings, missing logs, reading and unauthenticated states.
     */
    class LogTransfer private constructor() {

        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // アクティビティの受信
            ReceiveActivity(2)
        }

        /**
         * Ids 1 to 7 mix in-progress actions (CancelReceive, Suspend, Cancel) with OK taps on
         * result dialogs, all in one numbering.
         */
        enum class LogTransferring(val id: Int) {

            // 受信のキャンセル
            CancelReceive(1),

            // ログ転送完了 OK
            FinishLogTransferOK(2),

            // 中断
            Suspend(3),

            // キャンセル
            Cancel(4),

            // ログ転送失敗 OK
            FailedLogTransferOK(5),

            // その他の失敗 OK
            OthersFailureOK(6),

            // 途中完了 OK
            MiddleCompletedOK(7)
        }

        /**
         * Back is 1 and LogRecordSetting is 2.
         */
        enum class NonSettingLog(val id: Int) {

            // 戻る
            Back(1),

            // ログ記録設定
            LogRecordSetting(2)
        }

        /**
         * NotExist and Unauthenticated both use Back(1) and OK(2).
         */
        enum class NotExist(val id: Int) {

            // 戻る
            Back(1),

            // OK
            OK(2)
        }

        enum class ReadingLogFile(val id: Int) {

            // 戻る
            Back(1)
        }

        /**
         * Unauthenticated adds ActivityRecode at 3; the constant is spelled exactly that way.
         */
        enum class Unauthenticated(val id: Int) {

            // 戻る
            Back(1),

            // OK
            OK(2),

            // 活動記録
            ActivityRecode(3)
        }
    }

    /**
     * Holds the user survey enum.
     */
    class UserSurveyAnswers private constructor() {

        /**
         * Close, SendAnswer and AnswerLater map to 1, 2 and 3.
         */
        enum class Entrance(val id: Int) {

            // ×ボタンタップ
            Close(1),

            // 回答を送信
            SendAnswer(2),

            // あとで回答
            AnswerLater(3)
        }
    }


    /**
     * Holds the settings and account enums. Some numberings here start high:
     * LogoutConfirmDialogTapKind begins at 11 and NewUserNameInputTapKind at 7.
     * SettingAutoFWUpdateMode exposes its numbers as value rather than id (0, 1 and 2), and this
     * holder also contains the file's only function, PrivacySettingButtonID.toTargetCell.
     */
    class Configuration private constructor() {

        /** アカウント解除ダイアログ */
        enum class LogoutConfirmDialogTapKind(val id: Int) {

            /** サインアウト DO */
            ButtonLogoutDo(11),

            /** サインアウト キャンセル */
            ButtonLogoutCancel(12),

            /** Xアプリのアカウント削除も行う
             */
            ButtonDeleteCheck(13),

            /** アカウント削除 DO */
            ButtonDeleteDo(14),

            /** アカウント削除 キャンセル */
            ButtonDeleteCancel(15),

            /** 連携ログイン設定 DO */
            ButtonIntegrationDo(16),

            /** 連携ログイン設定 キャンセル */
            ButtonIntegrationCancel(17),

            /** XアプリユーザーとFFMユーザーの連携ログイン設定中 OK */
            ButtonRunningIntegrationOK(18)
        }

        /** アカウント編集画面 */
        enum class EditUserNameTapKind(val id: Int) {

            /**
             * Unspecified(0) comes first. Ids then run 1 to 4, skip 5, continue with 6, 7 and 8,
             * and jump to 18. From SwipeBack onward ordinal and id diverge; for example,
             * TapExportImport has ordinal 8 but id 18.
             */
            Unspecified(0),

            /** 戻る */
            ButtonBack(1),

            /** ユーザー名編集 */
            TapUserNameEdit(2),

            /** サインアウト */
            TapUserLogout(3),

            /** アカウント削除 */
            TapUserDelete(4),

            /** スワイプバック */
            SwipeBack(6),

            /**
             * TapAccountIntegration(7) and TapDistance(8) carry no comments; only their ids are
             * defined.
             */
            TapAccountIntegration(7),

            TapDistance(8),

            /**
             * TapExportImport is 18 here, while SettingTapKind has its own TapExportImport at 25.
             * The two are unrelated constants.
             */
            TapExportImport(18)

        }

        /** ユーザー名新規入力 */
        enum class NewUserNameTapKind(val id: Int) {

            /**
             * Unspecified(0) comes first, so ids 0 to 4 equal ordinals. The trailing comma after
             * ButtonNameInputEnd is legal Kotlin.
             */
            Unspecified(0),

            /** ニックネーム登録 */
            ButtonNameInput(1),

            /** 完了 */
            ButtonComplete(2),

            /** あとで設定 */
            ButtonNameInputLater(3),

            /** ニックネーム入力終了 */
            ButtonNameInputEnd(4),
        }


        /** ユーザー名入力画面のタップ種別 */
        enum class NewUserNameInputTapKind(val id: Int) {

            /** ユーザー名入力 戻るタップ */
            ButtonBack(7),

            /** ユーザー名入力 完了タップ */
            ButtonComplete(8),

            /** ユーザー名入力開始 */
            IntoEditText(9),

            /** ユーザー名入力中のテキストフィールド外のタップ */
            OutOfEditText(10)
        }

        /** ログイン設定 */
        enum class LoginTapKind(val id: Int) {

            /** 戻るボタンタップ */
            ButtonBack(1),

            /** Appleログイン タップ */
            ButtonLoginApple(2),

            /** Googleログインタップ */
            ButtonLoginGoogle(3),

            /** Facebookログインタップ */
            ButtonLoginFacebook(4),

            /** ユーザーガイドタップ */
            ButtonUserGuide(5),

            /** XアプリユーザーとFFMユーザーの連携ログインタップ */
            ButtonLoginFFMembers(6)
        }

        /** オープンソースライセンス画面 */
        enum class OpenSourceTapKind(val id: Int) {

            /** 戻るボタンタップ */
            ButtonBack(1),

            /** リンクテキストタップ */
            HyperLink(2),

            /** スワイプバック */
            SwipeBack(3)
        }

        /** プライバシー画面 */
        enum class PrivacyTapKind(val id: Int) {

            /** 戻るボタンタップ */
            ButtonBack(1),

            /** 言語設定タップ */
            ComboBoxLanguage(2),

            /** リンクテキストタップ */
            Hyperlink(3),

            /** スワイプバック */
            SwipeBack(4)
        }


        /** 住所設定画面 */
        enum class ResidenceTapKind(val id: Int) {

            /** 住所設定画面 戻るタップ */
            ButtonBack(1),

            /** 住所設定タップ */
            ButtonChangeSetting(2),

            /** スワイプバック */
            SwipeBack(3),

            /** サインアウトDoタップ */
            ButtonLogoutDo(4),

            /** サインアウトキャンセルタップ */
            ButtonLogoutCancel(5)
        }


        /** エラーモーダル */
        enum class ErrorModal(val id: Int) {

            /**
             * This ErrorModal's only constant is OK(1), matching the ErrorModal enums in
             * CameraSetting and Timeline.
             */
            OK(1)
        }

        /** プログレス画面 */
        enum class ProgressTapKind(val id: Int) {

            /** キャンセルボタン */
            ProgressCancel(1)
        }

        /** アップロード中画面 */
        enum class UploadProgress(val id: Int) {

            /** 灰色領域のタップ */
            TapOfGrayArea(1)
        }

        /** チュートリアル画面 */
        enum class FullScreenWalkThrough(val id: Int) {

            /** ページネーションコントロールのタップ */
            PaginationTap(1),

            /** ページネーションコントロールの長押し */
            PaginationHoldDown(2),

            /** ページングコントロールの左右スワイプ */
            PaginationScroll(3),

            /** 次へタップ */
            ButtonPageNext(4),

            /** はじめるボタンタップ */
            ButtonComplete(5),

            /** 画面縦スワイプ */
            SwipeVertical(6)
        }


        /** 設定画面 */
        enum class SettingTapKind(val id: Int) {

            /** ユーザー情報のタップ */
            TapUserInfo(1),

            /** 住所設定タップ */
            TapResidence(2),

            /** プライバシー設定タップ */
            TapPrivacySetting(3),

            /** デバイス名設定のタップ */
            TapDeviceNameSetting(4),

            /** 位置情報設定のタップ */
            TapLocationSetting(5),

            /** 活動記録設定のタップ */
            TapActivityRecordSetting(6),

            /** オープンソースライセンスのタップ */
            TapOpenSourceLicense(7),

            /** プライバシーポリシーのタップ */
            TapPrivacyPolicy(8),

            /** 利用規約のタップ */
            TapUserAgreement(9),

            /** 初期化のタップ */
            TapInitialization(10),

            /** ログイン設定のタップ */
            TapUserLogin(11),

            /** 画像設定のタップ */
            TapImageSetting(12),

            /** 住所設定の切替スイッチタップ */
            ToggleTapResident(13),

            /** FUJIFILM X WEBSITEタップ */
            TapXWebSite(14),

            /** INSTAX PRINTS&GIFTSタップ */
            TapPrintsGiftsWebSite(15),

            /** XMALLタップ */
            TapMallWebSite(16),

            /** 自動FWアップデート設定のタップ */
            TapAutoFWUpdate(17),

            /** お問い合わせタップ */
            ButtonContact(18),

            /** よくある質問のタップ */
            ButtonQA(19),

            /** Xアプリでできることのタップ */
            ButtonXAppCanDo(20),

            /** Xアプリによる撮影画像の自動転送のタップ */
            ButtonXAppAutoTransfer(21),

            /** Xアプリによる撮影活動のタップ */
            ButtonXAppShootActivity(22),

            /** お問い合わせ確認 Do */
            ButtonContactDo(23),

            /** お問い合わせ確認 Cancel */
            ButtonContactCancel(24),

            /** エクスポート/インポート設定タップ */
            TapExportImport(25),

            /** USB接続ガイドのタップ */
            TapUsbGuid(26),

            /** 画像受信設定タップ */
            TapReceiveImageSetting(27),

            /** ランの位置情報設定タップ */
            TapRunLocationSetting(28),

            /** 活動記録の分析設定 **/
            TapActivityRecordAnalysisSetting(29),

            /** タイムラインの詳細の表示設定 **/
            TapTimelineDetailDisplaySetting(30),

            /** 広告設定 **/
            TapAdvertisementSetting(31),

            /** プロモーション設定 **/
            TapPromotionSetting(32),

            /** Googleマップを利用設定 **/
            TapUseGoogleMapSetting(33),
        }


        /** 位置情報更新間隔設定 */
        enum class LocationUpdateIntervalButtonID(val id: Int) {

            /** 位置情報更新間隔設定画面　戻るボタンタップ */
            ButtonBack(1),

            /** ラジオボタンタップ */
            RadioButton(2),

            /** スワイプバック */
            SwipeBack(10)
        }

        /** 画像保存先設定 */
        enum class ImageDestinationSettingButtonID(val id: Int) {

            /** 撮影画像保存先設定画面　戻るボタンタップ */
            ButtonBack(1),

            /** 保存先指定タップ */
            RadioButton(2),

            /** スワイプバック */
            SwipeBack(10)
        }


        /** バックアップデータのダウンロード確認ダイアログ */
        enum class BackupDataDownloadConfirmDialogTapKind(val id: Int) {

            /** ダウンロード開始 */
            BeginDownload(1),

            /** キャンセル */
            Cancel(2)
        }

        /** デバイス名編集画面のタップ種別 */
        enum class EditDeviceNameTapKind(val id: Int) {

            /**
             * Unspecified(0) comes first, so ids 0 to 4 equal ordinals in EditDeviceNameTapKind.
             */
            Unspecified(0),

            /** デバイス名編集 戻るタップ */
            ButtonBack(1),

            /** デバイス名編集 完了タップ */
            ButtonComplete(2),

            /** デバイス名編集開始 */
            ButtonNameEdit(3),

            /** デバイス名 編集終了 */
            ButtonNameEditEnd(4)
        }

        /** 自動アップデート設定画面のタップ種別 */
        enum class AutoFWUpdateButtonID(val id: Int) {

            /** 戻るボタンタップ */
            ButtonBack(1),

            /** ラジオボタンタップ */
            RadioButton(2)
        }


        /** データ法適用ダイアログ */
        enum class DataActApplicableDialog(val id: Int) {

            /** OK */
            DataActApplicableOK(1)
        }

        /** データ法非適用ダイアログ */
        enum class DataActNotApplicableDialog(val id: Int) {

            /** OK */
            DataActNotApplicableOK(1)
        }

        /** バックアップ画面のタップ種別 */
        enum class BackupTapKind(val id: Int) {

            /** 完了ボタン */
            ButtonComplete(1),

            /** エラーボタン */
            ButtonError(2),

            /** キャンセルボタン */
            ButtonCancel(3),

            /** Google Drive 未インストール時のボタン */
            ButtonNotInstalledGoogleDrive(4)

        }

        /** 活動記録設定画面 */
        enum class ActivityRecordConfigButtonID(val id: Int) {

            /** 画面ヘッダー左の戻るボタン */
            ButtonBack(1),

            /** 距離表記をメートルに変更するためのラジオボタン */
            ButtonUnitMeters(2),

            /** 距離表記をマイルに変更するためのラジオボタン */
            ButtonUnitMiles(3),

            /** 画面左からの右スワイプ */
            SwipeBack(4),

            /** 転送画像の利用設定 */
            ButtonUseTransferImage(5),

            /** MAPの利用設定 */
            ButtonUseMap(6),

            /** プリントギフトでのオプトアウトの設定 */
            ButtonPrintsGiftsOptOut(7)

        }

        /** ポップアップのチュートリアル画面 */
        enum class PopupWalkThrough(val id: Int) {

            /** 戻るボタンタップ */
            ButtonBack(1),

            /** 前のページへボタンタップ */
            ButtonPagePrevious(2),

            /** ページコントロールのタップ */
            PaginationTap(3),

            /** ページングコントロールの長押し */
            PaginationHoldDown(4),

            /** ページングコントロールの左右スワイプ */
            PaginationScroll(5),

            /** 次へボタンタップ */
            ButtonPageNext(6),

            /** 完了ボタンタップ */
            ButtonComplete(7),

            /** 画面縦スワイプ */
            SwipeVertical(8),

            /** 下スワイプによる画面のクローズ */
            SwipeDown(9),

            /** 閉じるボタン */
            ButtonClose(10)
        }

        /**
         * プライバシー設定画面のボタン
         */
        enum class PrivacySettingButtonID(val id: Int) {
            // プライバシーの設定画面　～　戻る
            ButtonBack(1),
            // プライバシーの設定画面　～ 「アプリケーション」CELL
            ChangeApplicationIndicator(2),
            // プライバシーの設定画面　～ 「ネットワークサービスの情報」CELL
            ChangeNetworkServiceIndicator(3);

            /**
             * The companion object makes toTargetCell callable on the enum type itself. Kotlin
             * requires the semicolon after the last constant once an enum body declares members,
             * so removing it breaks compilation.
             */
            companion object {
                /** TableView の Position から変換
                 */
                fun toTargetCell(position: Int): Int {
                    // 0, 2 は飛ばす
                    return when (position) {
                        // Position 1 returns 2, the id of ChangeApplicationIndicator. The result
                        // is a plain Int, not the constant, so callers compare it against .id
                        // values.
                        1 ->
                            // アプリケーションの場合
                            ChangeApplicationIndicator.id
                        // Position 3 returns 3, the id of ChangeNetworkServiceIndicator. Any other
                        // input, such as 0, 2, 4 or a negative number, falls to else and returns
                        // 0. That value matches no constant here (ids are 1 to 3), and
                        // ButtonBack's id 1 is never produced.
                        3 ->
                            // ネットワークサービスの情報の場合
                            ChangeNetworkServiceIndicator.id
                        else ->
                            0 // ERROR
                    }
                }
            }
        }


        /**
         * 自動FWアップデート設定モード
         */
        enum class SettingAutoFWUpdateMode(val value: Int) {

            // オフ
            SetNotUse(0),

            // 全てのネットワーク
            SetAllNetwork(1),

            // WIFIのみ
            SetWiFiOnly(2)
        }

        /**
         * 初期化画面  ボタンのIDの定義
         */
        enum class InitializeDialog(val id: Int) {

            /** 初期化を実行 */
            InitializeDo(1),

            /** 初期化をキャンセル */
            InitializeCancel(2)
        }

        /**
         * 初期化_スクロール画面
         */
        enum class InitializeScrollDialog(val id: Int) {

            /** 初期化を実行 */
            InitializeScrollDo(1),

            /** 初期化をキャンセル */
            InitializeScrollCancel(2),
        }
    }

    /**
     * Holds the force-update modal enum.
     */
    class Common {

        /**
         * OpenGooglePlay also appears in CameraConnect.CameraCard as 17 and in both app-update
         * dialog enums as 1. Each is a separate constant, so matching one never matches the
         * others.
         */
        enum class ForceUpdateModal(val id: Int) {
            /**
             * Google Playへ誘導
             */
            OpenGooglePlay(1)
        }
    }

    /**
     * Holds the image import enums: the thumbnail list, enlarged thumbnails, import progress, slot
     * switching, the kebab menu, resizing, layout and filters.
     */
    class ImportImage private constructor() {

        /**
         * Ids start at 3, skip 6, 10, 14, 15 and 19, and end at 24, so ordinal never equals id
         * here; for example, SelectImage has ordinal 5 but id 9.
         */
        enum class ThumbnailList(val id: Int) {

            // イメージスロット1へタブ切り替え
            SwitchToSlot1(3),

            // イメージスロット2へタブ切り替え
            SwitchToSlot2(4),

            // イメージスロット3へタブ切り替え
            SwitchToSlot3(5),

            // 1件表示へタップ切り替え
            SwitchTo1Column(7),

            // 3件表示へタップ切り替え
            SwitchTo3Column(8),

            // サムネイルのタップ
            SelectImage(9),

            // リサイズ
            SwitchResize(11),

            // フィルタータグ（「イメージリサイズ：○」の部分））
            FilterTag(12),

            // フィルタータグのXボタン
            ClearFilterFromFilterTag(13),

            // ヘッダーの「すべて解除」リンク
            ReleaseAllSelectFromHeader(16),

            // 「すべて選択」ボタン
            AllSelect(17),

            // 「すべて解除」ボタン
            ReleaseAllSelectFromAllSelectButton(18),

            // スワイプによるフィルタ設定のクローズ
            CloseFilterSettingBySwipe(20),

            // リサイズボタン
            ResizeRateTap(21),

            // ケバブメニューのタップ
            KebabMenuTap(22),

            // セクションヘッダタップ
            SectionHeaderTap(23),

            // オーバーレイヘッダタップ
            OverLayHeaderTap(24)
        }

        /**
         * 拡大サムネイルのUIタッチ種別
         */
        enum class ZoomThumbnail(val id: Int) {

            // インフォメーションのタップ
            Information(2),

            // インポートターゲットチェック
            CheckImportTarget(3),

            // ズームサムネイルのピンチイン・アウト
            PinchInOut(5),

            // Exif領域の拡大
            ZoomExifArea(6),

            // Exif領域の縮小
            ShrinkExifArea(7),

            // 領域外タップによるExif領域のクローズ
            CloseExifAreaByOutOfTap(8),

            // スワイプによるExif領域のクローズ
            CloseExifAreaBySwipe(9),

            // スワイプによる拡大サムネイルのクローズ
            CloseZoomThumbnailBySwipe(10),

            // 前の詳細情報
            InfoPrev(11),

            // 次の詳細情報
            InfoNext(12),

        }

        /**
         * Ids run from 1 to 6 in order. The three Close constants record dismissal of three
         * different import errors within one enum.
         */
        enum class Importing(val id: Int) {

            // インポートの途中停止リンクのタップ
            InterruptImport(1),

            // インポート中断OK
            InterruptionDialogOK(2),

            // インポート中断Cancel
            InterruptionDialogCancel(3),

            // インポート不可エラーのクローズ
            CloseImportErrorUnableImport(4),

            // 容量不足
            CloseImportErrorLackOfStorage(5),

            // 取り扱えない画像エラーのクローズ
            CloseImportErrorCannotHandle(6)

        }

        /**
         * Switch is 1 and Cancel is 2.
         */
        enum class ConfirmSlotChange(val id: Int) {

            // 画面下部の「切替」リンクのタップ
            Switch(1),

            // 画面下部の「キャンセル」リンクのタップ
            Cancel(2)
        }

        // ケバブメニュー
        enum class KebabMenu(val id: Int) {

            // レイアウト
            Layout(1),

            // 並び替え
            Sort(2),

            // ダイアログ外のタップ
            TapOutOfTextArea(3)
        }

        // リサイズ
        enum class ResizeRateSelect(val id: Int) {

            // S
            ResizeRateSelectS(1),

            // XS
            ResizeRateSelectXS(2),

            // OFF
            ResizeRateSelectOFF(3),
            /**
             * ResizeRateCancel(4) has no comment and comes last here, whereas
             * CameraSetting.ResizeRate puts Cancel first at 1.
             */
            ResizeRateCancel(4)
        }

        // レイアウト選択
        enum class SelectLayOut(val id: Int) {

            // グリッド
            Grid(1),

            // リスト
            List(2),

            // ダイアログ外のタップ
            TapOutOfTextArea(3)
        }

        // フィルタ設定
        enum class FilterSetting(val id: Int) {

            // 閉じる
            Close(1),

            // 撮影日開始入力
            DisplaySelectShootingStartDate(2),

            // 撮影日終了入力
            DisplaySelectShootingEndDate(3),

            // チェックボックス
            CheckBox(4),

            // フィルタのクリア
            FilterClear(5),

            // 適用
            Apply(6),

            // 撮影日入力キャンセル
            SelectShootingDateCancel(7),

            // 撮影日入力完了
            SelectShootingDateComplete(8),

            // 撮影開始日削除
            DeleteShootingStartDate(9),

            // 撮影日終了日削除
            DeleteShootingEndDate(10)
        }
    }

    /**
     * Holds the normal boot confirmation enums.
     */
    class ConfirmNormalBoot private constructor() {

        /**
         * Wakeup is 1 and Cancel is 2.
         */
        enum class Entrance(val id: Int) {

            // 復帰
            Wakeup(1),

            // キャンセル
            Cancel(2)
        }

        /**
         * ConfirmPowerKey and ConfirmPowerKeyFwUpdate have the same shape, each holding OK(1), so
         * only the type tells the firmware-update case apart.
         */
        enum class ConfirmPowerKey(val id: Int) {

            // 電源を入れる
            OK(1)
        }

        enum class ConfirmPowerKeyFwUpdate(val id: Int) {

            // 電源を入れる
            OK(1)
        }
    }

    /**
     * Holds the remote release enums.
     */
    class RemoteRelease private constructor() {

        /**
         * StartReleaseLongTap(2) and EndReleaseLongTap(3) are separate ids, so the start and the
         * end of one long press are two entries.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // シャッタースタート
            StartReleaseLongTap(2),

            // シャッターエンド
            EndReleaseLongTap(3)
        }

        /**
         * The constant is spelled Ok, like Activity.ErrorModalButtonID.Ok, not OK.
         */
        enum class Disconnect(val id: Int) {

            // 接続が解除されました
            Ok(1)
        }
    }

    /**
     * Holds the equipment category selection enum.
     */
    class SelectEquipmentList private constructor() {

        /**
         * Ids run from 1 to 8 in order. The FF and Other constants alternate, so camera, lens and
         * accessory each take two adjacent ids (2–3, 4–5 and 6–7), and FFModel takes 8.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // FUJIFILMカメラ
            FFCamera(2),

            // その他メーカーカメラ
            OtherCamera(3),

            // FUJIFILMレンズ
            FFLens(4),

            // その他メーカーレンズ
            OtherLens(5),

            // FUJIFILMアクセサリ
            FFAccessory(6),

            // その他メーカーアクセサリ
            OtherAccessory(7),

            // FUJIFILMモデル
            FFModel(8)
        }
    }

    /**
     * Holds the activity record export/import enums.
     */
    class ActivityRecordExportImport private constructor() {

        /**
         * Back, Export and Import map to 1, 2 and 3.
         */
        enum class Entrance(val id: Int) {

            // 戻る
            Back(1),

            // エクスポートボタン
            Export(2),

            // インポートボタン
            Import(3)
        }

        /** インポート確認ダイアログ */
        enum class ImportConfirm(val id: Int) {

            // OK
            BeginUpload(1),

            // Cancel
            Cancel(2)
        }

        /** エクスポート確認ダイアログ */
        enum class ActivityRecordExportConfirmationDialog(val id: Int) {

            // エクスポート
            Export(1),

            // エクスポート強制実行
            ForceRun(2),

            // キャンセル
            Cancel(3)
        }

        /**
         * Like ExportImport.Dialog, this Dialog holds only OK(1).
         */
        enum class Dialog(val id: Int) {

            // OK
            OK(1)
        }
    }

    /**
     * Holds the timeline enums. CreateManual and Entrance name their number rawValue while the
     * rest use id, so code reading the number must use the property each enum declares.
     */
    class Timeline private constructor() {

        /** 手動作成ダイアログ */
        enum class CreateManual(val rawValue: Int) {

            // OK
            TapCreateManualOK(1),

            // キャンセル
            TapCreateManualCancel(2)
        }

        /**
         * Id 7 is absent: ids run 1 to 6, then 8 to 14. From StillCamera onward the ordinal is two
         * less than the id; for example, StillCamera has ordinal 6 and id 8.
         */
        enum class Detail(val id: Int) {

            // 戻る
            Back(1),

            // 編集
            Edit(2),

            // 地図
            Map(3),

            // サムネイル
            Thumbnail(4),

            // アプリ設定
            AppSetting(5),

            // スワイプリフレッシュ
            SwipeRefresh(6),

            // 静止画のカメラ
            StillCamera(8),

            // 静止画のレンズ
            StillLens(9),

            // 静止画のフィルムシミュレーション
            StillFilmSimulation(10),

            // 動画のカメラ
            MovieCamera(11),

            // 動画のレンズ
            MovieLens(12),

            // 動画のフィルムシミュレーション
            MovieFilmSimulation(13),

            // もっと見る
            SeeMore(14)
        }

        /**
         * Ids run from 1 to 20 in declaration order. Dialog answers such as DeleteLocationOK and
         * DiscardEditCancel share this numbering with the screen's own controls.
         */
        enum class DetailEdit(val id: Int) {

            // 戻る
            Back(1),

            // 完了
            Complete(2),

            // サムネイル選択
            SelectThumbnail(3),

            // タイトル編集
            EditTitle(4),

            // 説明編集
            EditDescription(5),

            // 位置編集
            EditLocationPoint(6),

            // 位置削除
            DeleteLocation(7),

            // 記録削除
            DeleteRecord(8),

            // 完了エラー OK
            CompleteErrorOK(9),

            // 位置削除 OK
            DeleteLocationOK(10),

            // 位置削除 キャンセル
            DeleteLocationCancel(11),

            // 記録削除 OK
            DeleteRecordOK(12),

            // 記録削除 キャンセル
            DeleteRecordCancel(13),

            // 位置削除エラー OK
            DeleteLocationErrorOK(14),

            // 記録削除エラー OK
            DeleteRecordErrorOK(15),

            // 編集破棄 OK
            DiscardEditOK(16),

            // 編集破棄 キャンセル
            DiscardEditCancel(17),

            // サムネイル変換エラー OK
            ConvertThumbnailErrorOK(18),

            // 存在しないエラー OK
            NotExistErrorOK(19),

            // サムネイル削除
            DeleteThumbnail(20)
        }

        /**
         * Ids run from 1 to 7 in order and are read through rawValue, not id.
         */
        enum class Entrance(val rawValue: Int) {

            // ログインカードのタップ
            TapLoginCard(1),

            // お知らせカードのタップ
            TapInformationCard(2),

            // ログなしカードのタップ
            TapNotExistsLogCard(3),

            // 撮影情報カードのタップ
            TapShootInfoCard(4),

            // スワイプによる更新
            RefreshBySwipe(5),

            // タブのタップによる更新
            RefreshByTabTap(6),

            // PRINTS&GIFTSカードのタップ
            TapPrintsGiftsCard(7)
        }

        enum class ErrorModal(val id: Int) {

            // OK
            OK(1)
        }

        /**
         * Back, Zoom, Drag and Rotate map to 1 to 4. Inside Timeline the simple name Map resolves
         * to this nested enum, so kotlin.collections.Map has to be written out in full there.
         */
        enum class Map(val id: Int) {

            // 戻る
            Back(1),

            // ズーム
            Zoom(2),

            // ドラッグ
            Drag(3),

            // 回転
            Rotate(4)
        }

        /**
         * Back, SelectImage, AddCart and Cancel map to 1 to 4.
         */
        enum class PrintsGifts(val id: Int) {

            // 戻る
            Back(1),

            // 画像選択
            SelectImage(2),

            // カートに追加
            AddCart(3),

            // キャンセル
            Cancel(4)
        }

        /**
         * Uses the same labels and ids as ActivityPhotoList.ZoomImage from Information(2) through
         * InfoNext(11), but stops there without the later entries.
         */
        enum class ZoomImage(val id: Int) {

            // 詳細情報の表示
            Information(2),

            // 拡大した画像のピンチイン・アウト
            PinchInOut(4),

            // 詳細情報エリアの拡大
            ZoomInformation(5),

            // 詳細情報エリアのスワイプによる縮小
            ShrinkInformationBySwipe(6),

            // 詳細情報エリアのタップによる縮小
            ShrinkInformationByTap(7),

            // 詳細情報のスワイプ（縦）による画面クローズ
            CloseInformationBySwipe(8),

            // 拡大画像表示の下スワイプによる画面クローズ
            CloseZoomImageBySwipe(9),

            // 前の詳細情報
            InfoPrev(10),

            // 次の詳細情報
            InfoNext(11)
        }
    }

    /**
     * Toast is an enum declared directly inside ButtonKind rather than inside a holder class, so
     * it is referenced as ButtonKind.Toast.Close.
     */
    enum class Toast(val id: Int) {

        // 閉じる
        Close(1)
    }

    /**
     * Holds the USB connect guide enums. FromPairing and FromSetting each hold one constant, OK(1)
     * and Back(1) respectively.
     */
    class UsbConnectGuid private constructor() {

        /** ペアリングからの表示 */
        enum class FromPairing(val id: Int) {

            /** 「OK」  */
            OK(1)
        }

        /** 設定からの表示 */
        enum class FromSetting(val id: Int) {

            /** 戻る */
            Back(1)
        }
    }
}
