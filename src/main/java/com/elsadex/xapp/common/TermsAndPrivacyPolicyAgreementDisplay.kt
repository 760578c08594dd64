/*
 * Picks the agreement dialog to show: the combined pre-furigana dialog, separate terms or privacy
 * dialogs, no dialog needed, or an undetermined state.
 */
package com.elsadex.xapp.common

/*
 * 利用規約とプライバシーポリシーの同意ダイアログの表示種別
 */
enum class TermsAndPrivacyPolicyAgreementDisplay {
    TermsAndPrivacyPolicyAgreementDisplay,      //フリがな対応前の利用規約およびプライバシーポリシー変更同意ダイアログ
    TermsAgreementDisplay,                      //フリがな対応後の利用規約同意ダイアログ
    PrivacyPolicyAgreementDisplay,              //フリがな対応後のプライバシーポリシー同意ダイアログ
    Default,                                    //利用規約とプライバシーポリシーの両方の同意が行われているデフォルト
    Non                                         //未状態
}
