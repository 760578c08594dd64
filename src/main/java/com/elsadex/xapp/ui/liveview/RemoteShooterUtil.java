/*
 * Looks up a per-camera numeric setting in the bundled raw XML resource R.raw.camera.
 * hasViewFunctionVersion parses the whole file on each call, walks the root's product elements,
 * and within the product whose productName text equals the given code returns the decoded text of
 * the child element named by type. An empty code, a parse or read error, or no match all yield 0.
 */
package com.elsadex.xapp.ui.liveview;

import android.os.Handler;
import android.text.TextUtils;

import com.elsadex.xapp.MainApplication;
import com.elsadex.xapp.R;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RemoteShooterUtil {

    public static Handler m_TopMenuHandler;
    /**
     * ログ出力用タグ
     */
    private static final String LOG_TAG = "RemoteShooterUtil";

    //カメラのバージョン情報
    public static final String VERSION_REMOTE = "versionRemote";

    /**
     * Returns the integer found for type in the matching product, or 0. The type child must come
     * after productName inside the same product, because the match flag is only set once
     * productName is reached; a type element listed earlier is passed over.
     */
    public static int hasViewFunctionVersion(String dcode, String type)
    {
        if(TextUtils.isEmpty(dcode)){
            return 0;
        }
        int versionRemote = 0;
        InputStream in_s = MainApplication.context.getResources().openRawResource(R.raw.camera);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = dbf.newDocumentBuilder();
            doc = db.parse(in_s);
        } catch (ParserConfigurationException e) {
            PhotoGateUtil.writeLog(LOG_TAG, "カメラ情報XML読み込み　parseエラー");
            return 0;
        } catch (SAXException e) {
            PhotoGateUtil.writeLog(LOG_TAG, "カメラ情報XML読み込み　SAXExceptionエラー");
            return 0;
        } catch (IOException e) {
            PhotoGateUtil.writeLog(LOG_TAG, "カメラ情報XML読み込み　IOExceptionエラー");
            return 0;
        } finally {
            try {
                in_s.close();
            } catch (IOException e) {
                // ignore
            }
        }

        Node rootNode = doc.getDocumentElement();
        NodeList rootNodeItemList = rootNode.getChildNodes();

        for(int i = 0;  i < rootNodeItemList.getLength();  i++){
            // The match flag is reset for each root child, so a productName match in one product
            // never carries over to the next.
            boolean flg = false;
            Node node = rootNodeItemList.item(i);
            if(node.getNodeType() != Node.ELEMENT_NODE) {continue;} // Element以外のノードは弾く

            Element elem_node = (Element)node;
            String elemString = elem_node.getNodeName();
            if(elemString.equals("product")){
                NodeList productNodeList = node.getChildNodes();
                for(int j = 0; j < productNodeList.getLength(); j++){
                    Node product = productNodeList.item(j);
                    if(product.getNodeType() != Node.ELEMENT_NODE) {continue;} // Element以外のノードは弾く
                    if(product.getNodeName().equals("developCode")){
                        product.getTextContent();
                    }
                    if(product.getNodeName().equals("productCode")){
                        product.getTextContent();

                    }
                    if(product.getNodeName().equals("productName")){
                        if(dcode.equals(product.getTextContent())){
                            flg = true;
                        }
                    }
                    if(product.getNodeName().equals(type)){
                        if(flg){
                            // Integer.decode accepts decimal, 0x or # hexadecimal and leading-zero
                            // octal, so "0x10" gives 16 and "010" gives 8; text that is not a
                            // number throws NumberFormatException, which is not caught here.
                            versionRemote = Integer.decode(product.getTextContent());
                            return versionRemote;
                        }
                    }
                }
            }
        }
        return versionRemote;
    }
}
