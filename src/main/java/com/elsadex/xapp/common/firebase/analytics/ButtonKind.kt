package com.elsadex.xapp.common.firebase.analytics

/**
 * Holder namespace only; the private constructor means it is never instantiated, and every enum
 * below pairs a button or gesture with the integer id it carries.
 */
class ButtonKind private constructor() {

    // Activityログ
    class Activity private constructor() {

        // Activityログ指定外の操作
        enum class LogInfoNonTapKind(val id: Int) {
            Setting(1), // Activityレコードボタン：設定
        }

        enum class ActivityTapKind(val id: Int) {
            UpdateBySwipe(1), // Activityレコード：更新（スワイプ）
            UpdateByTappedTab(2), // Activityレコード：更新（Activityレコードタブをタップ）
        }

        enum class ErrorModalButtonID(val id: Int) {
            Ok(1), // Activityレコード取得失敗エラーダイアログ：OK
        }
    }

    // カメラログ
    class Timeline private constructor() {

        // カメラログ指定外の操作
        enum class Entrance(val rawValue: Int) {
            TapLoginCard(1), // ログインカード
            TapInformationCard(2), // 情報カード
            TapNotExistsLogCard(3), // ログ非存在カード
            TapShootInfoCard(4), // 撮影情報カード
            RefreshBySwipe(5), // 更新（スワイプ）
            RefreshByTabTap(6), // 更新（タブタップ）
        }

        /**
         * Also uses rawValue rather than id.
         */
        enum class CreateManual(val rawValue: Int) {
            // モーダル
            TapCreateManualOK(1), // 手動でログを作成モーダル：確認
            TapCreateManualCancel(2), // 手動でログを作成モーダル：キャンセル
        }

        // カメラログ詳細(編集)
        enum class DetailEdit(val id: Int) {
            // 画面
            Back(1), // 戻る
            Complete(2), // 完了
            SelectThumbnail(3), // サムネイル選択
            EditTitle(4), // タイトル
            EditDescription(5), // 手動による説明文編集
            EditLocationPoint(6), // 地点編集
            DeleteLocation(7), // 地点削除
            DeleteRecord(8), // このレコードを削除

            // error
            CompleteErrorOK(9), // 保存失敗エラーメッセージ：OK

            // モーダル
            DeleteLocationOK(10), // 地点削除モーダル：削除
            DeleteLocationCancel(11), // 地点削除モーダル：キャンセル
            DeleteRecordOK(12), // このレコードを削除モーダル：確認
            DeleteRecordCancel(13), // このレコードを削除モーダル：キャンセル
            DeleteLocationErrorOK(14), // 地点削除失敗モーダル：OK
            DeleteRecordErrorOK(15), // レコード削除失敗モーダル：OK
            DiscardEditOK(16), // 編集内容を破棄モーダル：破棄
            DiscardEditCancel(17), // 編集内容を破棄モーダル：保存する

            // エラー
            ConvertThumbnailErrorOK(18), // サムネイル更新失敗ダイアログ：OK
            NotExistErrorOK(19), // 存在しないエラーダイアログ：OK

            /**
             * Jumps to 100, leaving 20 to 99 unused, so these two shared error dialogs stay apart
             * from the screen-specific ids 1 to 19; new screen entries fit below 100.
             */
            DeleteUserErrorOK(100), // ユーザー削除エラーダイアログ：OK
            RefreshTokenErrorOK(101), // トークン取得失敗ダイアログ：OK
        }

        // カメラログ詳細(ログ情報)
        enum class Detail(val id: Int) {
            // 画面
            Back(1), // 戻る
            Edit(2), // 編集
            Map(3), // 地図
            Thumbnail(4), // サムネイル
            AppSetting(5), // アプリ設定変更
            SwipeRefresh(6), // 更新
        }

        enum class Map(val id: Int) {
            // 画面
            Back(1), // 戻る
            Zoom(2), // 地図拡大縮小
            Drag(3), // 地図移動
            Rotate(4), // 地図回転
        }

        enum class ErrorModal(val id: Int) {
            // モーダル
            OK(1), // 画面を閉じる
        }

        enum class ZoomImage(val id: Int) {
            // 画像
            Back(1), // 戻る
            Information(2), // 情報表示
            MoveImageBySwipe(3), // 写真スクロール（スワイプ）
            PinchInOut(4), // 拡大縮小
            ZoomInformation(5), // 情報拡大
            ShrinkInformationBySwipe(6), // 情報縮小（スワイプ）
            ShrinkInformationByTap(7), // 情報縮小（タップ）
            CloseInformationBySwipe(8), // 情報非表示（スワイプ）
            CloseZoomImageBySwipe(9), // スワイプで閉じる
        }

    }

    // カメラ接続
    class CameraConnect private constructor() {

        // 画面から離脱
        enum class MoveFromConnect(val id: Int) {
            // 前の画面へ遷移
            Back(1), // 戻る
        }

        enum class PairingSuccess(val id: Int) {
            /**
             * Value 0 serves as a "not specified" default, separate from the real actions 1 to 4.
             */
            Unspecified(0),
            Pencil(1),
            Register(2),
            InputAfter(3),
            OutOfTextArea(4)
        }

        enum class FailedRegisterCameraNameToast(val id: Int) {
            // トースト
            Close(1), // 閉じる
        }

        enum class FailedParingNotFoundCamera(val id: Int) {
            // 画面
            Back(1), // 戻る
            ConfirmFWVersion(2), // ファームウェアバージョンを確認
            NewFW(3), // 最新バージョンの確認方法
            NewFWVersion(4), // 新しいFWがある場合
            OldFWVersion(5), // 最新の場合
            Other(6), // その他のトラブル時
        }

        enum class FailedParingNotFoundCameraToast(val id: Int) {
            // トースト
            Close(1), // 閉じる
        }

        enum class MoveFromFailPairing(val id: Int) {
            // 画面から離脱
            Back(1), // 戻る
        }

        enum class Navigate(val id: Int) {
            // 画面
            Back6A(1), // 戻る
            UseCameraRemote6A(2), // カメラ側のリモート接続
            ConfirmHowToUpdate(3), // ファームウェア更新方法を確認
            Back6B(4), // 戻る
            UseCameraRemote6B(5), // カメラ側のリモート接続
            Close(6), // ×
        }

        enum class CameraCard(val id: Int) {
            // 画面
            AddPairingByHeaderButton(1), // 追加ボタン（ヘッダー）
            CameraSetting(2), // カメラ設定
            ConnectToCamera(3), // カメラに接続する
            RemoteRelease(4), // リモートレリーズ
            BackupRestore(5), // バックアップ / リストア
            GetXLog(6), // ログを取得
            CardSwipe(7), // 水平スワイプ
            AddPairingByRegistButton(8), // カードを登録
            /**
             * Id 9 is skipped, so ids cannot be derived from ordinal; always read the explicit id.
             */
            AutoTransfer(10), // 自動転送
            /**
             * Carries no label comment, unlike the entries above it.
             */
            ScaleAutoTransfer(11),
        }


        enum class CameraCardRegisterMaxOver(val id: Int) {
            OK(1)
        }


        // インジケーターエラー
        enum class BLEConnectError(val id: Int) {
            // エラーメッセージ(BLE)
            Back(1), // 戻る
            InfoCameraPowerOff(2), // カメラの電源を入れる
            InfoNearBySmartPhone(3), // スマートフォンをカメラに近づける
            InfoMagnetic(4), // スマートフォンを遠ざける
            InfoBluetoothOFF(5), // スマホのBluetoothをONにする
            InfoConnectOtherCamera(6), // 他のカメラからの接続を切る
            InfoOtherCameraMode(7), // カメラを接続待受け（Wi-Fi接続）モードにする
            InfoAirplaneMode(8), // スマホの機内モードを解除する
            OK(9), // 該当なしのため
            NotResolved(10), // 治らない場合は修理を
        }

        enum class BLEConnectErrorDetail(val id: Int) {
            //  対処方法(詳細)/ BLE
            Back(1), // 戻る
        }

        enum class WiFiConnectError(val id: Int) {
            // エラーメッセージ(Wi-Fi)
            Back(1), // 戻る
            InfoPowerOff(2), // カメラの電源ON
            InfoNearBySmartPhone(3), // スマートフォンをカメラに近づける
            InfoMagnetic(4), // スマートフォンを遠ざける
            InfoAirplaneMode(5), // スマホの機内モードを解除する
            OK(6), // 該当なしのため
            NotResolved(7), // 治らない場合は修理を
        }

        enum class WiFiConnectErrorDetail(val id: Int) {
            // 対処方法(詳細)/ Wi-Fi
            Back(1), // 戻る
        }

        enum class WifiOff(val id: Int) {
            SettingWifi(1),
            ButtonBack(2)
        }

        enum class WIFIConnectionWaiting(val id: Int) {
            ButtonBack(1), // 戻る
        }

        enum class WIFIConnectingErrorModal(val id: Int) {
            ButtonOK(1), // OK
        }


    }

    // カメラ設定
    class CameraSetting private constructor() {

        // 画面
        enum class Entrance(val id: Int) {
            Complete(1), // 完了
            ImageResize(2), // 画像リサイズ
            LogMemorySet(3), // 撮影ログ取得
            LogTransfer(4), // ログ複写
            NameChange(5), // カメラ名変更
            LocationSync(6), // 現在地同期
            FWUpdate(7), // ファームウェア更新
            DeleteCamera(8), // カメラを削除（解除）
            DeleteCameraExecute(9), // 削除実行
            DeleteCameraCancel(10), // キャンセル
        }

        enum class FWUpdateStart(val id: Int) {
            /**
             * The only entry starts at 5, so the id does not match the ordinal (0); read the
             * explicit id.
             */
            Swipe(5), // 更新（スワイプ）
        }

        enum class ErrorModal(val id: Int) {
            OK(1) //OK
        }

        enum class LogRec(val id: Int) {
            Cancel(1), //キャンセル
            UsedModel(2), //使用機種決定
            CameraId(3), //カメラID 表示・非表示設定
            PowerOnOff(4), //電源ON/OFF（装着）
            ShootEvent(5), //撮影イベント
            ShootUsedLensName(6), //撮影に使用したレンズ名
            ShootLensId(7), //レンズID
            ShootLocation(8), //撮影現地点情報
            ShootSetting(9), //撮影設定
            ShootResult(10), //撮影結果
            FnOperation(11), //Ｆｎボタン操作（ラベル）
            CameraStatus(12), //カメラの状態
            ImageTransfer(13), //画像転送
            Thumbnail(14), //サムネイル
            Apply(15) //適用
        }

        enum class CameraNameInput(val id: Int) {
            /**
             * Value 0 means "unknown" and is kept apart from the real actions starting at 1.
             */
            Unspecified(0), // 不明
            Cancel(1), //キャンセル
            EditName(2), //カメラ名入力
            DeleteName(3), //名前をクリア
            Apply(4), //適用
            TapOutOfTextArea(5), //入力以外の部分をタップ
            ErrorApplyOK(6) //エラー：OK
        }

    }

    // ログ複写
    class LogTransfer private constructor() {

        enum class ReadingLogFile(val id: Int) {
            Back(1), // 戻る
        }

        enum class Entrance(val id: Int) {
            // 画面遷移
            Back(1), // 戻る
            ReceiveActivity(2), // Activity受信
        }

        enum class LogTransferring(val id: Int) {
            CancelReceive(1), // データ受信を停止
            FinishLogTransferOK(2), // ログ複写完了ダイアログ：OK
            Suspend(3), // ログ複写中止ダイアログ：はい
            Cancel(4), // ログ複写中止ダイアログ：いいえ
            FailedLogTransferOK(5), // ログ複写失敗ダイアログ：OK
            OthersFailureOK(6), // 複写失敗以外の失敗ダイアログ：OK
            MiddleCompletedOK(7), // 複写途中終了ダイアログ：OK
        }

        enum class NotExist(val id: Int) {
            Back(1), // 戻る
            OK(2) // OK
        }

        enum class NonSettingLog(val id: Int) {
            Back(1), // 戻る
            LogRecordSetting(2)
        }

        enum class Unauthenticated(val id: Int) {
            Back(1), // 戻る
            OK(2), // OK
            ActivityRecode(3) // Activityレコード接続
        }
    }

    // 自動転送
    class AutoImageTransfer private constructor() {

        enum class Transferring(val id: Int) {
            // 自動転送しています。
            Abort(1), // 転送途中で接続を解除するとデータが欠けることがありますがよろしいですか？ ダイアログ：はい
        }

        enum class AbortDialog(val id: Int) {
            OK(1), // 自動転送しています。 メッセージ：OK
        }

        enum class MismatchProtocolVersion(val id: Int) {
            OK(1), // プロトコルバージョンエラー ダイアログ：OK
        }
    }

    // 画像インポート
    class ImportImage private constructor() {

        // インポートに使用する画像の選択
        enum class ThumbnailList(val id: Int) {
            Back(1), // （戻る）
            SwitchLiveView(2), // （ライブビューに切り替え）
            SwitchToSlot1(3), //（スロット１を参照に切り替え）
            SwitchToSlot2(4), //（スロット２を参照に切り替え）
            SwitchToSlot3(5), // （スロット３を参照に切り替え）
            DisplayFilterSetting(6), //（絞り込み設定を表示）
            SwitchTo1Column(7), // （1列表示に切り替え）
            SwitchTo3Column(8), // （3列表示に切り替え）
            SelectImage(9), // （画像をタップ選択）
            DisplayZoomThumbnail(10), // （画像の詳細を表示）
            SwitchResize(11), // （リサイズに切り替え（オリジナルを取り込むかどうか））
            FilterTag(12), // （選択されている取り込みフィルター）
            ClearFilterFromFilterTag(13), // （フィルターのタグ×をタップ）
            ConfirmCloseImportImageOK(14), // （ダイアログ：OK）
            ConfirmCloseImportImageCancel(15), // （ダイアログ：キャンセル）
            ReleaseAllSelectFromHeader(16), // （ヘッダーのチェックボックス解除：すべて解除）
            AllSelect(17), // （すべて選択）
            ReleaseAllSelectFromAllSelectButton(18), // （すべて解除）
            BeginImport(19), // （取り込み開始）
            CloseFilterSettingBySwipe(20), // （スワイプで取り込み設定を閉じる）
        }

        // 取り込み設定
        enum class FilterSetting(val id: Int) {
            Close(1), // *取り込み設定を閉じる
            DisplaySelectShootingStartDate(2), // *撮影日（開始日）を選択を表示
            DisplaySelectShootingEndDate(3), // *撮影日（終了日）を選択を表示
            CheckBox(4), // *チェックボックスの操作
            FilterClear(5), // *設定をクリアボタン
            Apply(6), // *設定を適用ボタン
            SelectShootingDateCancel(7), // *撮影日を選択（*キャンセルボタン）
            SelectShootingDateComplete(8), //  *撮影日を選択（*完了ボタン）
            DeleteShootingStartDate(9), //  *撮影日（開始日）削除ボタン
            DeleteShootingEndDate(10), // *撮影日（終了日）削除ボタン
        }

        // 画像の詳細表示
        enum class ZoomThumbnail(val id: Int) {
            Back(1), // 前の画面に戻る
            Information(2), // 情報を表示
            CheckImportTarget(3), // 取り込み対象をチェック
            SwipeHorizontal(4), // 水平スワイプ
            PinchInOut(5), //　拡大縮小
            ZoomExifArea(6), // 詳細を表示
            ShrinkExifArea(7), // 詳細を非表示
            CloseExifAreaByOutOfTap(8), // （詳細を非表示）
            CloseExifAreaBySwipe(9), // 上スワイプで閉じる
            CloseZoomThumbnailBySwipe(10), // 下スワイプで閉じる
        }

        // 読込中
        enum class Importing(val id: Int) {
            InterruptImport(1), //インポートを中断
            InterruptionDialogOK(2), //インポートを中断（ダイアログ：OK）
            InterruptionDialogCancel(3), //インポートを中断（ダイアログ：キャンセル）
            CloseImportErrorUnableImport(4), //（ダイアログ：読込中にエラー（トランザクションに追加できなかった場合のエラー））
            CloseImportErrorLackOfStorage(5), //（ダイアログ：読込中にエラー（容量が足りない・サーバー容量MAX））
            CloseImportErrorCannotHandle(6), //（ダイアログ：読込中にエラー（処理できない））
        }

        // エラー
        enum class ErrorDialog(val id: Int) {
            OK(1) // エラー（ダイアログ確認）
        }

    }

    // LiveView
    class LiveView private constructor() {

        // 静止画・動画共通の項目
        enum class StillShoot(val id: Int) {
            /**
             * Entry names in LiveView start with a lowercase letter, unlike the other groups; call
             * sites must use them exactly as written.
             */
            back(1), // （戻る）
            importImage(2), // （取り込み）
            highSpeedZoomOut(3), // （高速ズームアウト（TAP））
            zoomOut(4), // （ズームアウト（TAP））
            zoomIn(5), // （ズームイン（TAP））
            highSpeedZoomIn(6), // （高速ズームイン（TAP））
            settingISO(7), // （ISO）
            settingPresetMode(8), // （プリセットモード）
            settingWB(9), // （WB）
            settingFlash(10), // （フラッシュ）
            settingCaptureDelay(11), // （撮影遅延）
            settingShutterSpeed(12), // （シャッター速度）
            settingFValue(13), // （絞り値）
            settingExposureBias(14), // （露光補正）
            settingPostView(15), // （ポストビュー）
            settingRelease(16), // （レリーズ設定）
            switchingShoot(17), // （撮影切替）
            focus(18), // （フォーカス）
            movieRecStart(19), // （動画撮影開始）
            movieRecStop(20), // （動画撮影終了）
            highSpeedZoomOutLongTapStart(21), // （高速ズームアウト（ロングタップ開始））
            zoomOutLongTapStart(22), // （ズームアウト（ロングタップ開始））
            zoomInLongTapStart(23), // （ズームイン（ロングタップ開始））
            highSpeedZoomInLongTapStart(24), // （高速ズームイン（ロングタップ開始））
        }

        // 各設定一覧(ISO・プリセット・WB・フラッシュ・撮影遅延・シャッタースピード・絞り値・露光補正・ポストビュー)
        enum class SettingList(val id: Int) {
            cancel(1), // （キャンセル）
            apply(2), // （適用）
            selection(3), // （選択）
        }

        // 各設定コントロールボタン （マイナス・プラス・完了）
        enum class SettingButton(val id: Int) {
            minus(1), // （マイナス）
            plus(2), // （プラス）
            completion(3), // （完了）
            minusLongTapStart(4), // （長押しマイナス開始）
            plusLongTapStart(5), // （長押しプラス開始）
        }

        // 終了ダイアログ
        enum class ExitDialog(val id: Int) {
            exitOK(1), // （はい）
            exitCancel(2), // （キャンセル）
        }

        // プロトコルバージョンエラー
        enum class ProtocolVerError(val id: Int) {
            protocolVerOK(1), // （OK）
        }

        // LV 接続切断
        enum class Disconnection(val id: Int) {
            DisconnectionOK(1), // （OK）
        }

        // 各種エラーダイアログ
        enum class Error(val id: Int) {
            rebootOK(1), // （リブートOK）
            othersOK(2), // （その他のエラーOK）
            busyOK(3), // Busyの継続するエラーOK
            mediaOK(4), // メディアフルエラーOK
            sdHotSwapOK(5), // SDホットスワップエラーOK
            nonSDHotSwapOK(6), // 非SDホットスワップエラーOK
        }

    }

    // バックアップ
    class Backup private constructor() {

        // 画面
        enum class Entrance(val id: Int) {
            Back(1), // 戻る
            OpenCreateBackupScreen(2), // バックアップを作成
            ConfirmRestore(3), // このバックアップから復元
            DisplaySetting(4), // 設定
            /**
             * Id 5 is skipped in this sequence; entries before and after it keep their explicit
             * values.
             */
            CloseBackupError(6), // （ダイアログを閉じる）
            CloseRestoreTransferError(7), // （ダイアログを閉じる）
            CloseRestoreCameraError(8), // （ダイアログを閉じる）
            UpdateCameraSetting(9), // （カメラ設定を更新）
            Rename(10), // バックアップ名を変更
            ConfirmDelete(11), // このバックアップを削除
            CancelSetting(12), // （キャンセル）
            ExecuteDelete(13), // （実行：バックアップを削除）
            CancelBackupDelete(14), // （キャンセル：バックアップを削除）
            ExecuteRestore(15), // 実行：復元を開始
            CancelRestore(16), // キャンセル：復元をキャンセル
        }

        // 新規バックアップ名入力
        enum class CreateBackup(val id: Int) {
            /**
             * Value 0 means "not specified"; real actions start at 1.
             */
            Unspecified(0), // （未指定）
            Cancel(1), // キャンセル
            BeginTextEdit(2), // バックアップ名を編集
            Save(3), // 保存
            CloseViewWithoutByButton(4), // （ボタンを使用せずに新規バックアップ名入力を閉じる）
            CancelTextEdit(5), // バックアップ名を編集 (入力テキストエリア外タップ)
        }

        // バックアップ名変更
        enum class Rename(val id: Int) {
            Unspecified(0), // （未指定）
            Cancel(1), // キャンセル
            Complete(2), // 完了
            Edit(3), // バックアップ名を編集
            TapOutOfTextArea(4), // （入力テキストエリア外タップ時）
            CloseViewWithoutByButton(5), // （ボタンを使用せずにバックアップ名変更を閉じる）
        }


    }

    // リモートレリーズ
    class RemoteRelease private constructor() {

        // 画面
        enum class Entrance(val id: Int) {
            Back(1), // 戻る
            StartReleaseLongTap(2), // 長押し開始
            EndReleaseLongTap(3), // 長押し終了
        }

        // 切断
        enum class Disconnect(val id: Int) {
            Ok(1), // 切断時OK
        }

    }

    // FW更新
    class FWUpdate private constructor() {

        // FWUpdate画面
        enum class Entrance(val id: Int) {
            Back(1), // （戻る）
            SeeMore(2), // 詳しく見る
            Update(3), // アップデート
            UserPolicy(4), // 利用規約
            Swipe(5), // 上スワイプ
            OutOfArea(6), // リリースノートエリア外タップ
            CloseOutOfStorageDialog(7), // ダイアログを閉じる
            CloseDetails(8), // 詳しく見るを閉じる
        }

        enum class UserPolicy(val id: Int) {
            Back(1), // 利用規約を閉じるアイコン
            OutOfArea(2), // エリア外タップ
        }

        // FW転送
        enum class FWTransfer(val id: Int) {
            CancelDownload(1),
            CancelTransfer(2),
            CloseTransferErrorDialog(3), // ダイアログを閉じる
            CloseCameraBusyDialog(4),
            CloseLowBatteryDialog(5),
            CloseNewFWDialog(6),
            CloseSuspendDownloadDialog(7),
            CloseDisconnectBLEDialog(8)
        }

        enum class FwTransferComplete(val id: Int) {
            OK(1)
        }

        enum class FwUpdateCancelDialog(val id: Int) {
            OK(1)
        }


    }

    // トースト
    enum class Toast(val id: Int) {
        Close(1),
    }

    // サポート
    class Support private constructor() {

        enum class Entrance(val id: Int) {
            /**
             * Ids 1 to 5 are help-screen buttons and 6 and 7 belong to the "open in another app"
             * dialog that follows.
             */
            ButtonContact(1),  // お問い合わせ (ヘルプ画面)
            ButtonQA(2), // よくある質問 (ヘルプ画面)
            ButtonXAppCanDo(3), // XAppでできること (ヘルプ画面)
            ButtonXAppAutoTransfer(4), //XAppでできること > SNS・フォトギャラリーへの自動転送 (ヘルプ画面)
            ButtonXAppShootActivity(5), //XAppでできること > 撮影活動のログを記録 (ヘルプ画面)
            ButtonContactDo(6), // 他アプリで開くダイアログ：はい
            ButtonContactCancel(7), // 他アプリで開くダイアログ：キャンセル

        }

        /**
         * The popup walkthrough has ButtonBack at 1, so its shared actions sit one id higher than
         * in FullScreenWalkThrough: PaginationTap is 3 here but 1 there.
         */
        enum class PopupWalkThrough(val id: Int) {
            // 画面ウォークスルー
            ButtonBack(1), // 戻る
            ButtonPagePrevious(2), // 前へ
            PaginationTap(3), // タップ
            PaginationHoldDown(4), // 長押し開始
            PaginationScroll(5), //　水平スクロール
            ButtonPageNext(6), // 次へ
            ButtonComplete(7), // 完了
            SwipeVertical(8), // 上下スワイプ
            SwipeDown(9), // 下スワイプ
        }

        enum class FullScreenWalkThrough(val id: Int) {
            // フルスクリーンウォークスルー
            PaginationTap(1), // タップ
            PaginationHoldDown(2), // 長押し
            PaginationScroll(3), // 水平スクロール
            ButtonPageNext(4), // 次へ
            ButtonComplete(5), // 完了
            SwipeVertical(6), // 上下スワイプ

        }
    }

    // config
    class Configuration private constructor() {

        enum class SettingTapKind(val id: Int) {
            TapUserInfo(1),
            TapResidence(2),
            TapPrivacySetting(3),
            TapDeviceNameSetting(4),
            TapLocationSetting(5),
            TapActivityRecordSetting(6),
            TapOpenSourceLicense(7),
            TapPrivacyPolicy(8),
            TapUserAgreement(9),
            TapInitialization(10),
            TapUserLogin(11),
            TapImageSetting(12),
            ToggleTapResident(13),
            ToggleTapTimelineImportView(14),
        }

        // 画面:プライバシー設定
        enum class PrivacySettingButtonID(val id: Int) {
            ButtonBack(1), // ボタン:戻る
            ChangeApplicationIndicator(2), // 変更インジケーター:アプリケーションの利用状況の送信
            ChangeNetworkServiceIndicator(3); // 変更インジケーター:ネットワーク制御ソフトの利用状況の送信

            /**
             * Maps a list position to a button id for this screen. Position 1 gives 2
             * (ChangeApplicationIndicator) and position 3 gives 3 (ChangeNetworkServiceIndicator);
             * position 2, negative values and anything else give 0.
             */
            companion object {
                fun toTargetCell(position: Int) : Int =
                        when(position){
                            // Position and id differ here, so a position must never be passed
                            // where an id is expected. Position 1 yields id 2.
                            1 -> PrivacySettingButtonID.ChangeApplicationIndicator.id
                            // Position 3 yields id 3, so only this case matches numerically;
                            // reordering the enum changes the result without any compile error.
                            3 -> PrivacySettingButtonID.ChangeNetworkServiceIndicator.id
                            else -> 0 // 0はenumに存在しない値
                        }
            }
        }

        // 画面:位置送信間隔設定
        enum class LocationUpdateIntervalButtonID(val id: Int) {
            ButtonBack(1),
            RadioButton(2), // ラジオボタン
            /**
             * SwipeBack takes 10, not 3, leaving a gap after RadioButton;
             * ImageDestinationSettingButtonID uses the same layout.
             */
            SwipeBack(10)
        }

        // 画面:Activityレコード設定
        enum class ActivityRecordConfigButtonID(val id: Int) {
            ButtonBack(1),
            /**
             * SwipeBack is 4 here, with 2 and 3 unused, so SwipeBack values differ from screen to
             * screen.
             */
            SwipeBack(4)
        }

        // 画面:インポート画像保存先
        enum class ImageDestinationSettingButtonID(val id: Int) {
            ButtonBack(1),
            RadioButton(2), // ラジオボタン
            SwipeBack(10)
        }

        // 画面:常駐
        enum class ResidenceTapKind(val id: Int) {
            ButtonBack(1), // 戻る
            ButtonChangeSetting(2), // 端末の設定を開く
            SwipeBack(3),
            ButtonLogoutDo(4),
            ButtonLogoutCancel(5) // キャンセル
        }

        // モーダル、ログイン
        enum class LoginTapKind(val id: Int) {
            // モーダル
            ButtonBack(1), // 戻る
            ButtonLoginApple(2), // Login画面 - Appleでログインする
            ButtonLoginGoogle(3), // Login画面 - Googleでログインする
            ButtonLoginFacebook(4), // Login画面 - Facebookでログインする
            ButtonUserGuide(5), // Login画面 - ユーザーガイドを見る
            ButtonLoginFFMembers(6) // Login画面 - 会員IDでログインする
        }

        // 画面:ユーザー情報
        enum class EditUserNameTapKind(val id: Int) {
            /**
             * Value 0 means "not specified"; ButtonBack starts at 1.
             */
            Unspecified(0),
            ButtonBack(1), // （戻る）
            TapUserNameEdit(2), // ユーザー名を編集
            TapUserLogout(3), // ログアウト
            TapUserDelete(4), // ユーザーデータを削除
            TapActivityRecord(5), // Activityレコードを取り込む
            SwipeBack(6) // 下スワイプ
        }

        // モーダル、ログイン
        enum class NewUserNameInputTapKind(val id: Int) {
            /**
             * Numbering starts at 7, not 1, so these ids do not collide with EditUserNameTapKind
             * values 0 to 6. New entries should continue past 10 or the ranges will overlap.
             */
            ButtonBack(7), // 戻る
            ButtonComplete(8), // 完了
            IntoEditText(9), // 入力領域をタップ
            OutOfEditText(10)  // 入力領域以外をタップ
        }


        // 画面:ログアウト最終確認ダイアログ
        enum class LogoutConfirmDialogTapKind(val id: Int) {
            /**
             * Continues from NewUserNameInputTapKind at 11 to keep ids distinct across the user
             * info screen's enums; ButtonLogoutDo here (11) differs from
             * ResidenceTapKind.ButtonLogoutDo (4).
             */
            ButtonLogoutDo(11), // はい
            ButtonLogoutCancel(12), // キャンセル
            ButtonDeleteCheck(13), // 各要素をチェック（タップ）
            ButtonDeleteDo(14), // はい
            ButtonDeleteCancel(15), // キャンセル
        }

        // 画面：名前編集
        enum class NewUserNameTapKind(val id: Int) {
            /**
             * Value 0 means "not specified"; real actions start at 1.
             */
            Unspecified(0),
            ButtonNameInput(1), // 名前を入力
            ButtonComplete(2), // 完了
            ButtonNameInputLater(3), // 後でやる
            ButtonNameInputEnd(4) // やめる
        }

        // 画面:デバイス設定 デバイス名変更
        enum class EditDeviceNameTapKind(val id: Int) {
            /**
             * Value 0 means "not specified"; real actions start at 1.
             */
            Unspecified(0),
            ButtonBack(1), // （戻る）
            ButtonComplete(2), // 完了
            ButtonNameEdit(3), // デバイス名を変更
            ButtonNameEditEnd(4), // キャンセル
        }

        enum class PrivacyTapKind(val id: Int) {

            ButtonBack(1),
            ComboBoxLanguage(2), // 言語選択

            Hyperlink(3), // ハイパーリンク
            SwipeBack(4)
        }

        enum class OpenSourceTapKind(val id: Int) {
            ButtonBack(1),
            HyperLink(2),
            SwipeBack(3)
        }

        enum class BackupDataDownloadConfirmDialogTapKind(val id: Int) {
            BeginDownload(1), // ダウンロード開始
            Cancel(2) // キャンセル
        }

        enum class ProgressTapKind(val id: Int) {
            ProgressCancel(1), // プログレスダイアログキャンセル
        }

        enum class BackupTapKind(val id: Int) {
            // (ダイアログを閉じる)
            ButtonComplete(1),
            ButtonError(2),
            ButtonCancel(3),
            ButtonNotInstalledGoogleDrive(4),
        }

        enum class UploadProgress(val id: Int) {
            TapOfGrayArea(1), // 画面外タップ
        }

        enum class InitializeDialog(val id: Int) {
            InitializeDo(1), // 初期化する
            InitializeCancel(2) // キャンセル
        }
    }

    /**
     * Unlike the other holders, this class has a public constructor, so it can be instantiated.
     */
    class Common {
        enum class ForceUpdateModal(val id: Int) {
            OpenGooglePlay(1)
        }
    }
}
